/*
 * Shows one list screen for either alarms or events, chosen by the "INTENT_KEY" string from the
 * launching intent. preData reads that type and builds three EventListFragment pages that share it
 * and differ only by status: undo, doing and done. It then inflates the layout and hands fragments
 * and titles to a FragmentAdapter bound to a TabLayout. The type also picks the title and whether
 * the add icon shows, and setTabLine respaces the tabs by reaching into the TabLayout's private
 * strip with reflection.
 */
package com.zenvobex.mobile.agms.activity.manage;

import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.pat.AddEventActivity;
import com.zenvobex.mobile.agms.adapter.FragmentAdapter;
import com.zenvobex.mobile.agms.fragment.manage.EventListFragment;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.LogUtil;
import com.zenvobex.mobile.utils.ScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :污染事件/报警列表页面
 */

public class EventListActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mTabNames = new ArrayList<>();//每项标题
    private ImageView ivClose, ivRight;
    private TextView tvTitleName;
    private EventListFragment unDoEventFrag, doingFrag, doneFrag;
    private String type;


    @Override
    public void preData() {
        // initData must run first, because initView passes the filled fragment and title lists to
        // the adapter and reads type for the title and icon.
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null) {
            // With no extra, type stays null; "alarm".equals(null) is false, so the screen falls
            // back to the event title with the add icon shown, and the fragments receive null.
            type = getIntent().getStringExtra("INTENT_KEY");
        }
        unDoEventFrag = new EventListFragment(type,"undo","");
        doingFrag = new EventListFragment(type,"doing","");
        doneFrag = new EventListFragment(type,"done","");
        fragments.add(unDoEventFrag);
        fragments.add(doingFrag);
        fragments.add(doneFrag);
        // Titles pair with fragments by list index, so this order must follow the fragments added
        // above.
        mTabNames.add("未处置");
        mTabNames.add("处理中");
        mTabNames.add("已完结");
    }


    private void initView() {
        setContentView(R.layout.activity_event_list);
        setStatusBar(R.color.main_color);
        mTablayout = (TabLayout) findViewById(R.id.main_tablayout);
        tvTitleName = (TextView) findViewById(R.id.tv_title);
        tvTitleName.setText("alarm".equals(type)?"污染报警":"污染事件");
        ivClose = (ImageView) findViewById(R.id.iv_left);
        ivClose.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setOnClickListener(this);
        // Only the alarm list hides the add icon; any other type, null included, shows it.
        ivRight.setVisibility("alarm".equals(type)?View.GONE:View.VISIBLE);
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
                finish();
                break;
            case R.id.iv_right:
                // Opens the add screen with an empty INTENT_KEY value, whereas the nearby-event
                // screen passes its inspection id here.
                goActivity(AddEventActivity.class,"INTENT_KEY","");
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
            // The strip is looked up by its private field name; if the TabLayout class has no such
            // field, the catch below logs it and the tabs keep their default spacing.
            Field mTabStrip = tab.getClass().getDeclaredField("slidingTabIndicator");
            mTabStrip.setAccessible(true);

            LinearLayout tabStrip = (LinearLayout) mTabStrip.get(tab);

            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
//              设置tab左右间距 注意这里不能使用Padding
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                // The params above use width 0 and weight 1, so the strip is split evenly whatever
                // the label length; with start and end of 48, each side gets dip2px(31), since 17
                // is subtracted before conversion.
                params.setMargins(ScreenUtil.dip2px(start-17), 0, ScreenUtil.dip2px(end-17), 0);
                tabView.setLayoutParams(params);

                tabView.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
    }
}
