/*
 * Shows the air quality of the currently selected monitor point: the AQI value and level, the
 * national-control reading, weather, a two-column grid of factors, health advice by AQI band, a
 * horizontal list of followed points, and a child trend chart fragment. onCreateView builds the
 * view only once, creates the AirPresenter and asks it for the point's detail and the followed
 * list. Results come back through requestSuccess, which tells the two apart by type: a
 * ModelAreaInfoDetail is drawn by preView, and a List replaces the followed data and is mirrored
 * into MainTabActivity.collectMonitors. Pull-to-refresh and the EventBus events "switchMonitor"
 * and "refreshCollectList" repeat these requests.
 */
package com.zenvobex.mobile.agms.fragment;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zenvobex.mobile.agms.utils.UtilAqi;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.JustifyTextView;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 简单
 */
@SuppressLint("ValidFragment")
public class CommonFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface, ReFreshListener {

    //网络
    private AirPresenter mAirPresenter;
    //视图
    private View mView;
    //AQI
    private TextView tv_AQI;
    /**
     * Caption label; preView always sets it to the fixed text "AQI".
     */
    private TextView tv_AQIText;
    private TextView tv_AQILevel;
    //国控
    private RelativeLayout rl_GuoKong;
    /**
     * Level text and raw value of the national-control reading, inside rl_GuoKong, which
     * setAqiView shows only when that reading is present.
     */
    private TextView tv_GKLlevel;
    private TextView tv_GKLData;
    //网格
    private TextView tv_Gridding;
    //日期
    private TextView tv_Date;
    //小因子
    private RecyclerView mRecyclerView;
    //温度
    private TextView tv_Temperature;
    //湿度
    private TextView tv_Humidity;
    //风向
    private ImageView iv_Winds;
    /**
     * Wind strength text; iv_Winds shows the direction as an arrow.
     */
    private TextView tv_Winds;
    //AQI建议
    private LinearLayout layoutAQISuggest;
    /**
     * Advice paragraph, chosen from contentDes by AQI band in setSuggestView.
     */
    private JustifyTextView tvSuggest;
    /**
     * Five advice icons (trip, mask, purifier, exercise, window) that setSuggestView swaps between
     * suit and unsuit drawables.
     */
    private ImageView ivTrip, ivRespirator, ivClose, ivTraining, ivOpen;
    /**
     * Captions paired one-to-one with the five icons above.
     */
    private TextView tvTrip, tvRespirator, tvClose, tvTraining, tvOpen;
    //新SwipeRefreshLayout
    private SwipeRefreshLayout swipeRefreshLayout;
    //空气质量变更趋势图fragment
    private VariationTrendFragment mVariFragment;
    //页面布局
    private FrameLayout mFrag_Layout;
    //我的关注横向列表
    private RecyclerView mAttentionRecycler;
    /**
     * Bound to mAttentionData, so that list must be changed in place and then notified, never
     * reassigned.
     */
    private MyAttentionAdapter myAttentionAdapter;
    //当前监测点详情
    private ModelAreaInfoDetail mAreaInfoDetail;
    //关注数据
    private List<ModelAreaInfoBase> mAttentionData = new ArrayList<ModelAreaInfoBase>();
    //区县排名
    private RelativeLayout rl_cityrank;
    /**
     * Holds the district ranking text; its row rl_cityrank is hidden when the detail has no rank
     * remark.
     */
    private TextView tv_RankingDetail;
    /**
     * Indicator type handed to VariationTrendFragment when the default child fragment is created.
     */
    private String mType = "AQI";

    /**
     * Rebuilt from scratch on every detail response that has factors.
     */
    private FactorsAdapter mFactorAdapter;
    /**
     * Guards addItemDecoration so the spacing decoration is added only once across repeated
     * preView calls.
     */
    private boolean firstComming = true;

    @Override
    public void preData() {
        // Registers for EModel events; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached, so setup, listeners and the first two requests run once per
        // fragment instance, not on every view recreation.
        if (mView == null) {
            initView(inflater, container);
            setListener();
            // Must run before the next call, because it is where mAirPresenter is first created.
            getAreaDetailInfo();
            //关注列表
            mAirPresenter.getAreaCollected("", MainApplication.getMonitorType());
        }
        // A cached view may still be attached to the container it was first given; Android throws
        // if a view that already has a parent is added again, so it is detached before reuse.
        ViewGroup group = (ViewGroup) mView.getParent();
        if (group != null) {
            group.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, not onDestroyView, so events are still received while the
        // cached view is detached.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the handlers can start requests that end in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EModel eModel) {
        switch (eModel.getType()) {
            case "switchMonitor":
                // After a monitor switch the detail is reloaded for the new MainApplication
                // monitor id, and the trend chart refreshes too.
                getAreaDetailInfo();
                if (mVariFragment != null) {
                    // Passing this as the ReFreshListener lets the chart call onRefreshFinish when
                    // it is done.
                    mVariFragment.refresh(CommonFragment.this);
                }
                break;
            case "refreshCollectList":
                // Uses mAirPresenter without a null check, so it relies on the presenter already
                // made by getAreaDetailInfo.
                mAirPresenter.getAreaCollected("", MainApplication.getMonitorType());
                break;
        }
    }


    /**
     * 获取当前监测点详细AQI信息
     */
    private void getAreaDetailInfo() {
        // Created lazily and then reused. It receives this fragment, which implements
        // BaseNetworkInterface, so its responses come back to the methods below.
        if (mAirPresenter == null) {
            mAirPresenter = new AirPresenter(CommonFragment.this);
        }
        // The id and type are read from MainApplication on each call, so a request always targets
        // whichever monitor is current at that moment.
        mAirPresenter.getAreaDetailInfo(MainApplication.getMonitorId(), "", MainApplication.getMonitorType());
    }

    private void setListener() {
        // The spinner cycles through these four colors while refreshing.
        swipeRefreshLayout.setColorSchemeResources(R.color.c_03, R.color.green, R.color.orange, R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setProgressViewOffset(true, 0, 0);
        // Sets how far down the spinner travels when released: a 100-pixel end target, with the
        // spinner scaled.
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the detail, the followed list and the trend chart. The spinner is
                // stopped by loaddingFinish or onRefreshFinish, whichever is called.
                getAreaDetailInfo();
                mAirPresenter.getAreaCollected("", MainApplication.getMonitorType());
                if (mVariFragment != null) {
                    mVariFragment.refresh(CommonFragment.this);
                }
            }
        });
    }


    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_common, container, false);
        tv_AQI = mView.findViewById(R.id.tv_aqi);
        tv_AQIText = mView.findViewById(R.id.tv_aqi_text);
        tv_AQILevel = mView.findViewById(R.id.tv_aqi_level);
        tv_Gridding = mView.findViewById(R.id.tv_gridding);
        tv_Date = mView.findViewById(R.id.tv_date);
        tv_GKLlevel = mView.findViewById(R.id.tv_gk_level);
        tv_GKLData = mView.findViewById(R.id.tv_gk_data);
        tv_Temperature = mView.findViewById(R.id.tv_temperature);
        tv_Humidity = mView.findViewById(R.id.tv_humidity);
        tv_Winds = mView.findViewById(R.id.tv_wind);
        iv_Winds = mView.findViewById(R.id.iv_wind);
        rl_GuoKong = mView.findViewById(R.id.rl_guokong);
        layoutAQISuggest = mView.findViewById(R.id.ll_aqi_sug);
        tvSuggest = mView.findViewById(R.id.tv_aqi_suggest);
        rl_cityrank = mView.findViewById(R.id.rl_cityrank);
        tv_RankingDetail = mView.findViewById(R.id.tv_ranking_detail);

        ivTrip = mView.findViewById(R.id.aqi_sug_aqi_image);
        ivRespirator = mView.findViewById(R.id.aqi_sug_clothe_image);
        ivClose = mView.findViewById(R.id.aqi_sug_weather_image);
        ivTraining = mView.findViewById(R.id.aqi_sug_sport_image);
        ivOpen = mView.findViewById(R.id.aqi_sug_window_image);
        tvTrip = mView.findViewById(R.id.tv_trip);
        tvRespirator = mView.findViewById(R.id.tv_respirator);
        tvClose = mView.findViewById(R.id.tv_close);
        tvTraining = mView.findViewById(R.id.tv_training);
        tvOpen = mView.findViewById(R.id.tv_open);

        mRecyclerView = mView.findViewById(R.id.recycler_factor);
        mAttentionRecycler = mView.findViewById(R.id.rl_recyclerview_horizontal);
        // Read once, when the view is built; a later change to MainTabActivity.isShowDetailInfo
        // does not change the list's visibility.
        if (MainTabActivity.isShowDetailInfo) {
            mAttentionRecycler.setVisibility(View.VISIBLE);
        } else {
            mAttentionRecycler.setVisibility(View.GONE);
        }
        mFrag_Layout = mView.findViewById(R.id.fram_layout);
        // The frame layout is given this id so that setDefaultFragment can target it. It must be
        // set before setDefaultFragment runs at the end of initView.
        mFrag_Layout.setId(R.id.id_framlayout_aqi);
        swipeRefreshLayout = mView.findViewById(R.id.swipeLayout);
        //关注列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAttentionRecycler.setLayoutManager(linearLayoutManager);
        myAttentionAdapter = new MyAttentionAdapter(mActivity, mAttentionData);
        mAttentionRecycler.setAdapter(myAttentionAdapter);
        myAttentionAdapter.setOnItemClickLitener(new MyAttentionAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items with a null id do nothing when tapped; any other item opens DetailActivity
                // with the item under the "model" extra.
                if (mAttentionData.get(position).getId() != null) {
                    Intent intent = new Intent(mActivity, DetailActivity.class);
                    intent.putExtra("model", mAttentionData.get(position));
                    startActivity(intent);
                }
            }
        });

        setDefaultFragment();

    }

    private void setDefaultFragment() {
        // Uses the child fragment manager, so the trend fragment is owned by this fragment and
        // nested in its layout.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mVariFragment = new VariationTrendFragment(mType);
        // Replace rather than add, so the container holds only this one trend fragment.
        transaction.replace(R.id.id_framlayout_aqi, mVariFragment);
        transaction.commit();
    }

    /**
     * 填充页面
     */
    private void preView() {
        // Only the fields in this block are guarded by the null check; the advice and factor
        // sections below read mAreaInfoDetail directly.
        if (mAreaInfoDetail != null) {
            ViewUtil.setText(tv_Gridding, mAreaInfoDetail.getRemark());
            ViewUtil.setText(tv_Date, mAreaInfoDetail.getPublishTime());
            ViewUtil.setText(tv_Temperature, mAreaInfoDetail.getTemperature());
            ViewUtil.setText(tv_Humidity, mAreaInfoDetail.getHumidity());
            // The wind strength is shown with the suffix 级 (grade); for example, 3 is shown as
            // "3级".
            ViewUtil.setText(tv_Winds, mAreaInfoDetail.getWs() + "级");
            ViewUtil.setText(tv_AQIText, "AQI");
            setAqiView(mAreaInfoDetail.getValue());
            String wd = mAreaInfoDetail.getWd();
            // The eight compass codes each map to an arrow drawable. Any other value, including
            // null, matches no branch and leaves the previous arrow in place.
            if ("N".equals(wd))
                iv_Winds.setImageResource(R.drawable.pic_north);
            else if ("NW".equals(wd))
                iv_Winds.setImageResource(R.drawable.pic_nw);
            else if ("W".equals(wd))
                iv_Winds.setImageResource(R.drawable.pic_west);
            else if ("SW".equals(wd))
                iv_Winds.setImageResource(R.drawable.pic_sw);
            else if ("S".equals(wd))
                iv_Winds.setImageResource(R.drawable.pic_sorth);
            else if ("SE".equals(wd))
                iv_Winds.setImageResource(R.drawable.pic_se);
            else if ("E".equals(wd))
                iv_Winds.setImageResource(R.drawable.pic_east);
            else if ("NE".equals(wd))
                iv_Winds.setImageResource(R.drawable.pic_ne);

            // The ranking row appears only when the rank remark is non-empty.
            if (!StringTool.isEmpty(mAreaInfoDetail.getRankRemark())) {
                rl_cityrank.setVisibility(View.VISIBLE);
                ViewUtil.setText(tv_RankingDetail, mAreaInfoDetail.getRankRemark());
            } else {
                rl_cityrank.setVisibility(View.GONE);
            }
        }
        // An empty AQI value hides the whole advice block instead of choosing a band.
        if (!StringTool.isEmpty(mAreaInfoDetail.getValue())) {
            layoutAQISuggest.setVisibility(View.VISIBLE);
            setSuggestView(NumberUtil.parseInteger(mAreaInfoDetail.getValue()));
        } else {
            layoutAQISuggest.setVisibility(View.GONE);
        }
        // With no factors the previous adapter, if any, stays on screen.
        if (!CollectionUtils.isEmpty(mAreaInfoDetail.getFactors())) {
            mFactorAdapter = new FactorsAdapter(mAreaInfoDetail.getFactors());
            mRecyclerView.setHasFixedSize(true);
            // A new GridLayoutManager with two columns is set on every detail response; the
            // decoration below is not repeated, because that would stack extra spacing on each
            // refresh.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            if (firstComming) {
                mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dip2px(16), ScreenUtil.dip2px(13)));
                firstComming = false;
            }
            mRecyclerView.setAdapter(mFactorAdapter);
        }
    }

    /**
     * The bands are inclusive upper bounds. For example, 120 is above 100 but at most 150, so it
     * gets contentDes[2]. The icons use a single cut-off instead.
     */
    private void setSuggestView(Integer aqiValue) {
        if (aqiValue <= 50) {
            ViewUtil.setText(tvSuggest, contentDes[0]);
        } else if (aqiValue <= 100) {
            ViewUtil.setText(tvSuggest, contentDes[1]);
        } else if (aqiValue <= 150) {
            ViewUtil.setText(tvSuggest, contentDes[2]);
        } else if (aqiValue <= 200) {
            ViewUtil.setText(tvSuggest, contentDes[3]);
        } else if (aqiValue <= 300) {
            ViewUtil.setText(tvSuggest, contentDes[4]);
        } else {
            ViewUtil.setText(tvSuggest, contentDes[5]);
        }

        // For example, AQI 100 still counts as good: travel, exercise and open windows are marked
        // as suitable, and masks and purifiers as not needed. At 101 every icon flips.
        if (aqiValue <= 100) {
            ivTrip.setImageResource(R.drawable.ic_trip_suit);
            ivRespirator.setImageResource(R.drawable.ic_respirator_unsuit);
            ivClose.setImageResource(R.drawable.ic_close_unsuit);
            ivTraining.setImageResource(R.drawable.ic_training_suit);
            ivOpen.setImageResource(R.drawable.ic_open_suit);
            ViewUtil.setText(tvTrip, "无忧出行");
            ViewUtil.setText(tvRespirator, "无需口罩");
            ViewUtil.setText(tvClose, "无需净化器");
            ViewUtil.setText(tvTraining, "户外锻炼");
            ViewUtil.setText(tvOpen, "开窗通风");
        } else {
            ivTrip.setImageResource(R.drawable.ic_trip_unsuit);
            ivRespirator.setImageResource(R.drawable.ic_respirator_suit);
            ivClose.setImageResource(R.drawable.ic_close_suit);
            ivTraining.setImageResource(R.drawable.ic_training_unsuit);
            ivOpen.setImageResource(R.drawable.ic_open_unsuit);
            ViewUtil.setText(tvTrip, "减少出行");
            ViewUtil.setText(tvRespirator, "佩戴口罩");
            ViewUtil.setText(tvClose, "开启净化器");
            ViewUtil.setText(tvTraining, "减少锻炼");
            ViewUtil.setText(tvOpen, "减少通风");
        }
    }

    /**
     * The level text and its background are both derived from the same value through UtilAqi, so
     * they always agree.
     */
    private void setAqiView(String value) {
        //设置等级
        ViewUtil.setText(tv_AQI, mAreaInfoDetail.getValue());
        ViewUtil.setText(tv_AQILevel, UtilAqi.getAqiLevel(value));
        tv_AQILevel.setBackgroundResource(UtilAqi.getAqiBgRes(value));
        //设置国控
        if (!StringTool.isEmpty(mAreaInfoDetail.getAqiCountry())) {
            rl_GuoKong.setVisibility(View.VISIBLE);
            ViewUtil.setText(tv_GKLlevel, UtilAqi.getAqiLevel(mAreaInfoDetail.getAqiCountry()));
            ViewUtil.setText(tv_GKLData, mAreaInfoDetail.getAqiCountry());
            rl_GuoKong.setBackgroundResource(UtilAqi.getAqiBgRes(mAreaInfoDetail.getAqiCountry()));
        } else {
            rl_GuoKong.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is shown when a request starts; the only progress indicator is the swipe spinner.
     */
    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Stops the pull-to-refresh spinner when a request finishes.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void requestSuccess(Object object) {
        // The presenter returns both request kinds through this single callback, so the result
        // type decides what happens.
        if (object instanceof ModelAreaInfoDetail) {
            mAreaInfoDetail = (ModelAreaInfoDetail) object;
            preView();
        }
        if (object instanceof List) {
            //关注列表
            if (!CollectionUtils.isEmpty((List<?>) object)) {
                // Only a non-empty list whose first element is a ModelAreaInfoBase replaces the
                // followed data, but refreshCollectButton is still posted for any non-empty list.
                if (((List) object).get(0) instanceof ModelAreaInfoBase) {
                    mAttentionData.clear();
                    mAttentionData.addAll((List<ModelAreaInfoBase>) object);
                    myAttentionAdapter.notifyDataSetChanged();
                    // Copies into MainTabActivity's shared static list, so other screens see the
                    // same followed points.
                    MainTabActivity.collectMonitors.clear();
                    MainTabActivity.collectMonitors.addAll(mAttentionData);
                }
                EModel eModel=new EModel();
                eModel.setType("refreshCollectButton");
                EventBus.getDefault().post(eModel);
            } else {
                // An empty result clears both the local list and the shared copy, so no stale
                // followed points remain.
                MainTabActivity.collectMonitors.clear();
                mAttentionData.clear();
                myAttentionAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Errors produce no change in this fragment.
     */
    @Override
    public void requestError(String msg) {

    }

    @Override
    public void onRefreshFinish() {
        // Called by the trend fragment after a refresh, it stops the same spinner as
        // loaddingFinish.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 按AQI等级（≤50、≤100、≤150、≤200、≤300、>300）给出的健康建议
     */
    private String[] contentDes = new String[]{"空气质量令人满意，基本无空气污染，各类人群可正常活动 。",
            "空气质量可接受，但某些污染物可能对极少数异常敏感人群健康有较弱影响，建议极少数异常敏感人群应减少户外活动。",
            "易感人群症状有轻度加剧，健康人群出现刺激症状。建议儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼。",
            "进一步加剧易感人群症状，可能对健康人群心脏、呼吸系统有影响，建议疾病患者避免长时间、高强度的户外锻练，一般人群适量减少户外运动。",
            "心脏病和肺病患者症状显著加剧，运动耐受力降低，健康人群普遍出现症状，建议儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动。",
            "健康人群运动耐受力降低，有明显强烈症状，提前出现某些疾病，建议儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动。"};
}
