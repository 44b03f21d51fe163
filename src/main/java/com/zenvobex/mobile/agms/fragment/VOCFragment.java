/*
 * Shows a VOC air-quality page for the current monitor: a header of area readings, a two-column
 * grid of factors and a child trend fragment created with the type string. AirPresenter loads the
 * data and reports back through the BaseNetworkInterface callbacks, where requestSuccess stores
 * the ModelAreaInfoDetail and preView fills the views. A reload starts when the view is first
 * built, on pull-to-refresh and on a switchMonitor event from EventBus. Each reload also asks the
 * trend fragment to refresh, passing this fragment as its ReFreshListener, and onRefreshFinish
 * clears the spinner. The EventBus registration in preData is paired with unregistration in
 * onDestroy.
 */
package com.zenvobex.mobile.agms.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.FactorsAdapter;
import com.zenvobex.mobile.agms.adapter.SpaceItemDecoration;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelAreaInfoDetail;
import com.zenvobex.mobile.agms.network.ReFreshListener;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VOCFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable,BaseNetworkInterface,ReFreshListener {

    private TextView tv_AQI,tv_AQIText,tv_Gridding,tv_Date,tv_Temperature,tv_Humidity,tv_Winds;
    private ImageView iv_Winds;
    private RelativeLayout rl_GuoKong,rl_cityrank;
    private View mView;
    private FrameLayout mFrag_Layout;
    /**
     * This type string goes only to the trend fragment created in setDefaultFragment.
     */
    private String mType="VOC";
    private RecyclerView mRecyclerView;
    private AirPresenter mAirPresenter;
    private FactorsAdapter mFactorAdapter;
    private VariationTrendFragment mVariFragment;
    private ModelAreaInfoDetail mAreaInfoDetail;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Guards the item decoration in preView so that it is added only once.
     */
    private boolean firstComming=true;

    @Override
    public void preData() {
        // Paired with the unregister call in onDestroy. EventBus delivers only to public methods
        // marked with Subscribe, such as onMessageEvent.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView( LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(mInflater,container,savedInstanceState);

        // The first load starts only when the cached view is first built. Later calls reuse the
        // view, detaching it from its old parent first.
        if (mView == null) {
            initView(mInflater,container);
            setListener();
            getAreaDetailInfo();
        }
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mView);
        }
        return mView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the handler can touch views directly. Only switchMonitor
     * has an effect: it reloads the area details and refreshes the trend chart, while other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EModel eModel) {
        switch (eModel.getType()) {
            case "switchMonitor":
                getAreaDetailInfo();
                if (mVariFragment!=null){
                    mVariFragment.refresh(this);
                }
                break;
            default:
                break;
        }
    }

    private void getAreaDetailInfo(){
        // The presenter is created on the first load and reused afterwards, with this fragment as
        // its callback target.
        if (mAirPresenter==null){
            mAirPresenter=new AirPresenter(this);
        }
        // The monitor id and type are read from MainApplication on each call, so a monitor switch
        // is picked up on the next load. The second argument is always an empty string.
        mAirPresenter.getAreaDetailInfo(MainApplication.getMonitorId(),"",MainApplication.getMonitorType());
    }

    private void setListener(){
        swipeRefreshLayout.setColorSchemeResources(R.color.c_03,R.color.green,R.color.orange,R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        //覆盖mSwipeRefreshLayout以使之呈现在最前端
        swipeRefreshLayout.setProgressViewOffset(true,0,0);
        //设置刷新最终停留在距离顶部100的位置
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        // The spinner stays visible until onRefreshFinish is called; this fragment passes itself
        // to the trend fragment's refresh as the listener.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                getAreaDetailInfo();
                if (mVariFragment!=null){
                    mVariFragment.refresh(VOCFragment.this);
                }
            }
        });
    }

    private void initView(LayoutInflater mInflater,ViewGroup container) {
        mView = mInflater.inflate(R.layout.frag_common, container, false);
        tv_AQI=(TextView)mView. findViewById(R.id.tv_aqi);
        tv_AQIText=(TextView)mView. findViewById(R.id.tv_aqi_text);
        tv_Gridding=(TextView)mView. findViewById(R.id.tv_gridding);
        tv_Date=(TextView)mView. findViewById(R.id.tv_date);
        tv_Temperature=(TextView)mView. findViewById(R.id.tv_temperature);
        tv_Humidity=(TextView)mView. findViewById(R.id.tv_humidity);
        tv_Winds=(TextView)mView. findViewById(R.id.tv_wind);
        iv_Winds=(ImageView)mView. findViewById(R.id.iv_wind);
        rl_GuoKong=(RelativeLayout)mView. findViewById(R.id.rl_guokong);
        // The rl_GuoKong and rl_cityrank panels of frag_common are hidden on this page.
        rl_GuoKong.setVisibility(View.GONE);
        rl_cityrank=(RelativeLayout)mView. findViewById(R.id.rl_cityrank);
        rl_cityrank.setVisibility(View.GONE);
        mRecyclerView=(RecyclerView)mView. findViewById(R.id.recycler_factor);
        mFrag_Layout=(FrameLayout)mView. findViewById(R.id.fram_layout);
        // The container must get this id before setDefaultFragment runs, because the replace there
        // targets this id. Otherwise the transaction would find no view for its container.
        mFrag_Layout.setId(R.id.id_framlayout_voc);
        swipeRefreshLayout=(SwipeRefreshLayout)mView. findViewById(R.id.swipeLayout);
        setDefaultFragment();

    }

    private void setDefaultFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Kept in mVariFragment so that pull-to-refresh and switchMonitor can call refresh on it.
        mVariFragment = new VariationTrendFragment(mType);
        transaction.replace(R.id.id_framlayout_voc, mVariFragment);
        transaction.commit();
    }

    private void preView(){
        // The header is filled only when details are present.
        if (mAreaInfoDetail!=null){
            ViewUtil.setText(tv_Gridding,mAreaInfoDetail.getRemark());
            ViewUtil.setText(tv_Date,mAreaInfoDetail.getPublishTime());
            ViewUtil.setText(tv_Temperature,mAreaInfoDetail.getTemperature());
            ViewUtil.setText(tv_Humidity,mAreaInfoDetail.getHumidity());
            ViewUtil.setText(tv_Winds,mAreaInfoDetail.getWs() + "级");
            ViewUtil.setText(tv_AQI,mAreaInfoDetail.getValue());
            ViewUtil.setText(tv_AQIText,mAreaInfoDetail.getTypeAqi());

            // Eight compass codes each pick an arrow image. Any other value, including null,
            // leaves the previous image in place, because each comparison is called on the
            // literal.
            String wd=mAreaInfoDetail.getWd();
            if ("N".equals(wd)){
                iv_Winds.setImageResource(R.drawable.pic_north);
            }else if ("NW".equals(wd)){
                iv_Winds.setImageResource(R.drawable.pic_nw);
            }else if ("W".equals(wd)){
                iv_Winds.setImageResource(R.drawable.pic_west);
            }else if ("SW".equals(wd)){
                iv_Winds.setImageResource(R.drawable.pic_sw);
            }else if ("S".equals(wd)){
                iv_Winds.setImageResource(R.drawable.pic_sorth);
            }else if ("SE".equals(wd)){
                iv_Winds.setImageResource(R.drawable.pic_se);
            }else if ("E".equals(wd)){
                iv_Winds.setImageResource(R.drawable.pic_east);
            }else if ("NE".equals(wd)){
                iv_Winds.setImageResource(R.drawable.pic_ne);
            }
        }
        // A new adapter is built on each success. An empty factor list leaves the previous grid
        // unchanged.
        if (!CollectionUtils.isEmpty(mAreaInfoDetail.getFactors())){
            mFactorAdapter=new FactorsAdapter(mAreaInfoDetail.getFactors());
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new GridLayoutManager(this.mActivity,2));
            // RecyclerView keeps every decoration it is given. Without this flag, each refresh
            // would stack another spacing and widen the gaps.
            if (firstComming){
                mRecyclerView.addItemDecoration( new SpaceItemDecoration(
                        ScreenUtil.dip2px(16),ScreenUtil.dip2px(13)));
                firstComming=false;
            }

            mRecyclerView.setAdapter(mFactorAdapter);
        }

    }
    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {

    }

    @Override
    public void requestSuccess(Object object) {
        // Other result types are ignored. Because loadding, loaddingFinish and requestError are
        // empty, a failed request leaves the old values on screen.
        if (object instanceof ModelAreaInfoDetail){
            mAreaInfoDetail=(ModelAreaInfoDetail)object;
            Log.i("TAG","requestSuccess");
            preView();
        }
    }

    @Override
    public void requestError(String error) {

    }

    @Override
    public void onRefreshFinish() {
        // This is the only place in the class that stops the pull-to-refresh spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

}
