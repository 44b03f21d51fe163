/*
 * Builds Baidu map markers that show AQI pollution levels for a list of area items, each marker
 * drawing the item's value as bold white text over a level-coloured icon. The constructor turns
 * every item that has both latitude and longitude into marker options once, and updateView then
 * clears the whole map and adds those options. For each item, getOverlayOptions converts the
 * coordinates, asks getMonitorSiteBitmap for an icon whose base image comes from
 * getGisThemePictureResourceId, and attaches the item itself in a Bundle. The options list is
 * built only at construction, so a changed data list needs a new instance.
 */
package com.zenvobex.mobile.agms.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;

import java.util.ArrayList;

/**
 * 功 能 : 环境AQI污染水平图层
 */
public class GraphicsLayerAqi {
    private  Context mContext;
    /**
     * Marker options built from datas, filled only by the constructor and reused unchanged on
     * every updateView call.
     */
    ArrayList<OverlayOptions>mOverlayList=new ArrayList<>();
    /**
     * Holds the list passed to the constructor; the initial empty list is replaced by that
     * reference.
     */
    ArrayList<ModelAreaInfoBase>datas=new ArrayList<>();
    private MapView mMapView;

    public GraphicsLayerAqi(Context mContext, ArrayList<ModelAreaInfoBase> datas, MapView mMapView) {
        this.datas =datas;
        this.mContext = mContext;
        this.mMapView = mMapView;
        // Options are built here, after the context is set, because icon drawing reads resources
        // through it.
        geneteOverlays();
    }
    private void geneteOverlays() {
        mOverlayList.clear();

        for (ModelAreaInfoBase dataItem : datas) {
            // Items missing either coordinate get no marker, so the options list can be shorter
            // than datas.
            if (!StringTool.isEmpty(dataItem.getLatitude()) && !StringTool.isEmpty(dataItem.getLongitude())) {
                mOverlayList.add(getOverlayOptions(dataItem));
            }
        }
    }
    public void updateView() {
        // Clearing removes every overlay on this map, not only the ones this layer added, before
        // the stored options are added again.
        mMapView.getMap().clear();
        mMapView.getMap().addOverlays(mOverlayList);
    }
    /**
     * 生成标记物Options
     */
    public OverlayOptions getOverlayOptions(ModelAreaInfoBase model) {
        Bundle bundle = new Bundle();
        // The data item rides on the marker as extra info under the key "model", so code handed
        // the marker can read the item back.
        bundle.putSerializable("model", model);

        LatLng point = new LatLng(com.zenvobex.mobile.utils.NumberUtil.parseDouble(model.getLatitude()), NumberUtil.parseDouble(model.getLongitude()));
        point = convertLatLng(point);
        return new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromBitmap(getMonitorSiteBitmap(model))).extraInfo(bundle);
    }
    // 获取监控地图绘制点
    private Bitmap getMonitorSiteBitmap(ModelAreaInfoBase mode) {
        // The icon chosen by level and site type sets the size of the new ARGB_8888 bitmap; it is
        // copied in whole (src and dst are the same rectangle) and the text is drawn on top.
        Bitmap photo = BitmapFactory.decodeResource(mContext.getResources(), getGisThemePictureResourceId(mode));
        int width = photo.getWidth();
        int hight = photo.getHeight();
        Bitmap icon = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DEV_KERN_TEXT_FLAG);
        photoPaint.setDither(true);
        photoPaint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());
        Rect dst = new Rect(0, 0, width, hight);
        canvas.drawBitmap(photo, src, dst, photoPaint);
        // Text is 13dp converted to pixels, bold and white.
        photoPaint.setTextSize(ScreenUtil.dip2px(13));
        photoPaint.setTypeface(Typeface.DEFAULT_BOLD);
        photoPaint.setColor(Color.WHITE);
        Rect rect = new Rect();
        String  value=mode.getValue();
        // An empty value or exactly "0" leaves the icon without text; a value such as "0.0" is
        // still drawn.
        if(StringTool.isEmpty(value)||"0".equals(value))
            return  icon;
        // Measured bounds give the text width and height used to place it.
        photoPaint.getTextBounds(value, 0, value.length(), rect);
        float xPos;
        float yPos;
        if("SITE".equals(mode.getIsMonitor())){
            if("true".equals(mode.getIsGridSite())){
                // Example with a 60x80 icon and text bounds 20x14: x = (60-20)/2 = 20 and y =
                // (14+80)/2 = 47, putting the baseline just below the vertical middle.
                xPos=(float)((width-rect.width())/2.0);
                yPos=(float)((rect.height()+hight)/2.0);
            }else{
                xPos=(float)((width-rect.width())/2.0);
                // Non-grid sites divide by 1.5 instead, pushing the baseline lower: with the same
                // numbers y = 94/1.5 ≈ 62.7.
                yPos=(float)((rect.height()+hight)/1.5);
            }
        }else{
            xPos=(float)((width-rect.width())/2.0);
            yPos=(float)((rect.height()+hight)/2.0);
        }
        // The y position is the text baseline, not its top.
        canvas.drawText(value,xPos,yPos, photoPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return icon;
    }

    /**
     * 选择AQI图标
     */
    public  int getGisThemePictureResourceId(ModelAreaInfoBase mode) {
        int result;
        // Any level other than the six listed labels, including an empty one, picks the _0 icon of
        // its group.
        String aqiLevel = mode.getAqiLevel();
        if (StringTool.isEmpty(aqiLevel))
            aqiLevel = "";
        // Three icon sets: grid sites (SITE and "true") use aqi_gis, other SITE items
        // big_country_icon, and all non-SITE items aqi_grid; each maps the six labels in order to
        // suffixes 1 to 6.
        if ("SITE".equals(mode.getIsMonitor())) {
            if ("true".equals(mode.getIsGridSite())) {
                switch (aqiLevel) {
                    case "优":
                        result = R.drawable.aqi_gis_1;
                        break;
                    case "良":
                        result = R.drawable.aqi_gis_2;
                        break;
                    case "轻度污染":
                        result = R.drawable.aqi_gis_3;
                        break;
                    case "中度污染":
                        result = R.drawable.aqi_gis_4;
                        break;
                    case "重度污染":
                        result = R.drawable.aqi_gis_5;
                        break;
                    case "严重污染":
                        result = R.drawable.aqi_gis_6;
                        break;
                    default:
                        result = R.drawable.aqi_gis_0;
                        break;
                }
            } else {
                switch (aqiLevel) {
                    case "优":
                        result = R.mipmap.big_country_icon_1;
                        break;
                    case "良":
                        result = R.mipmap.big_country_icon_2;
                        break;
                    case "轻度污染":
                        result = R.mipmap.big_country_icon_3;
                        break;
                    case "中度污染":
                        result = R.mipmap.big_country_icon_4;
                        break;
                    case "重度污染":
                        result = R.mipmap.big_country_icon_5;
                        break;
                    case "严重污染":
                        result = R.mipmap.big_country_icon_6;
                        break;
                    default:
                        result = R.mipmap.big_country_icon_0;
                        break;
                }
            }
        } else {
            switch (aqiLevel) {
                case "优":
                    result = R.drawable.aqi_grid_1;
                    break;
                case "良":
                    result = R.drawable.aqi_grid_2;
                    break;
                case "轻度污染":
                    result = R.drawable.aqi_grid_3;
                    break;
                case "中度污染":
                    result = R.drawable.aqi_grid_4;
                    break;
                case "重度污染":
                    result = R.drawable.aqi_grid_5;
                    break;
                case "严重污染":
                    result = R.drawable.aqi_grid_6;
                    break;
                default:
                    result = R.drawable.aqi_grid_0;
                    break;
            }
        }
        return result;
    }
    /**
     * 坐标转换
     */
    private LatLng convertLatLng(LatLng sourceLatLng){
        // 将google地图、soso地图、aliyun地图、mapabc地图和amap地图//所用坐标转换成百度坐标
        CoordinateConverter converter  = new CoordinateConverter();
        // A fresh converter is built on every call, so one per marker.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        sourceLatLng = converter.convert();
        return sourceLatLng;
    }


}
