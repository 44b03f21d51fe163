/*
 * Builds Baidu map markers for a list of area items using fixed icons picked by pollution level,
 * with no text drawn on them. The constructor converts every item with both coordinates into
 * marker options once, and updateView clears the whole map before adding them. Each marker's
 * position goes through convertLatLng, and each marker carries its item in a Bundle under "model".
 */
package com.zenvobex.mobile.agms.view.map;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.StringTool;

import java.util.ArrayList;

/**
 * 功 能 : 环境污染水平图层
 */
public class GraphicsLayerNormal {
    private  Context mContext;
    /**
     * Filled once in the constructor; updateView reuses it unchanged.
     */
    ArrayList<OverlayOptions>mOverlayList=new ArrayList<>();
    ArrayList<ModelAreaInfoBase>datas=new ArrayList<>();
    private MapView mMapView;

    public GraphicsLayerNormal(Context mContext, ArrayList<ModelAreaInfoBase> datas, MapView mMapView) {
        this.datas =datas;
        this.mContext = mContext;
        this.mMapView = mMapView;
        // Runs at construction only, so later changes to the item list show up only in a new
        // instance.
        geneteOverlays();
    }

    private void geneteOverlays() {
        mOverlayList.clear();

        for (ModelAreaInfoBase dataItem : datas) {
            // Items lacking latitude or longitude are skipped and get no marker.
            if (!StringTool.isEmpty(dataItem.getLatitude()) && !StringTool.isEmpty(dataItem.getLongitude())) {
                mOverlayList.add(getOverlayOptions(dataItem));
            }
        }
    }
    public void updateView() {
        // Clearing drops every overlay on the map, including those added by other layers, then
        // re-adds this layer's options.
        mMapView.getMap().clear();
        mMapView.getMap().addOverlays(mOverlayList);
    }
    /**
     * 生成标记物Options
     */
    public OverlayOptions getOverlayOptions(ModelAreaInfoBase model) {
        Bundle bundle = new Bundle();
        // The item is attached as marker extra info under "model" so it can be read back from the
        // marker.
        bundle.putSerializable("model", model);

        LatLng point = new LatLng(NumberUtil.parseDouble(model.getLatitude()), NumberUtil.parseDouble(model.getLongitude()));
        point = convertLatLng(point);
        // Unlike the AQI layer, the icon is used straight from resources, so no value text appears
        // on it.
        int drawableId = getGisThemePictureResourceId(model);
        return new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(drawableId)).extraInfo(bundle);
    }
    /**
     * 选择叠框图标
     */
    public  int getGisThemePictureResourceId(ModelAreaInfoBase mode) {
        int result;
        // Levels outside the six labels, empty included, fall to the _0 icon of their group.
        String aqiLevel = mode.getAqiLevel();
        if (StringTool.isEmpty(aqiLevel))
            aqiLevel = "";
        // Grid sites (SITE with "true") use icon_circle, other SITE items small_country_icon, and
        // non-SITE items big_grid, each numbered 1 to 6 from the first label to the last.
        if ("SITE".equals(mode.getIsMonitor())) {
            if ("true".equals(mode.getIsGridSite())) {
                switch (aqiLevel) {
                    case "优":
                        result = R.mipmap.icon_circle_1;
                        break;
                    case "良":
                        result = R.mipmap.icon_circle_2;
                        break;
                    case "轻度污染":
                        result = R.mipmap.icon_circle_3;
                        break;
                    case "中度污染":
                        result = R.mipmap.icon_circle_4;
                        break;
                    case "重度污染":
                        result = R.mipmap.icon_circle_5;
                        break;
                    case "严重污染":
                        result = R.mipmap.icon_circle_6;
                        break;
                    default:
                        result = R.mipmap.icon_circle_0;
                        break;
                }
            } else {
                switch (aqiLevel) {
                    case "优":
                        result = R.mipmap.small_country_icon_1;
                        break;
                    case "良":
                        result = R.mipmap.small_country_icon_2;
                        break;
                    case "轻度污染":
                        result = R.mipmap.small_country_icon_3;
                        break;
                    case "中度污染":
                        result = R.mipmap.small_country_icon_4;
                        break;
                    case "重度污染":
                        result = R.mipmap.small_country_icon_5;
                        break;
                    case "严重污染":
                        result = R.mipmap.small_country_icon_6;
                        break;
                    default:
                        result = R.mipmap.small_country_icon_0;
                        break;
                }
            }
        } else {
            switch (aqiLevel) {
                case "优":
                    result = R.mipmap.big_grid_1;
                    break;
                case "良":
                    result = R.mipmap.big_grid_2;
                    break;
                case "轻度污染":
                    result = R.mipmap.big_grid_3;
                    break;
                case "中度污染":
                    result = R.mipmap.big_grid_4;
                    break;
                case "重度污染":
                    result = R.mipmap.big_grid_5;
                    break;
                case "严重污染":
                    result = R.mipmap.big_grid_6;
                    break;
                default:
                    result = R.mipmap.big_grid_0;
                    break;
            }
        }
        return result;
    }
    private LatLng convertLatLng(LatLng sourceLatLng){
        // 将google地图、soso地图、aliyun地图、mapabc地图和amap地图//所用坐标转换成百度坐标
        CoordinateConverter converter  = new CoordinateConverter();
        // A new converter is made per call, so each marker's point is converted on its own.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        sourceLatLng = converter.convert();
        return sourceLatLng;
    }


}
