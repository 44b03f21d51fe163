/*
 * Draws an inspection's recorded track on a Baidu map. The view is inflated once and centered on a
 * fixed point. The first non-null detail passed to setData moves the map to the first track point
 * and hands the points to drawTrace. drawTrace splits the points into segments that end at a
 * status-0 point and passes each closed segment, held in the shared trace list, to drawLine, which
 * centers the map on the segment's start and calls drawPoint for the polyline and markers.
 * addMarker adds the overlays, with the isStart and isEnd flags limiting which markers appear. The
 * map target is moved before each marker is built, because every marker takes its position from
 * that target.
 */
package com.zenvobex.mobile.agms.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelInspectionDetail;
import com.zenvobex.mobile.agms.model.ModelTrack;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TraceFragment extends BaseFragment {

    private View mView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient mLocClient;
    private MarkerOptions startMarker,endMarker;
    private BitmapDescriptor startBitmap;
    private BitmapDescriptor endBitmap;
    private BitmapDescriptor breakBitmap;
    /**
     * Holds the polyline that drawPoint built most recently; addMarker adds it whenever it is
     * non-null.
     */
    private PolylineOptions points;
    private Double latitude;
    private Double longitude;
    private int signTrailColor;
    /**
     * This zoom level is applied once in initView, and nothing in this class changes it
     * afterwards.
     */
    private float zoom=17;
    private ArrayList<LatLng> trace;
    /**
     * Cleared after the first non-null setData, so the track is read and drawn at most once per
     * fragment instance.
     */
    private boolean isFirst=true;
    /**
     * Carries the open or closed state from one point to the next inside drawTrace, and drawTrace
     * does not reset it at the start.
     */
    private boolean segmentOpen=false;
    private List<ModelTrack> modelTracks;
    /**
     * isStart lets only one start marker be added; isEnd is raised only when a segment closes on
     * the final track record.
     */
    private boolean isStart=true,isEnd=false;
    private ModelInspectionDetail modelInspectionDetail;

    @Override
    public void preData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and reused, so the map and its overlays survive recreation of the
        // fragment's view. Removing it from its old parent avoids the error Android raises when a
        // view that already has a parent is added again.
        if (mView == null) {
            initView(inflater,container);
        }
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mView);
        }
        return mView;
    }

    private void initView(LayoutInflater inflater,ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_map_trace, container, false);
        mapView = (MapView) mView.findViewById(R.id.trace_map);
        baiduMap=mapView.getMap();
        //不显示指南针
        baiduMap.getUiSettings().setCompassEnabled(false);
        startBitmap=BitmapDescriptorFactory.fromResource(R.mipmap.icon_start);
        breakBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.breakpoint);
        endBitmap=BitmapDescriptorFactory.fromResource(R.mipmap.icon_end);
        signTrailColor= Color.parseColor("#119F8F");
        // Sets the initial view before any track is known. The zoom is applied at once, and the
        // move to this fixed point is animated.
        LatLng latLng=new LatLng(33.65190151, 116.9704893579);
        MapStatusUpdate mus = MapStatusUpdateFactory.newLatLng(latLng);
        MapStatusUpdate msuZoom = MapStatusUpdateFactory.zoomTo(zoom);
        baiduMap.setMapStatus(msuZoom);
        baiduMap.animateMapStatus(mus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is kept with the cached view and released with the fragment.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    public void setData(ModelInspectionDetail inspectionDetail){
        if (inspectionDetail!=null){
            // Only the first non-null detail is stored and drawn. Later calls only turn the
            // compass back on, which initView had turned off.
            if (isFirst){
                modelInspectionDetail=inspectionDetail;
                modelTracks=modelInspectionDetail.getTrack();

                if (CollectionUtils.isEmpty(modelTracks)){
                    showToast("当前无历史轨迹");
                }else {
                    LatLng latLng=new LatLng(modelTracks.get(0).getLatitude(),modelTracks.get(0).getLongitude());
                    MapStatusUpdate mus = MapStatusUpdateFactory.newLatLng(latLng);
                    baiduMap.animateMapStatus(mus);
                    drawTrace();
                }
                isFirst=false;
            }
            baiduMap.getUiSettings().setCompassEnabled(true);
        }
    }

    private void drawTrace(){
        trace=new ArrayList<LatLng>();
        // Walks the points in order and skips any point whose latitude and longitude are both 0.
        // For example, with statuses 1, 1, 0 at three valid points: the first opens a segment, the
        // second is appended, and the third is appended and closes the segment. Because the third
        // is the last record, isEnd is set, and drawLine draws a three-point line with start and
        // end markers.
        for (int i=0;i<modelTracks.size();i++){
            if (modelTracks.get(i).getLongitude()!=0 || modelTracks.get(i).getLatitude()!=0){
                // segmentOpen is true while a segment is open. The first valid point of a segment is
                // taken whatever its status.
                if (segmentOpen){
                    // A status-0 point ends the segment: it is kept as the last point, the segment
                    // is drawn, and the list is cleared for the next segment. isEnd must be set
                    // before drawLine so that addMarker adds the end marker only for the final
                    // record.
                    if (modelTracks.get(i).getStatus()==0){
                        LatLng latLng=new LatLng(modelTracks.get(i).getLatitude(),modelTracks.get(i).getLongitude());
                        trace.add(latLng);
                        segmentOpen=false;
                        if (i==modelTracks.size()-1){
                            isEnd=true;
                        }
                        drawLine();
                        trace.clear();
                    }else {
                        LatLng latLng=new LatLng(modelTracks.get(i).getLatitude(),modelTracks.get(i).getLongitude());
                        trace.add(latLng);
                    }
                }else {
                    segmentOpen=true;
                    LatLng latLng=new LatLng(modelTracks.get(i).getLatitude(),modelTracks.get(i).getLongitude());
                    trace.add(latLng);

                    // A status-0 point that opens a segment and is also the last record gets no
                    // line. The map is centered on it and the end marker is added directly.
                    if (modelTracks.get(i).getStatus()==0 && i==modelTracks.size()-1){
                        latitude=modelTracks.get(i).getLatitude();
                        longitude=modelTracks.get(i).getLongitude();
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(new LatLng(latitude,longitude));
                        MapStatus mapStatus = builder.build();
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                        if (baiduMap!=null){
                            baiduMap.setMapStatus(mapStatusUpdate);
                            // Reads the position back from the map target that was just set to
                            // this point.
                            endMarker=new MarkerOptions().position(baiduMap.getMapStatus().target).icon(endBitmap);
                            if (endMarker!=null){
                                baiduMap.addOverlay(endMarker);
                            }
                        }
                    }
                }
            }
        }
    }

    private void drawLine(){
        // An empty trace only shows a toast and draws nothing.
        if (CollectionUtils.isEmpty(trace)){
            showToast("当前无轨迹点查询，请先开始测量轨迹");
        }else {

            // Centers the map on the segment's first point. Both drawPoint and the single-point
            // branch read that point back from the map target for the start marker.
            latitude = trace.get(0).latitude;
            longitude = trace.get(0).longitude;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(latitude,longitude));
            MapStatus mapStatus = builder.build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            try {
                if (baiduMap!=null){
                    baiduMap.setMapStatus(mapStatusUpdate);
                    // Two or more points go on to a line. A single point gets only a start marker,
                    // and that marker is added without the isStart check.
                    if (trace.size()>=2){
                        drawPoint();
                    }else {
                        startMarker=new MarkerOptions().position(baiduMap.getMapStatus().target).icon(startBitmap);
                        if (startMarker!=null){
                            baiduMap.addOverlay(startMarker);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void drawPoint(){
        // Built before the map moves, so the marker sits on the first point that drawLine centered
        // on.
        startMarker=new MarkerOptions().position(baiduMap.getMapStatus().target).icon(startBitmap);

        if (CollectionUtils.isEmpty(trace)){
            showToast("当前无轨迹点查询，请先开始测量轨迹");
        }else {
            // Moves the map to the segment's last point so that the end marker built below takes
            // that position. The map is left centered on the segment's end.
            latitude = trace.get(trace.size() - 1).latitude;
            longitude = trace.get(trace.size() - 1).longitude;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(latitude,longitude));
            MapStatus mapStatus = builder.build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            try {
                if (baiduMap!=null){
                    baiduMap.setMapStatus(mapStatusUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Built for every segment, but addMarker adds it only while isEnd is true.
            endMarker=new MarkerOptions().position(baiduMap.getMapStatus().target).icon(endBitmap);
            if (trace.size()>=2){
                points = new PolylineOptions().width(15).color(signTrailColor).points(trace);
            }
            addMarker();
        }
    }

    private void addMarker(){
        // isStart drops to false after the first add, so only the first drawn segment gets a start
        // marker. isEnd is reset the same way after use.
        if (startMarker!=null && isStart){
            isStart=false;
            baiduMap.addOverlay(startMarker);
        }
        if (endMarker!=null && isEnd){
            isEnd=false;
            baiduMap.addOverlay(endMarker);
        }
        // The polyline is added on every call, which gives one line per drawn segment.
        if (points!=null){
            baiduMap.addOverlay(points);
        }
    }
}
