/*
 * Hosts the daily inspection screen: a two-tab pager with a log-report page and an
 * inspection-record list, reusing the event-list layout. preData first copies the application's
 * current area base into its inspection area base, then builds both fragments and their titles.
 * After that it inflates the views and binds them through a FragmentAdapter to the TabLayout.
 * setTabLine respaces the tabs by reaching into the TabLayout's private strip with reflection.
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
import com.zenvobex.mobile.agms.adapter.FragmentAdapter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.fragment.LogReportFragment;
import com.zenvobex.mobile.agms.fragment.manage.InspectionListFragment;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.ScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :日常巡查页面
 */

public class InspectionActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mTabNames = new ArrayList<>();//每项标题
    private ImageView ivClose, ivRight;
    private TextView tvTitleName;


    @Override
    public void preData() {
        // Runs before initData, so the inspection area base is already set when the fragments are
        // created.
        MainApplication.setInspectionModelAreaBase(MainApplication.getModelAreaBase());
        initData();
        initView();
    }

    private void initData() {
        LogReportFragment log = new LogReportFragment();
        InspectionListFragment pat = new InspectionListFragment();
        // Page order is log report, then records; mTabNames below is filled in the same order
        // because titles pair with pages by index.
        fragments.add(log);
        fragments.add(pat);
        mTabNames.add("日志填报");
        mTabNames.add("巡查记录");
    }


    private void initView() {
        // Shares the event list's layout; the title is replaced and the right icon hidden below,
        // since this screen has no add action.
        setContentView(R.layout.activity_event_list);
        setStatusBar(R.color.main_color);
        mTablayout = (TabLayout) findViewById(R.id.main_tablayout);
        tvTitleName = (TextView) findViewById(R.id.tv_title);
        tvTitleName.setText("日常巡查");
        ivClose = (ImageView) findViewById(R.id.iv_left);
        ivClose.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setOnClickListener(this);
        // The icon still has a listener, but onClick handles only the back icon.
        ivRight.setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mAdapter = new FragmentAdapter(this, fragmentManager, fragments, mTabNames);
        mViewPager.setAdapter(mAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        setTabLine(mTablayout, 48, 48);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back icon closes the screen; any other click falls through with no action.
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
            // Reflection on the private strip field; when the field is absent the catch blocks log
            // it and the tabs keep their default spacing.
            Field mTabStrip = tab.getClass().getDeclaredField("slidingTabIndicator");
            mTabStrip.setAccessible(true);

            LinearLayout tabStrip = (LinearLayout) mTabStrip.get(tab);

            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
//              设置tab左右间距 注意这里不能使用Padding
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                // Width 0 and weight 1 share the strip evenly; with 48 for both sides, each margin
                // is dip2px(31).
                params.setMargins(ScreenUtil.dip2px(start-17), 0, ScreenUtil.dip2px(end-17), 0);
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
}
