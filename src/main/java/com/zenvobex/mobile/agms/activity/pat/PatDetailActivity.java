/*
 * Shows one alarm or event record, passed in through the Intent, as a two-tab pager whose first
 * tab is a detail fragment chosen by the record's type and whose second tab is its handling-record
 * list. preData reads the extras first and then builds the views from them. The right title-bar
 * button is visible only while the record's status is "undo", and tapping it calls verify() on
 * whichever detail fragment was created. setTabLine reshapes the tab strip once the tabs exist.
 */
package com.zenvobex.mobile.agms.activity.pat;

import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.event.fragment.RecordListFragment;
import com.zenvobex.mobile.agms.adapter.FragmentAdapter;
import com.zenvobex.mobile.agms.fragment.PatAlarmDetailFragment;
import com.zenvobex.mobile.agms.fragment.PatEventDetailFragment;
import com.zenvobex.mobile.agms.model.ModelAlarm;
import com.zenvobex.mobile.agms.model.ModelPatInfo;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.ScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PatDetailActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> mTabNames = new ArrayList<String>();
    private FragmentAdapter mAdapter;
    private ModelPatInfo modelPatInfo;
    private TextView tvRight, tvTitleName;
    private ModelAlarm modelAlarm;
    /**
     * True unless the status is exactly "undo"; it hides the right button and is passed to the
     * detail fragment.
     */
    private boolean isDetail;
    private String inspectionId;
    private ImageView ivClose;
    private RecordListFragment recordListFragment;
    private PatEventDetailFragment patEventDetailFragment;
    private PatAlarmDetailFragment patAlarmDetailFragment;

    /**
     * initData must run before initView, because initView builds the tabs from modelAlarm,
     * isDetail and inspectionId.
     */
    @Override
    public void preData() {
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null) {
            modelAlarm = (ModelAlarm) getIntent().getSerializableExtra("model");
            // A status of "undo" gives false, so the right button shows; any other status,
            // including null, gives true.
            isDetail = !"undo".equals(modelAlarm.getStatus());
            inspectionId = getIntent().getStringExtra("INTENT_KEY");
        }
    }

    private void initView() {
        setContentView(R.layout.activity_pat_detail);
        mTablayout = (TabLayout) findViewById(R.id.main_tablayout);
        tvTitleName = (TextView) findViewById(R.id.tv_title);
        ivClose = (ImageView) findViewById(R.id.iv_left);
        ivClose.setOnClickListener(this);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        if (modelAlarm != null) {
            // Empties the page list so it holds exactly the two pages built below.
            fragments.clear();
            // Type "event" picks the event fragment; any other type, null included, picks the
            // alarm fragment, so only one of the two fragment fields is set.
            if ("event".equals(modelAlarm.getType())) {
                tvTitleName.setText("事件处理");
                mTabNames.add("事件详情");
                patEventDetailFragment = new PatEventDetailFragment(modelAlarm.getId(), isDetail,inspectionId);
                fragments.add(patEventDetailFragment);
            } else {
                tvTitleName.setText("报警处理");
                mTabNames.add("报警详情");
                patAlarmDetailFragment = new PatAlarmDetailFragment(modelAlarm.getId(), isDetail);
                fragments.add(patAlarmDetailFragment);
            }
            // The record tab is always second, and the boolean tells it whether the record is an
            // event.
            mTabNames.add("处置记录");
            recordListFragment = new RecordListFragment(modelAlarm.getId(), "event".equals(modelAlarm.getType()));
            fragments.add(recordListFragment);
            mViewPager = (ViewPager) findViewById(R.id.main_pager);
            // fragments and mTabNames line up by index (0 is the detail page, 1 is the records
            // page), which is how the adapter pairs each page with its title.
            mAdapter = new FragmentAdapter(this, fragmentManager, fragments, mTabNames);
            mViewPager.setAdapter(mAdapter);
            // This creates the tabs from the adapter, so it must come before setTabLine, which
            // works on the tabs already in the strip.
            mTablayout.setupWithViewPager(mViewPager);
            setTabLine(mTablayout, 48, 48);
        }

        // Runs even when no model arrived, in which case isDetail keeps its default and the button
        // stays visible.
        tvRight.setVisibility(isDetail ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // Repeats the type test from initView, so the fragment it calls is the one that
                // was created.
                if ("event".equals(modelAlarm.getType())) {
                    patEventDetailFragment.verify();
                } else {
                    patAlarmDetailFragment.verify();
                }
                break;
        }
    }

    /**
     * Reaches the private tab strip by reflection to even out tab widths and margins; if the
     * support library lacks "slidingTabIndicator" the error is only logged and the tabs keep their default
     * layout.
     */
    public void setTabLine(TabLayout tab, int left, int right) {
        try {
            Field tabStrip = tab.getClass().getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) tabStrip.get(tab);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                // Padding is cleared so that only the margins below set the gap between tabs.
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 gives every tab an equal share of the strip's width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // 17 dp is taken off each side, so the 48 passed from initView gives margins of
                // dip2px(31) on both sides.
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
}
