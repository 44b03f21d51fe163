/*
 * Hosts the main monitor page: a title bar showing the current monitor's name and a follow icon,
 * above a three-tab pager of child fragments. The pageType given to the constructor picks the bar
 * layout. "detail" shows a close button and a fixed title, and any other value shows a site-list
 * entry and a title that opens area selection. colletControlor reads the follow state from the
 * static MainTabActivity.collectMonitors list. A tap on the follow icon goes through AirPresenter,
 * and requestSuccess flips isCollected, updates that list and posts "refreshCollectList" on
 * EventBus. Incoming "switchMonitor" and "refreshCollectButton" events bring the title and icon
 * back in step.
 */
package com.zenvobex.mobile.agms.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.MainTabActivity;
import com.zenvobex.mobile.agms.activity.alarm.AlarmListActivity;
import com.zenvobex.mobile.agms.activity.area.AreaSelectActivity;
import com.zenvobex.mobile.agms.activity.list.SiteListActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.HomePageAdapter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class HomePageFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable,
        View.OnClickListener, BaseNetworkInterface {
    private View mView;
    private ViewPager mViewPager;
    private TabLayout mTablayout;
    private HomePageAdapter mAdapter;
    private ImageView iv_close, iv_collect, iv_earlywarning;
    private TextView tv_titleName, tv_site;
    /**
     * Stays empty unless the one-argument constructor sets it, which gives the non-detail layout.
     */
    private String pageType = "";
    private AirPresenter mAirPresenter;//关注和取消关注
    /**
     * Mirrored by the follow icon. It decides whether the next tap sends follow or unfollow, and
     * requestSuccess reads it to learn which one succeeded.
     */
    public boolean isCollected = false;
    /** Whether a follow or unfollow request is still on its way. */
    private boolean collecting = false;
    /**
     * Tab titles, in the same order as the fragment classes given to HomePageAdapter in initDatas.
     */
    private List<String> mTabNames = new ArrayList<>();

    public HomePageFragment() {
    }

    public HomePageFragment(String pageType) {
        this.pageType = pageType;
    }

    @Override
    public void preData() {
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initDatas must run before initView, which hands mAdapter to the ViewPager; both run only
        // for the first view creation.
        if (mView == null) {
            initDatas();
            initView(inflater, container);
        }
        // A reused view may still belong to an earlier container, and Android will not add a view
        // that already has a parent, so it is detached here.
        ViewGroup mGroup = (ViewGroup) mView.getParent();
        if (mGroup != null) {
            mGroup.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EModel eModel) {
        // A monitor switch updates the title and re-reads the follow state for the new monitor id;
        // other event types are ignored.
        switch (eModel.getType()) {
            case "switchMonitor":
                setTitleView();
                colletControlor();
                break;
            case "refreshCollectButton":
                colletControlor();
                break;
        }
    }

    private void setTitleView() {
        ViewUtil.setText(tv_titleName, MainApplication.getMonitorName());
    }


    private void initView(LayoutInflater inflater, ViewGroup container) {
        // Created before the follow icon gets its click listener, so onClick always has a
        // presenter.
        if (mAirPresenter == null) mAirPresenter = new AirPresenter(this);
        mView = inflater.inflate(R.layout.frag_homepage, container, false);
        mTablayout = (TabLayout) mView.findViewById(R.id.main_tablayout);
        tv_titleName = (TextView) mView.findViewById(R.id.tv_titleName);
        tv_titleName.setOnClickListener(this);
        iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        tv_site = (TextView) mView.findViewById(R.id.tv_site);
        iv_close.setOnClickListener(this);
        tv_site.setOnClickListener(this);
        iv_earlywarning = (ImageView) mView.findViewById(R.id.iv_earlywarning);
        // The early-warning icon starts hidden in both layouts, though its click listener is still
        // set.
        iv_earlywarning.setVisibility(View.GONE);
        iv_earlywarning.setOnClickListener(this);
        iv_collect = (ImageView) mView.findViewById(R.id.iv_collect);
        iv_collect.setOnClickListener(this);
        setTitleView();
        // Detail layout: the close button shows, the title stops being clickable, loses its
        // compound drawables and may run to 13 ems instead of 10.
        if ("detail".equals(pageType)) {
            iv_close.setVisibility(View.VISIBLE);
            tv_site.setVisibility(View.GONE);
            iv_earlywarning.setVisibility(View.GONE);
            tv_titleName.setClickable(false);
            tv_titleName.setCompoundDrawables(null, null, null, null);
            setTitleView();
            tv_titleName.setMaxEms(13);
        } else {
            tv_titleName.setMaxEms(10);
            tv_site.setVisibility(View.VISIBLE);
        }
        // Runs after iv_collect is found, since it sets that icon.
        colletControlor();
        mViewPager = (ViewPager) mView.findViewById(R.id.main_pager);
        mViewPager.setAdapter(mAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        // Runs after setupWithViewPager, which creates the tab views this method re-lays out.
        setTabLine(mTablayout, 48,
                48);
    }

    public void colletControlor() {
        // Matches by monitor id. A match shows the followed icon and stops the loop, while each
        // earlier non-match resets it to unfollowed. For example, ids [A, B] with current B give
        // unfollowed at A, then followed at B. An empty list means unfollowed.
        if (!CollectionUtils.isEmpty(MainTabActivity.collectMonitors)) {
            for (ModelAreaBase model : MainTabActivity.collectMonitors) {
                if (MainApplication.getMonitorId().equals(model.getId())) {
                    iv_collect.setImageResource(R.drawable.ic_collected);
                    isCollected = true;
                    break;
                } else {
                    iv_collect.setImageResource(R.drawable.ic_collect);
                    isCollected = false;
                }
            }
        } else {
            iv_collect.setImageResource(R.drawable.ic_collect);
            isCollected = false;
        }
    }

    private void initDatas() {
        mTabNames.add("常规");
        mTabNames.add("分析");
        mTabNames.add("基础");
        // Positions 0 to 2 map to these three classes, matching the three tab names above.
        Class[] fragmentArray = {CommonFragment.class, AnalyzeFragment.class, GridInfoFragment.class};
        mAdapter = new HomePageAdapter(mActivity, fragmentManager, fragmentArray, mTabNames);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                mActivity.finish();
                break;
            case R.id.iv_collect://关注
                // "0" asks to unfollow and "1" to follow the current monitor, chosen by the
                // current isCollected. A tap while a request is still out is ignored, since its
                // reply has yet to change isCollected.
                if (collecting) {
                    break;
                }
                collecting = true;
                if (isCollected) mAirPresenter.collectArea(MainApplication.getMonitorId(), "0", "");
                else mAirPresenter.collectArea(MainApplication.getMonitorId(), "1", "");
                break;
            // The remaining cases each open another screen through goActivity.
            case R.id.tv_site:
                goActivity(SiteListActivity.class);
                break;
            case R.id.iv_earlywarning:
                goActivity(AlarmListActivity.class);
                break;
            case R.id.tv_titleName:
                goActivity(AreaSelectActivity.class);
                break;
        }
    }

    /**
     * Reaches into TabLayout's private field "slidingTabIndicator" by reflection. If the field is renamed or
     * missing, the exceptions are only logged and the tabs keep their default layout. Each tab
     * gets an equal weight and the given margins minus 17 dp.
     */
    public void setTabLine(TabLayout tab, int left, int right) {
        try {
            Field mTabStrip = tab.getClass().getDeclaredField("slidingTabIndicator");
            mTabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) mTabStrip.get(tab);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                // Padding is cleared so the margins alone set the gap around each tab.
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout
                        .LayoutParams.MATCH_PARENT,
                        1);
                // With left = right = 48, each side gets 31 dp, turned into pixels for the screen
                // density by ScreenUtil.dip2px.
                params.setMargins(ScreenUtil.dip2px(left - 17), 0, ScreenUtil.dip2px(right - 17), 0);
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Log.e("ContentValues", e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("ContentValues", e.toString());
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Clears the in-flight flag so the next tap on the follow icon sends a request again.
        collecting = false;
    }

    @Override
    public void requestSuccess(Object object) {
        // Success is the text "true". isCollected still holds the state from before the tap, so it
        // tells which request succeeded: if it was true, an unfollow went through.
        String success = (String) object;
        if ("true".equals(success)) {
            if (isCollected) {
                showToast("取消关注成功");
                iv_collect.setImageResource(R.drawable.ic_collect);
                isCollected = false;
                dealCollectors(false);
            } else {
                showToast("关注成功");
                iv_collect.setImageResource(R.drawable.ic_collected);
                isCollected = true;
                dealCollectors(true);
            }
        } else {
            // Any other reply leaves isCollected and the icon as they were.
            showToast("关注或取消关注失败");
        }
    }

    /**
     * Keeps the static list in step with the change. A follow appends the current monitor's model,
     * and an unfollow removes the first entry with the current id, leaving the loop right after
     * the removal. A "refreshCollectList" event is posted in both cases.
     */
    private void dealCollectors(boolean isAdd) {
        if (isAdd) MainTabActivity.collectMonitors.add(MainApplication.getModelAreaBase());
        else {
            if (!CollectionUtils.isEmpty(MainTabActivity.collectMonitors)) {
                for (ModelAreaBase model : MainTabActivity.collectMonitors) {
                    if (MainApplication.getMonitorId().equals(model.getId())) {
                        MainTabActivity.collectMonitors.remove(model);
                        break;
                    }
                }
            }
        }
        EModel eModel = new EModel();
        eModel.setType("refreshCollectList");
        EventBus.getDefault().post(eModel);
    }

    @Override
    public void requestError(String errorMsg) {

    }
}
