/*
 * Main screen that binds five bottom tabs to a ViewPager whose pages come from MaintabAdapter,
 * built from a fragment class array in the same order as the tab items. On create it also
 * registers with PgyUpdateManager, whose callback shows a dialog with the new version's name and
 * notes and starts the download on confirm. Two static fields are shared with other screens:
 * isShowDetailInfo, which DetailActivity sets false while shown and true when destroyed, and
 * collectMonitors, cleared when this activity is destroyed. Back needs two presses within 2
 * seconds to finish.
 */
package com.zenvobex.mobile.agms.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.adapter.MaintabAdapter;
import com.zenvobex.mobile.agms.fragment.HomePageFragment;
import com.zenvobex.mobile.agms.fragment.MapFragment;
import com.zenvobex.mobile.agms.activity.more.MineFragment;
import com.zenvobex.mobile.agms.fragment.RankingFragment;
import com.zenvobex.mobile.agms.fragment.manage.ManagerFragment;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.agms.view.TabView;
import com.zenvobex.mobile.base.BaseActivity;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.ArrayList;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class MainTabActivity extends BaseActivity{
    /**
     * Static, so its value outlives any single activity instance and is shared with
     * DetailActivity.
     */
    public static boolean isShowDetailInfo =true;
    /** 收藏的站点集合，页面销毁时清空 */
    public static ArrayList<ModelAreaBase> collectMonitors =new ArrayList<>();
    @Override
    public void preData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        setStatusBar(R.color.main_color);
        initView();
        updateAPP();
    }

    /**
     * 蒲公英检测版本
     */
    private void  updateAPP(){
        PgyUpdateManager.register(this, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(final String result) {
                // 将新版本信息封装到AppBean中
                final AppBean appBean = getAppBeanFromString(result);
                new AlertDialog.Builder(MainTabActivity.this)
                        .setTitle("新版本：V"+appBean.getVersionName())
                        .setMessage(appBean.getReleaseNote())
                        .setNegativeButton(
                                "稍后再说",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Starts the download from the URL carried by the parsed
                                        // update info.
                                        startDownloadTask(
                                                MainTabActivity.this,
                                                appBean.getDownloadURL());
                                    }
                                }).show();
            }

            @Override
            public void onNoUpdateAvailable() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        collectMonitors.clear();
    }

    private void initView() {
        PageBottomTabLayout tab = findViewById(R.id.tab_main);
        // Tab order must match fragmentArray, because setupWithViewPager maps tab index to page
        // index: the fourth item "管控" opens ManagerFragment even though it uses the menu5 icons.
        NavigationController navigationController = tab.custom()
                .addItem(newItem(R.drawable.ic_menu1_1, R.drawable.ic_menu1_2, "首页"))
                .addItem(newItem(R.drawable.ic_menu2_1, R.drawable.ic_menu2_2, "地图"))
                .addItem(newItem(R.drawable.ic_menu3_1, R.drawable.ic_menu3_2, "排名"))
                .addItem(newItem(R.drawable.ic_menu5_1, R.drawable.ic_menu5_2, "管控"))
                .addItem(newItem(R.drawable.ic_menu4_1, R.drawable.ic_menu4_2, "更多"))
                .build();
        Class fragmentArray[] = {HomePageFragment.class, MapFragment.class,
                RankingFragment.class, ManagerFragment.class,MineFragment.class};

        //得到viewpage
        ViewPager viewPager = findViewById(R.id.viewPager);
        //setAdapter
        viewPager.setAdapter(new MaintabAdapter(mContext,fragmentManager,fragmentArray));
        // With five pages, a limit of 5 keeps every page alive, so switching tabs never recreates
        // a fragment.
        viewPager.setOffscreenPageLimit(5);
        //绑定
        navigationController.setupWithViewPager(viewPager);
    }

    /**
     * 新建一个tab
     * @param drawable 正常
     * @param checkedDrawable 选中
     * @param text 名字
     * @return BaseTabItem
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        TabView mainTab = new TabView(this);
        mainTab.initialize(drawable, checkedDrawable, text);
        // ARGB value: white with alpha 0x99, so unselected labels are dimmed.
        mainTab.setTextDefaultColor(0x99ffffff);
        mainTab.setTextCheckedColor(Color.WHITE);
        return mainTab;
    }

    /**
     * Starts at 0, so the first back press is always far more than 2000 ms later and only shows
     * the toast.
     */
    long firstTime;
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // E.g. press at t, next at t+1500 ms: difference 1500 ≤ 2000, so finish; at t+2500 ms the
        // toast shows again and t+2500 becomes the new reference.
        if (secondTime - firstTime > 2000) {
            // 如果两次按键时间间隔大于2秒，则不退出
            showToast("再按一次退出程序");
            // 更新firstTime
            firstTime = secondTime;
        } else {
            finish();
        }
    }
}
