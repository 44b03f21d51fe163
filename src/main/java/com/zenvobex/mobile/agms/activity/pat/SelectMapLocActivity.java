package com.zenvobex.mobile.agms.activity.pat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.StringTool;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Picks the place of a new event or patrol record on the map. A tap marks the point and asks the
 * server which grid holds it, then returns RESULT_OK with "locName", "modelGrid" (that grid),
 * "latitude" and "longitude". In: "INTENT_KEY" (true inside a patrol, so the map opens on the
 * patrol area) and "modelGrid" (the grid picked before, which the map opens on when it has
 * coordinates).
 */
public class SelectMapLocActivity extends BaseActivity implements View.OnClickListener, BaseNetworkInterface {

    private BaiduMap baiduMap;
    private MapView mapView;
    private TextView tvLoc;
    private BitmapDescriptor markerIcon;
    private AirPresenter airPresenter;
    private boolean isInspection;
    private ModelAreaBase lastGrid;
    private String locName;
    private double latitude;
    private double longitude;

    @Override
    public void preData() {
        // False when the extra is absent, so the map falls back to the current area.
        isInspection = getIntent().getBooleanExtra("INTENT_KEY", false);
        // May be null; centerMap then falls back to an area kept by MainApplication.
        lastGrid = (ModelAreaBase) getIntent().getSerializableExtra("modelGrid");
        airPresenter = new AirPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_map_loc);
        setStatusBar(R.color.main_color);
        initView();
        // centerMap uses baiduMap, which initView sets, so it must run after it.
        centerMap();
    }

    private void initView() {
        ImageView ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("选择位置");
        tvLoc = findViewById(R.id.tv_loc);
        mapView = findViewById(R.id.map);
        baiduMap = mapView.getMap();
        markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                selectPoint(point);
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                // A tap on a map POI does nothing here.
                return false;
            }
        });
    }

    /**
     * Opens on the grid picked before; without its coordinates, on the patrol area inside a patrol
     * and on the current area otherwise. An area without coordinates leaves the map as it starts.
     */
    private void centerMap() {
        ModelAreaBase area = lastGrid;
        if (area == null || StringTool.isEmpty(area.getLatitude()) || StringTool.isEmpty(area.getLongitude())) {
            area = isInspection ? MainApplication.getInspectionModelAreaBase() : MainApplication.getModelAreaBase();
        }
        double lat = NumberUtil.parseDouble(area.getLatitude());
        double lng = NumberUtil.parseDouble(area.getLongitude());
        // A point at (0, 0) counts as no coordinates. One non-zero value is enough to move the
        // map.
        if (lat != 0 || lng != 0) {
            // Every opening point uses zoom level 14.
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        }
    }

    /**
     * Marks the point and looks up its grid. The map names no places, so the point's coordinates
     * ("longitude,latitude") stand for its name.
     */
    private void selectPoint(LatLng point) {
        latitude = point.latitude;
        longitude = point.longitude;
        // Locale.CHINA keeps a dot as the decimal separator, and longitude comes first. For
        // example, 116.404 and 39.915 give "116.404000,39.915000".
        locName = String.format(Locale.CHINA, "%.6f,%.6f", longitude, latitude);
        // Removes every overlay, so only the latest tap stays marked.
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(point).icon(markerIcon));
        tvLoc.setText(locName);
        // The answer arrives in requestSuccess or requestError, which read the fields set above.
        airPresenter.getGridInfo(longitude, latitude);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void loadding() {
        // The progress dialog also keeps further taps off the map until the answer is in.
        showProgress();
    }

    @Override
    public void loaddingFinish() {
        dismissProgress();
    }

    @Override
    public void requestSuccess(Object object) {
        // The first grid of the answer holds the point; an empty answer means no grid does.
        if (object instanceof List && !CollectionUtils.isEmpty((Collection<?>) object)
                && ((List) object).get(0) instanceof ModelAreaBase) {
            Intent intent = new Intent();
            intent.putExtra("locName", locName);
            // Only the first grid is passed back, even when the answer lists more.
            intent.putExtra("modelGrid", (ModelAreaBase) ((List) object).get(0));
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The screen stays open so that another point can be tapped.
            showToast("该位置不在管辖网格内");
        }
    }

    @Override
    public void requestError(String msg) {
        // The mark stays, and tapping again sends a new lookup.
        showToast("网格查询失败");
    }

    @Override
    protected void onResume() {
        // The MapView follows the activity's lifecycle; it is resumed and paused together with it.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
}
