/*
 * Shows one inspection record in two tabs, a detail page and a map trace page, for the
 * ModelInspectionRecord passed as the "model" extra. preData creates an AirPresenter with this
 * activity as its callback target, then builds the tabs and sends a detail request keyed by the
 * record's id. The ModelInspectionDetail that comes back through requestSuccess is stored in
 * modelPatInfo and pushed straight into the detail fragment. The trace fragment gets it either
 * when the pager scrolls on its page or at once if that page is already shown.
 */
package com.zenvobex.mobile.agms.activity.manage;

import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.FragmentAdapter;
import com.zenvobex.mobile.agms.fragment.TraceFragment;
import com.zenvobex.mobile.agms.fragment.manage.InspectionRecordDetailFragment;
import com.zenvobex.mobile.agms.model.ModelInspectionDetail;
import com.zenvobex.mobile.agms.model.ModelInspectionRecord;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.ScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：巡查 记录Activity
 */

public class InspectioDetailActivity extends BaseActivity implements View.OnClickListener, BaseNetworkInterface {
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mTabNames = new ArrayList<>();//每项标题
    private ImageView ivClose;
    private TextView tvTitleName, tvRight;
    private AirPresenter airPresenter;
    private InspectionRecordDetailFragment inspectionRecordDetailFragment;
    private TraceFragment traceFragment;
    private ModelInspectionRecord modelIntent;
    /**
     * Holds the detail from the last successful request; null until requestSuccess stores one.
     */
    private ModelInspectionDetail modelPatInfo;

    @Override
    public void preData() {
        initData();
        initView();
    }

    private void initData() {
        // The presenter is given this activity, which implements BaseNetworkInterface, so its
        // results come back through loadding, requestSuccess and requestError below.
        airPresenter = new AirPresenter(this);
        if (getIntent() != null) {
            // Stays null when the extra or the intent is missing, and initView then builds no tabs
            // and sends no request.
            modelIntent = (ModelInspectionRecord) getIntent().getSerializableExtra("model");
        }
    }


    private void initView() {
        setContentView(R.layout.activity_pat_detail);
        setStatusBar(R.color.main_color);
        mTablayout = (TabLayout) findViewById(R.id.main_tablayout);
        tvTitleName = (TextView) findViewById(R.id.tv_title);
        ivClose = (ImageView) findViewById(R.id.iv_left);
        ivClose.setOnClickListener(this);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        // The right-hand text gets a listener but is hidden, and onClick has no case for it.
        tvRight.setVisibility(View.GONE);
        if (modelIntent != null) {
            tvTitleName.setText("巡查记录");
            mTabNames.add("记录详情");
            // Both fragments are created before the request at the end of this block, so they
            // already exist when requestSuccess fills them.
            inspectionRecordDetailFragment = new InspectionRecordDetailFragment();
            fragments.add(inspectionRecordDetailFragment);
            mTabNames.add("地图轨迹");
            traceFragment = new TraceFragment();
            fragments.add(traceFragment);
            mViewPager = (ViewPager) findViewById(R.id.main_pager);
            mAdapter = new FragmentAdapter(this, fragmentManager, fragments, mTabNames);
            mViewPager.setAdapter(mAdapter);
            mTablayout.setupWithViewPager(mViewPager);
            setTabLine(mTablayout, 48, 48);
            // The trace page receives its data lazily: scrolling with page 1 in view hands it
            // whatever detail is held at that moment.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Fires repeatedly while page 1 is the leftmost visible page, so setData can
                    // run many times with the same detail, or with null if the response has not
                    // arrived yet.
                    if (position == 1)
                        traceFragment.setData(modelPatInfo);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Appending "" turns the record id into the string the presenter takes.
            airPresenter.getInspectionDetail(modelIntent.getInspectionRecordId()+"");

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * 设置两个tab间的距离
     *
     * @param tab
     * @param start TabLayout两边
     */
    public void setTabLine(TabLayout tab, int start, int end) {
        //拿到tabLayout的slidingTabIndicator属性
        try {
            // If this TabLayout class has no field by that name, the catch blocks log it and the
            // default tab spacing stays.
            Field mTabStrip = tab.getClass().getDeclaredField("slidingTabIndicator");
            mTabStrip.setAccessible(true);

            LinearLayout tabStrip = (LinearLayout) mTabStrip.get(tab);

            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
//              设置tab左右间距 注意这里不能使用Padding
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                // The params above share the strip evenly by weight; for 48 and 48 each tab gets
                // left and right margins of dip2px(31).
                params.setMargins(ScreenUtil.dip2px(start - 17), 0, ScreenUtil.dip2px(end - 17), 0);
                tabView.setLayoutParams(params);

                tabView.invalidate();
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

    }

    @Override
    public void requestSuccess(Object object) {
        // Other result types are ignored, leaving both pages unfilled.
        if (object instanceof ModelInspectionDetail) {
            // Stored first, so that later scrolls onto the trace page hand over this detail.
            modelPatInfo = (ModelInspectionDetail) object;
            inspectionRecordDetailFragment.refreshData((ModelInspectionDetail) object);
            // The trace page shown already (swiped to before this came) draws it now.
            if (mViewPager.getCurrentItem() == 1) {
                traceFragment.setData(modelPatInfo);
            }
        }
    }

    @Override
    public void requestError(String error) {

    }
}
