/*
 * Shows one monitor's dust readings: the first onCreateView builds and caches the root view, asks
 * AirPresenter for the selected monitor's detail and the collected-monitor list, and puts a
 * VariationTrendFragment of type "RAISEDUST" in a child container. Presenter results come back
 * through requestSuccess and are handled by runtime type: a ModelAreaInfoDetail fills the weather
 * texts and the factor grid, and a list of ModelAreaInfoBase replaces the horizontal attention
 * list and the static MainTabActivity.collectMonitors. Pull-to-refresh and EventBus events send
 * the same requests again; EventBus registration in preData is paired with unregistration in
 * onDestroy. The trend child is given this fragment as its ReFreshListener, and both that callback
 * and loaddingFinish stop the refresh spinner.
 */
package com.zenvobex.mobile.agms.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.DetailActivity;
import com.zenvobex.mobile.agms.activity.MainTabActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.FactorsAdapter;
import com.zenvobex.mobile.agms.adapter.MyAttentionAdapter;
import com.zenvobex.mobile.agms.adapter.SpaceItemDecoration;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;
import com.zenvobex.mobile.agms.model.ModelAreaInfoDetail;
import com.zenvobex.mobile.agms.network.ReFreshListener;
import com.zenvobex.mobile.base.BaseApplication;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扬尘
 */
public class YangChenFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface, ReFreshListener {
    /**
     * Root view cached for the fragment's lifetime, so view setup and the first requests run only
     * on the first onCreateView.
     */
    private View mView;
    private FactorsAdapter mFactorAdapter;
    private FrameLayout mFrag_Layout;
    /**
     * Created lazily by getAreaDetailInfo; onCreateView and the refresh listener call that method
     * before they use the presenter.
     */
    private AirPresenter mAirPresenter;
    private ModelAreaInfoDetail mAreaInfoDetail;
    private VariationTrendFragment mVariFragment;
    private RecyclerView mRecyclerView;
    private RecyclerView mAttentionRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAttentionAdapter myAttentionAdapter;
    /**
     * Same list object the attention adapter was built with; requestSuccess changes it in place
     * and then notifies, so the adapter never needs a new reference.
     */
    private List<ModelAreaInfoBase> mAttentionData = new ArrayList<>();
    private String mType = "RAISEDUST";

    private ImageView iv_Wind;
    private TextView tv_Temperature;
    private TextView tv_Humidity;
    private TextView tv_Wind;

    /**
     * addItemDecoration stacks a new decoration on every call and setView runs on every detail
     * result, so this flag keeps the spacing from being added more than once.
     */
    private boolean firstComming = true;

    @Override
    public void preData() {
        // Pairs with unregister in onDestroy; onMessageEvent only receives EModel posts between
        // the two calls.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Setup order matters: initView assigns swipeRefreshLayout before setListener uses it, and
        // getAreaDetailInfo creates the presenter before getAreaCollected is called on it.
        if (mView == null) {
            initView(inflater, container);
            setListener();
            getAreaDetailInfo();
            mAirPresenter.getAreaCollected("", MainApplication.getMonitorType());
        }
        //缓存的rootView需要判断是否已经被加过parent ，如果有parent需要从parent删除，否则发生 mView 已有parent的错误
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handled on the main thread because it touches views. "switchMonitor" reloads the detail and
     * the trend chart for the newly selected monitor, "refreshCollectList" reloads only the
     * collected list, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EModel eModel) {
        switch (eModel.getType()) {
            case "switchMonitor":
                getAreaDetailInfo();
                if (mVariFragment != null) {
                    mVariFragment.refresh(this);
                }
                break;
            case "refreshCollectList":
                mAirPresenter.getAreaCollected("", MainApplication.getMonitorType());
                break;
            default:
                break;
        }
    }

    /**
     * Reads the app-wide current monitor id, session id and monitor type on each call, so every
     * request follows whichever monitor is selected at that moment.
     */
    private void getAreaDetailInfo() {
        if (mAirPresenter == null) {
            mAirPresenter = new AirPresenter(this);
        }
        mAirPresenter.getAreaDetailInfo(MainApplication.getMonitorId(), BaseApplication.getInstance().getSessionId(), MainApplication.getMonitorType());
    }

    private void setListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.c_03, R.color.green, R.color.orange, R.color.red);
        // 设置下拉刷新的背景
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // 设置下拉刷新箭头的显示位置
        swipeRefreshLayout.setProgressViewOffset(true, 0, 0);
        // 设置下拉刷新箭头的结束位置
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        // A pull reissues all three loads; the spinner keeps running until loaddingFinish or
        // onRefreshFinish calls setRefreshing(false).
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAreaDetailInfo();
                mAirPresenter.getAreaCollected("", MainApplication.getMonitorType());
                if (mVariFragment != null) {
                    mVariFragment.refresh(YangChenFragment.this);
                }
            }
        });
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_yangchen, container, false);
        tv_Temperature = (TextView) mView.findViewById(R.id.tv_temperature);
        tv_Humidity = (TextView) mView.findViewById(R.id.tv_humidity);
        tv_Wind = (TextView) mView.findViewById(R.id.tv_wind);
        iv_Wind = (ImageView) mView.findViewById(R.id.iv_wind);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_factor);
        mFrag_Layout = (FrameLayout) mView.findViewById(R.id.fram_layout);
        // Gives the container a fixed id that setDefaultFragment then targets, so this line must
        // run before the child transaction in setDefaultFragment.
        mFrag_Layout.setId(R.id.id_framlayout_yangchen);
        mAttentionRecycler = (RecyclerView) mView.findViewById(R.id.rl_recyclerview_horizontal);
        // The static flag is read only while the view is first built; because mView is cached,
        // later changes to the flag do not affect this list.
        if (MainTabActivity.isShowDetailInfo)
            mAttentionRecycler.setVisibility(View.VISIBLE);
        else
            mAttentionRecycler.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAttentionRecycler.setLayoutManager(linearLayoutManager);
        myAttentionAdapter = new MyAttentionAdapter(mActivity, mAttentionData);
        mAttentionRecycler.setAdapter(myAttentionAdapter);
        // Tapping an attention item opens DetailActivity with the tapped model passed as the
        // "model" extra; items whose id is null do nothing.
        myAttentionAdapter.setOnItemClickLitener(new MyAttentionAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mAttentionData.get(position).getId() != null && mAttentionData.get(position).getId() != null) {
                    Intent intent = new Intent(mActivity, DetailActivity.class);
                    intent.putExtra("model", mAttentionData.get(position));
                    startActivity(intent);
                }
            }
        });
        setDefaultFragment();
    }

    private void setDefaultFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Runs only from initView, so there is one trend child per cached view, and it is kept in
        // mVariFragment for the refresh calls.
        mVariFragment = new VariationTrendFragment(mType);
        transaction.replace(R.id.id_framlayout_yangchen, mVariFragment);
        transaction.commit();
    }

    /**
     * Wind speed is shown with the unit "级", for example ws "3" shows "3级", and an empty value
     * shows "-- 级".
     */
    private void setView() {
        if (mAreaInfoDetail != null) {
            ViewUtil.setText(tv_Temperature, mAreaInfoDetail.getTemperature());
            ViewUtil.setText(tv_Humidity, mAreaInfoDetail.getHumidity());
            if (StringTool.isEmpty(mAreaInfoDetail.getWs())) {
                ViewUtil.setText(tv_Wind, "-- 级");
            } else {
                ViewUtil.setText(tv_Wind, mAreaInfoDetail.getWs() + "级");
            }
        }
        // Each detail result gets a new FactorsAdapter on a two-column grid; if the factor list is
        // empty, the grid from the previous result stays on screen.
        if (!CollectionUtils.isEmpty(mAreaInfoDetail.getFactors())) {
            mFactorAdapter = new FactorsAdapter(mAreaInfoDetail.getFactors());
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            if (firstComming) {
                // Horizontal and vertical gaps of 16dp and 13dp, converted to pixels for the
                // decoration.
                mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dip2px(16), ScreenUtil.dip2px(13)));
                firstComming = false;
            }
            mRecyclerView.setAdapter(mFactorAdapter);
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Stops the pull-to-refresh spinner once a presenter request finishes, whether or not the
        // request succeeded.
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Every presenter result arrives here as an untyped Object, so it is dispatched by runtime
     * type.
     */
    @Override
    public void requestSuccess(Object object) {
        if (object instanceof ModelAreaInfoDetail) {
            mAreaInfoDetail = (ModelAreaInfoDetail) object;
            setView();
        }
        if (object instanceof List) {
            if (!CollectionUtils.isEmpty((List) object)) {
                // Generics are erased at runtime, so only the first element's type is checked; a
                // non-empty list of any other type is ignored.
                if (((List) object).get(0) instanceof ModelAreaInfoBase) {
                    mAttentionData.clear();
                    mAttentionData.addAll((List<ModelAreaInfoBase>) object);
                    myAttentionAdapter.notifyDataSetChanged();
                    // Copies the list into the static collectMonitors so that other screens see
                    // the same collected monitors.
                    MainTabActivity.collectMonitors.clear();
                    MainTabActivity.collectMonitors.addAll(mAttentionData);
                }

            } else {
                // An empty result clears both the shared list and the local list, so the attention
                // row ends up empty.
                MainTabActivity.collectMonitors.clear();
                mAttentionData.clear();
                myAttentionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void requestError(String msg) {

    }

    @Override
    public void onRefreshFinish() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
