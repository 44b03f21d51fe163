/*
 * Lists unhandled events near one inspection, whose id arrives as the "INTENT_KEY" string extra.
 * It builds a single EventListFragment of type "nearEvent" with status "undo" and that id, and
 * puts it in a pager with one empty title. The TabLayout is hidden, since there is only one page
 * to show. The right icon opens the add-event screen with the same id, or shows a toast when the
 * id is empty.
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
import com.zenvobex.mobile.utils.StringTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :附近事件页面
 */

public class NearEventActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mTabNames = new ArrayList<>();//每项标题
    private ImageView ivClose, ivRight;
    private TextView tvTitleName;
    private EventListFragment unDoEventFrag;
    /**
     * Null when the intent carries no extra; the fragment receives it as is, while the add action
     * checks it first.
     */
    private String inspectionId;


    @Override
    public void preData() {
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null) {
            inspectionId = getIntent().getStringExtra("INTENT_KEY");
        }
        // The third argument is empty on the alarm and event lists; here it carries the inspection
        // id.
        unDoEventFrag = new EventListFragment("nearEvent","undo",inspectionId);
        fragments.add(unDoEventFrag);
        // One empty title matches the single fragment; the hidden tab bar never shows it.
        mTabNames.add("");
    }


    private void initView() {
        setContentView(R.layout.activity_event_list);
        setStatusBar(R.color.main_color);
        mTablayout = (TabLayout) findViewById(R.id.main_tablayout);
        // Hidden rather than removed, so setupWithViewPager and setTabLine below still run on it
        // with nothing shown on screen.
        mTablayout.setVisibility(View.GONE);

        tvTitleName = (TextView) findViewById(R.id.tv_title);
        tvTitleName.setText("附近事件");
        ivClose = (ImageView) findViewById(R.id.iv_left);
        ivClose.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        // Unlike the event list, the add icon stays visible here for every caller.
        ivRight.setOnClickListener(this);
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
                // Only an id that StringTool.isEmpty rejects as empty is blocked with a toast; any
                // other id opens the add screen with it.
                if (!StringTool.isEmpty(inspectionId))
                goActivity(AddEventActivity.class,"INTENT_KEY",inspectionId);
                else
                    showToast("巡查id为空");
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
            // If the private strip field is not found, the catch blocks log it and nothing else
            // changes.
            Field mTabStrip = tab.getClass().getDeclaredField("slidingTabIndicator");
            mTabStrip.setAccessible(true);

            LinearLayout tabStrip = (LinearLayout) mTabStrip.get(tab);

            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
//              设置tab左右间距 注意这里不能使用Padding
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                // For 48 and 48 each margin is dip2px(31); the weight-1, width-0 params spread the
                // single tab across the strip.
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
