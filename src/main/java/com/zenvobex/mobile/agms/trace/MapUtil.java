/*
 * Keeps one map view at a time behind a singleton: init binds a view, updateMapLocation and
 * setCenter move a single heading arrow and the camera, onResume/onPause forward the page
 * lifecycle, and clear releases the view. Every instance method checks its map first, so calls
 * before init or after clear do nothing. The static helpers copy coordinates from the trace SDK's
 * types into map LatLng values.
 */
package com.zenvobex.mobile.agms.trace;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.TraceLocation;
import com.zenvobex.mobile.agms.trace.model.CurrentLocation;

/**
 * 地图工具: the patrol map, with a heading arrow at the current position.
 */
public class MapUtil {

    private static MapUtil instance = null;

    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private Marker locationMarker = null;

    public static synchronized MapUtil getInstance() {
        if (instance == null) {
            instance = new MapUtil();
        }
        return instance;
    }

    public void init(MapView view) {
        mapView = view;
        baiduMap = view.getMap();
        // The old marker belonged to the previous map, so it is dropped and recreated on the next
        // update.
        locationMarker = null;
        view.showZoomControls(false);
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
    }

    /**
     * Centres the map on the last known position with the arrow turned to direction; without one
     * the map waits for the first fix.
     */
    public void setCenter(int direction) {
        // CurrentLocation starts at (0, 0), so before the first fix this returns and the camera
        // stays put.
        if (CommonTraceUtil.isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude)) {
            return;
        }
        LatLng point = new LatLng(CurrentLocation.latitude, CurrentLocation.longitude);
        updateMapLocation(point, direction);
        animateMapStatus(point);
    }

    /**
     * Moves the arrow to point, turned to direction (degrees clockwise from north).
     */
    public void updateMapLocation(LatLng point, int direction) {
        if (baiduMap == null || point == null) {
            return;
        }
        // The first update creates the marker; later ones move and turn it, so each map shows one
        // arrow.
        if (locationMarker == null) {
            // 360 - direction turns the clockwise heading into the marker's rotation, e.g. heading
            // 90 gives 270; anchor 0.5,0.5 keeps the arrow's centre on the point.
            locationMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point)
                    .icon(BitmapUtil.bmArrowPoint).anchor(0.5f, 0.5f).rotate(360 - direction));
        } else {
            locationMarker.setPosition(point);
            locationMarker.setRotate(360 - direction);
        }
    }

    public void animateMapStatus(LatLng point) {
        if (baiduMap != null && point != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Releases the map of the closing page.
     */
    public void clear() {
        // Nulling the fields after onDestroy makes later calls no-ops and stops the singleton
        // holding the closed page's view.
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        baiduMap = null;
        locationMarker = null;
    }

    /**
     * Null passes through as null; latitude and longitude are copied as they are, with no
     * coordinate conversion.
     */
    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static LatLng convertTraceLocation2Map(TraceLocation location) {
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }
}
