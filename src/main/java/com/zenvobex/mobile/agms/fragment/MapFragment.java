/*
 * Shows monitoring points on a Baidu map inside a lazily loaded pager fragment, fetching them
 * through MapPresenter and redrawing when data or zoom changes. getMonitorList asks for points,
 * site types and factors, and the presenter answers through requestMonitorList, requestSiteType
 * and requestFactorType. requestMonitorList fills monitorsAll and monitors, then choseDatas draws
 * the AQI layer above zoom 16 or the plain layer otherwise. addStroke then starts a district
 * search whose result onGetDistrictResult draws as a dotted boundary. The filter popup, the
 * refresh icon and the switchMonitor event all refetch with the shared type, site and factor
 * fields.
 */
package com.zenvobex.mobile.agms.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.DetailActivity;
import com.zenvobex.mobile.agms.activity.area.AreaSelectActivity;
import com.zenvobex.mobile.agms.activity.presenter.MapPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.constant.Constant;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.agms.network.MapNetInterface;
import com.zenvobex.mobile.agms.trace.CommonTraceUtil;
import com.zenvobex.mobile.agms.utils.PackageNameUtils;
import com.zenvobex.mobile.agms.view.SiteMapPop;
import com.zenvobex.mobile.agms.view.map.GraphicsLayerAqi;
import com.zenvobex.mobile.agms.view.map.GraphicsLayerNormal;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.bean.ModelBase;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance takes the presenter callbacks, the clicks on the toolbar icons and the district
 * search results, so all of them update the same map and fields.
 */
public class MapFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable,MapNetInterface ,View.OnClickListener,OnGetDistricSearchResultListener{
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    LocationClient         mLocClient;
    private MyLocationData locData;
    private ImageView ivSelect;
    private ImageView ivLocation;
    private ImageView ivRefresh;
    private TextView    title_name;
    private MapPresenter mapPresenter;
    /**
     * Starts at 13 and is overwritten at the end of every map gesture; compared with zoomValue
     * (16) to choose which layer to draw.
     */
    private float     zoom            =13;
    private float     zoomValue       =16;
    /**
     * True while the AQI layer is shown (zoom above 16), so a redraw is posted only when the zoom
     * crosses 16, not after every pan.
     */
    private Boolean   isFirst         =false;
    /**
     * After requestSiteType runs, the first entry is a synthetic "all sites" item with an empty
     * id.
     */
    private ArrayList<ModelBase> sites =new ArrayList();
    private   ArrayList<ModelFactor> factors =new ArrayList();  //因子
    private ModelFactor factor =new ModelFactor();  //因子
    private ModelBase     site =new ModelBase();  //站点
    /**
     * Kept in step with type: true goes with "SITE" and false with "GRID", and type is sent with
     * every monitor request.
     */
    private boolean   isSite =true; ////站点、网格 类型
    private String    type ="SITE";
    /**
     * Used together with the current monitor name as the district query in addStroke.
     */
    private String    city ="宿州市";
    private DistrictSearchOption districtSearchOption;
    /**
     * Default map center applied in initMap before any location fix arrives.
     */
    private double longitude =116.9704893579;
    private double latitude =33.65190151;

    GraphicsLayerAqi mGraphicsLayerAqi;
    GraphicsLayerNormal mGraphicsLayerCircle;
    private View                                             mView;
    /**
     * monitors is the working copy handed to the layers; choseDatas rebuilds it from monitorsAll,
     * which holds the last fetched list.
     */
    ArrayList<ModelAreaInfoBase> monitors =new ArrayList();
    ArrayList<ModelAreaInfoBase>  monitorsAll =new ArrayList();
    InfoWindow                                   mInfoWindow;
    LocationClientOption option;
    private DistrictSearch mDistrictSearch;
    private   SiteMapPop popupWindow;
    @Override
    public void preData() {
        // Registered here and unregistered in onDestroy; the presenter must exist before initView
        // calls getMonitorList.
        EventBus.getDefault().register(this);
        mapPresenter =new MapPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The view is inflated once and kept; on later calls it is detached from its old parent,
        // because Android throws if a view that already has a parent is added again.
        if(mView ==null){
            initView(inflater,container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }
    /**
     * 所有事件第一时间在此接收处理
     * @param eModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EModel eModel) {
        // Only "switchMonitor" is handled: it refreshes the title and refetches monitors with the
        // current type, site and factor ids.
        switch (eModel.getType()){
            case "switchMonitor":
                title_name.setText(MainApplication.getMonitorName());
                mapPresenter.getMonitorList(MainApplication.getMonitorId(),MainApplication.getInstance().getCurrUser().getId(),type,site.getId(),factor.getId());//获取仪器列表
                break;
            default:break;
        }
    }


    private void initView(LayoutInflater inflater, ViewGroup container) {
        // The style file is applied only if it exists, and it is set before the layout holding the
        // MapView is inflated.
        File file = new File(Constant.FILE_DIR,"custom_config_roadcolor.txt");//路径配置文件
        if(file.exists()){
            MapView.setCustomMapStylePath(Constant.FILE_DIR+"custom_config_roadcolor.txt");
        }
        mView = inflater.inflate(R.layout.frag_map,container,false);
        ivSelect =mView.findViewById(R.id.iv_select);
        title_name = (TextView)mView.findViewById(R.id.title_name);
        title_name.setText(MainApplication.getMonitorName());
        title_name.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
        initMap();
        MapView.setMapCustomEnable(true);
        getMonitorList();
        ivLocation =mView.findViewById(R.id.iv_location);
        ivLocation.setOnClickListener(this);
        ivRefresh =mView.findViewById(R.id.iv_refresh);
        ivRefresh.setOnClickListener(this);
        // The option object is created once; addStroke overwrites its city and district names on
        // every search.
        mDistrictSearch = DistrictSearch.newInstance();
        mDistrictSearch.setOnDistrictSearchListener(this);
        districtSearchOption = new DistrictSearchOption();
    }
    private void initMap() {
        mMapView = mView.findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        // Without this, the position set by the location listener would not be drawn.
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(mActivity);
        mLocClient.registerLocationListener(myListener);
        option =new LocationClientOption();
        option.setOpenGps(true);
        // Coordinates come back in bd09ll, the map's own system; the 500 ms span keeps fixes
        // coming until the listener stops the client.
        option.setCoorType("bd09ll");
        option.setScanSpan(500);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);

        initListener();

        if(mBaiduMap!=null){
            LatLng latLngTemp = new LatLng(latitude, longitude);       //设置地图中心点
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLngTemp);
            // Zoom is applied first and the center second, both from the field defaults.
            MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(zoom);                   //设置默认的地图缩放级别
            mBaiduMap.setMapStatus(msu1);
            mBaiduMap.setMapStatus(msu);
        }
        // Child 1 of the MapView is hidden only if it is an ImageView or ZoomControls; the scale
        // and zoom controls are turned off as well.
        View child=mMapView.getChildAt(1);
        if(child!=null&&(child instanceof ImageView||child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
    }

    private void initListener(){
        // Only markers that carry a "model" entry in their extra info open a window; returning
        // true consumes every marker tap.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                if (extraInfo != null) {
                    final ModelAreaInfoBase model = (ModelAreaInfoBase) extraInfo.getSerializable("model");
                    mInfoWindow = generalInfoWindow(marker,model);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // Any tap on empty map closes the open info window.
                mBaiduMap.hideInfoWindow();
            }
            /**
             * 地图内 Poi 单击事件回调函数
             * @param poi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                // Returning false leaves POI taps unconsumed.
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Example: zooming from 15 to 17 sets isFirst and posts an AQI redraw; going on to
                // 18 posts nothing; dropping back to 14 clears isFirst and posts a plain redraw.
                zoom = mapStatus.zoom;
                if (zoom> zoomValue){
                    if(!isFirst){
                        isFirst=true;
                        // The redraw is posted with a 1000 ms delay and clears the whole map
                        // first, so the area boundary is searched and drawn again after it.
                        mMapView.postDelayed(new Runnable() {
                            public void run() {
                                mBaiduMap.clear();
                                drawLayer(true);
                                addStroke();
                            }
                        }, 1000);
                    }
                }else {
                    if (isFirst){
                        isFirst = false;
                        mMapView.postDelayed(new Runnable() {
                            public void run() {
                                mBaiduMap.clear();
                                drawLayer(false);
                                addStroke();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /*** 标记点信息窗口*/
    private InfoWindow generalInfoWindow(Marker marker , ModelAreaInfoBase model) {
        // The anchor is found by projecting the marker to screen pixels, moving 10 dp up (y
        // shrinks upward) and projecting back, so the window sits above the marker.
        LatLng ll = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= ScreenUtil.dip2px(10);
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
        View view = mActivity.getLayoutInflater().inflate(R.layout.map_info_window, null);

        RelativeLayout layout = view.findViewById(R.id.rl_name_info);
        RelativeLayout rl_navigation = view.findViewById(R.id.rl_navigation_map);
        TextView tvName = view.findViewById(R.id.tv_name);
        ViewUtil.setText(tvName,model.getName());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model!=null) {
                    // The detail screen receives the whole model as the "model" extra.
                    Intent intent = new Intent(mActivity, DetailActivity.class);
                    intent.putExtra("model", model);
                    startActivity(intent);
                }
            }
        });
        rl_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNavigation(model);
            }
        });
        // Stored in the field as well as returned, so the marker listener and later map clicks act
        // on the same window.
        mInfoWindow = new InfoWindow(view, llInfo, 0);
        return mInfoWindow;
    }


   private void goNavigation(ModelAreaInfoBase model){
       // Destination coordinates are parsed from the model's string fields with NumberUtil.
       LatLng latLng = new LatLng(NumberUtil.parseDouble(model.getLatitude()),NumberUtil.parseDouble(model.getLongitude()));
      // Baidu Maps is tried first, then Amap, otherwise a toast is shown; only the Baidu branch
      // converts the point with convertLatLng, and Amap gets the parsed values unchanged.
      if(PackageNameUtils.isAvilible(mActivity,"com.baidu.BaiduMap")){
          latLng = convertLatLng(latLng);
          try {
              // Builds an intent URI holding the destination coordinates and name, driving mode
              // and a source label; a malformed URI is only printed and nothing is launched.
              Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:"+latLng.latitude+","+
                      latLng.longitude+"|name:"+ model.getName() + // 终点
                      "&mode=driving&" +          // 导航路线方式
                      "src="+"大气网格监管"+"#Intent;" +
                      "scheme=bdapp;package=com.baidu.BaiduMap;end");
              startActivity(intent);
          } catch (URISyntaxException e) {
              e.printStackTrace();
          }
      }else if(PackageNameUtils.isAvilible(mActivity,"com.autonavi.minimap")){
          Intent intent = new Intent();
          // An androidamap route URI carrying the destination latitude, longitude and name, opened
          // with ACTION_VIEW by default.
          intent.setData(Uri.parse("androidamap://route?sourceApplication="+"大气网格监管"+"&dlat="+latLng.latitude+"&dlon="+latLng.longitude+"&dname="+model.getName()+"&dev=0&m=0&t=2"));
          startActivity(intent);

      }else {
          showToast("未安装百度、高德地图");
      }
   }

    private void getMonitorList() {
        // The progress dialog shown here is dismissed in loaddingFinish; the three requests are
        // sent together and their answers come back through separate callbacks.
        showProgress();
        mapPresenter.getMonitorList(MainApplication.getMonitorId(),MainApplication.getInstance().getCurrUser().getId(),type,site.getId(),factor.getId());//获取仪器列表
        mapPresenter.getSiteType();
        mapPresenter.getFactorList(MainApplication.getMonitorId(),"AQI","");
    }


    @Override
    public void onResume() {
        // The null check covers calls that arrive before the lazily created view exists; the
        // MapView must get the fragment's lifecycle events.
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The map, the district search and the location client live as long as the kept view.
        if (mMapView != null) {
            mMapView.onDestroy();
            mDistrictSearch.destroy();
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(myListener);
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        dismissProgress();
    }

    @Override
    public void requestSuccess(Object object) {

    }

    @Override
    public void requestSiteType(Object object) {
        // The stored list changes only for a non-empty list of ModelBase. Example: the server
        // returns [A, B], so sites becomes [all, A, B] and site is set to "all".
        if(!CollectionUtils.isEmpty((Collection<?>) object) && ((List)object).get(0)instanceof ModelBase){
            sites.clear();
            ModelBase model =new ModelBase();
            model.setId("");
            model.setName("全部站点");
            sites.add(0,model);
            sites.addAll((ArrayList<ModelBase>)object);
            site =sites.get(0);
        }

    }

    @Override
    public void requestFactorType(Object object) {
        // Replaced only by a non-empty list of ModelFactor, and the first factor becomes the
        // selection.
        if(object instanceof List && !CollectionUtils.isEmpty((Collection<?>) object)){
            if(((List)object).get(0)instanceof ModelFactor){
                factors.clear();
                factors =(ArrayList<ModelFactor>)object;
                factor =factors.get(0);
            }
        }
    }

    @Override
    public void requestMonitorList(Object object) {
        // A non-empty list of ModelAreaInfoBase replaces both lists; an empty list clears both and
        // the map, and choseDatas then draws an empty layer and the boundary. Any other object
        // leaves everything unchanged.
        if(object instanceof List){
            if(!CollectionUtils.isEmpty((Collection<?>) object)){
                if(((List)object).get(0)instanceof ModelAreaInfoBase){
                    monitors.clear();
                    monitors.addAll((Collection<? extends ModelAreaInfoBase>) object);
                    monitorsAll.clear();
                    monitorsAll.addAll((Collection<? extends ModelAreaInfoBase>) object);
                    choseDatas();
                }
            }else {
                monitors.clear();
                monitorsAll.clear();
                mBaiduMap.clear();
                choseDatas();
            }
        }
    }
    /**
     * A new layer object is built on each call from the current monitors; which one depends only
     * on the flag passed in.
     */
    private void drawLayer(boolean isAqi){
        if(isAqi){
            mGraphicsLayerAqi= new GraphicsLayerAqi(getContext(), monitors, mMapView);
            mGraphicsLayerAqi.updateView();
        }else {
            mGraphicsLayerCircle= new GraphicsLayerNormal(getContext(), monitors, mMapView);
            mGraphicsLayerCircle.updateView();
        }

    }
    @Override
    public void requestError(String error) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_location:
                // The progress dialog stays up until the listener gets a usable fix, which also
                // stops the client.
                mLocClient.start();
                showProgress();
                break;
            case R.id.iv_refresh:
                // Refetches with the filters that are currently selected.
                mapPresenter.getMonitorList(MainApplication.getMonitorId(),MainApplication.getInstance().getCurrUser().getId(),type,site.getId(),factor.getId());//获取仪器列表
                break;

            case R.id.iv_select:
                showSelected();
                break;
            case R.id.title_name:
                goActivity(AreaSelectActivity.class);
                break;
        }
    }

    private void showSelected() {
        // The popup gets the current lists and selections; choosing an item updates site, factor,
        // isSite and type, closes the popup and refetches monitors.
        popupWindow = new SiteMapPop(mActivity,sites,factors,site,factor,isSite);
        popupWindow.showAsDropDown(mView.findViewById(R.id.layout_top), 0,0);
        popupWindow.setOnItemClickLitener(new SiteMapPop.FactorSiteInterface() {
            @Override
            public void onFactorSite(ModelBase model, ModelFactor modelFactor, Boolean isSiteType) {
                site=model;
                factor=modelFactor;
                isSite=isSiteType;
                if(isSite){
                    type= "SITE";
                }else {
                    type= "GRID";
                }
                popupWindow.site=site;
                popupWindow.factor=factor;
                if(popupWindow!=null){
                    popupWindow.dismiss();
                    popupWindow=null;
                }
                mapPresenter.getMonitorList(MainApplication.getMonitorId(),MainApplication.getInstance().getCurrUser().getId(),type,site.getId(),factor.getId());//获取仪器列表

            }
        });

    }
    private void choseDatas() {
            // Rebuilding monitors from monitorsAll before each draw gives the layer the full last
            // fetched list; the layer is chosen by the current zoom with the same 16 threshold as
            // the status listener.
            monitors.clear();
            monitors.addAll(monitorsAll);
            if (zoom> zoomValue){
                drawLayer(true);
            }else {
                drawLayer(false);
            }

        addStroke();


    }

    private void addStroke(){
        // Asynchronous: the boundary is drawn later in onGetDistrictResult, on top of whatever the
        // layer has drawn.
        mDistrictSearch.searchDistrict((districtSearchOption.cityName(city).districtName(MainApplication.getMonitorName())));
    }
    /**
     * 获取行政区域搜索结果，绘制区域边界
     *
     * @param districtResult 搜索结果
     */
    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        List<List<LatLng>> polyLines;
        // A null or failed search draws nothing and leaves the existing overlays in place.
        if (districtResult == null || districtResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        //获取行政区域
        polyLines = districtResult.getPolylines();
        if (polyLines == null) {
            return ;
        }
        if(mBaiduMap==null||polyLines==null||polyLines.isEmpty()){
            return;
        }
        OverlayOptions polylineOptions = null;
        // Each ring becomes a 5 px dotted polyline in one fixed color; these overlays stay until
        // mBaiduMap.clear() runs before the next redraw.
        for (List<LatLng> polyline : polyLines) {
            polylineOptions = new PolylineOptions().width(5)
                    .points(polyline).dottedLine(true).color(Color.parseColor("#1361AE"));
            mBaiduMap.addOverlay(polylineOptions);
        }

    }

    private LatLng convertLatLng(LatLng latLng){    //转换为百度坐标
        // Treats the input as COMMON coordinates and converts them to Baidu's system for the Baidu
        // Maps intent.
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(latLng);
        return converter.convert();

    }
    /**
     * Coordinates of the last accepted fix.
     */
    private double mCurrentLat =0.0;
    private double mCurrentLon =0.0;
    /**
     * 定位SDK监听函数
     */
    public  MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Receives fixes from mLocClient, registered in initMap and unregistered in onDestroy.
     */
    public class MyLocationListenner implements BDLocationListener {
        public void onReceivePoi(BDLocation poiLocation) {
        }
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null or failed fix (no position: the SDK's 4.9E-324 for both coordinates) keeps the
            // progress dialog up and the client running, so further fixes can still arrive.
            if (location == null || mMapView == null
                    || CommonTraceUtil.isZeroPoint(location.getLatitude(), location.getLongitude())){
                return;
            }else{
                // The first usable fix stops the client, so each press of the location icon gives
                // exactly one recenter.
                dismissProgress();
                mLocClient.stop();
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                mBaiduMap.setMyLocationData(locData);
                //设置地图中心点以及缩放级别
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 13 is not above 16, so if the AQI layer was showing, the status listener
                // will switch back to the plain layer once the animation finishes.
                builder.target(ll).zoom(13.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

}
