/*
 * Shows a paged list of alarm records fetched for the device's current location, with
 * pull-to-refresh and load-more. The first onCreateView registers with EventBus, creates the
 * presenter with this fragment as its callback, builds the list and refresh views, shows progress
 * and starts the location client. Each location callback stores coordinates and calls getList,
 * which asks the presenter for page pageNum; rows arrive in requestSuccess and the indicators
 * close in loaddingFinish. Refresh resets pageNum and locates again, load-more fetches the next
 * page with the stored coordinates, and a "refreshPatList" string on EventBus starts a refresh.
 */
package com.zenvobex.mobile.agms.fragment.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.pat.AddEventActivity;
import com.zenvobex.mobile.agms.activity.pat.PatDetailActivity;
import com.zenvobex.mobile.agms.activity.pat.adapter.PatListAdapter;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.model.ModelAlarm;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * When the system re-creates the fragment it uses the no-argument constructor, so type, status and
 * inspectionId fall back to their initializers.
 */
@SuppressLint("ValidFragment")
public class EventListFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface, View.OnClickListener {
    private AirPresenter airPresenter;
    private View mView;
    private RecyclerView rv;
    private List<ModelAlarm> list = new ArrayList<>();
    private PatListAdapter adapter;
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Sent as strings straight into getAlarmList and replaced by each successful fix.
     */
    private String latitude = "0";//默认值为0
    private String longitude = "0";//默认值为0
    private LocationClientOption option;
    /**
     * Next page to request, starting at 1; it advances only when a page comes back non-empty and
     * is reset to 1 by refresh.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private String status = "undo";
    private String type = "event";
    private SmartRefreshLayout refresh;
    private String inspectionId;

    public EventListFragment() {
    }

    @SuppressLint("ValidFragment")
    public EventListFragment(String type, String status, String inspectionId) {
        this.type = type;
        this.status = status;
        this.inspectionId = inspectionId;
    }

    @Override
    public void preData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and reused on later calls; it must be detached from its old
        // parent because a view that still has a parent cannot be added to a new container.
        if (mView == null) {
            initData();
            initView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initData() {
        // Registered only with the first view creation and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        airPresenter = new AirPresenter(this);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_event_list, container, false);
        rv = (RecyclerView) mView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new PatListAdapter(list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickLitener(new PatListAdapter.ClickAlarm() {
            @Override
            public void onItemClick(int position) {
                Intent i = new Intent(mActivity, PatDetailActivity.class);
                i.putExtra("model", list.get(position));
                i.putExtra("INTENT_KEY", inspectionId);
                startActivity(i);
            }
        });
        setListener();
        showProgress();
        initBDLoc();
    }

    private void initBDLoc() {
        mLocClient = new LocationClient(mActivity);    //声明LocationClient类
        mLocClient.registerLocationListener(myListener);    //注册监听函数
        option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // With a 500 ms scan span the client reports repeatedly; the listener stops it after the
        // first non-null fix.
        option.setScanSpan(500);//设置连续定位请求的间隔
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void setListener() {
        refresh = (SmartRefreshLayout) mView.findViewById(R.id.refresh);
        refresh.setRefreshHeader(new MaterialHeader(mActivity));
        refresh.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Old rows stay visible until the new first page arrives, because requestSuccess
                // clears the list only when pageNum is 1.
                pageNum = 1;
                showProgress();
                // The list request comes from the location callback, not from here.
                mLocClient.start();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getList();
            }
        });
    }

    /**
     * It runs on the main thread because it drives the refresh view; autoRefresh leads into the
     * onRefresh listener above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(String isRefesh) {
        if ("refreshPatList".equals(isRefesh)) {
            refresh.autoRefresh();
        }
    }

    private void getList() {
        showProgress();
        airPresenter.getAlarmList(latitude, longitude, type, status, pageNum, pageSize);
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        if (refresh.isRefreshing()) {
            refresh.finishRefresh(true);
        }
        if (refresh.isLoading()) {
            refresh.finishLoadmore();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void requestSuccess(Object object) {
        if (object instanceof List) {
            // A first page replaces the rows. For example, after two full pages pageNum is 3 with
            // 40 rows; refresh sets it to 1, and the next result clears the list, adds 20 rows and
            // leaves pageNum at 2.
            if (pageNum == 1) {
                list.clear();
            }
            // An empty page leaves pageNum unchanged, so the next load-more asks for the same page
            // again.
            if (!CollectionUtils.isEmpty((Collection) object)) {
                list.addAll((List) object);
                pageNum++;
            } else {
                showToast("没有更多数据了");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestError(String msg) {
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (refresh.isLoading()) {
                refresh.finishLoadmore();
            }
            // A fix is stored and the client stopped; a null location shows a toast and restarts
            // the client. Either way getList runs, so after a failure the request uses the
            // previous coordinates, or "0" if none arrived yet.
            if (location != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                mLocClient.stop();
            } else {
                showToast("定位失败");
                mLocClient.start();
            }
            getList();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                goActivity(AddEventActivity.class, "INTENT_KEY", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        EventBus.getDefault().unregister(this);
    }
}
