/*
 * Shows the detail view for one area by hosting a HomePageFragment built with "detail" in this
 * activity's frame. preData stores the application-wide ModelAreaBase, then replaces it with the
 * intent's "model" extra when that extra has a non-empty id; otherwise it shows a toast and
 * finishes. onDestroy puts the stored model back and sets MainTabActivity.isShowDetailInfo to true
 * again, undoing the false set in onCreate.
 */
package com.zenvobex.mobile.agms.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.fragment.HomePageFragment;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.LogUtil;
import com.zenvobex.mobile.utils.StringTool;

public class DetailActivity extends BaseActivity {
    private FrameLayout mDetailFramLayout;
    private HomePageFragment homePageFragment;
    private ModelAreaBase modelAreaBase;

    @Override
    public void preData() {
        // Keep the current global model so onDestroy can restore it after this screen has swapped
        // in its own.
        modelAreaBase = MainApplication.getModelAreaBase();
        Intent intent  = getIntent();
        if(intent != null){
            // A missing extra gives null here and falls to the else branch; if the intent itself
            // is null, neither branch runs.
            ModelAreaBase temp =(ModelAreaBase)getIntent().getSerializableExtra("model");
            if(temp != null){
                LogUtil.e(temp.toString());
            }
            if(temp != null && !StringTool.isEmpty(temp.getId())){
                MainApplication.setModelAreaBase(temp);
            }else {
                showToast("id为空");
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail);
        setStatusBar(R.color.main_color);
        // The main screen reads this flag while a detail screen is open; onDestroy sets it back.
        MainTabActivity.isShowDetailInfo = false;
        mDetailFramLayout = (FrameLayout) findViewById(R.id.fram_layout_detail);
        setDefaultFragment();
    }

    /**
     * 设置默认Fragment
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        homePageFragment = new HomePageFragment("detail");
        // replace removes any fragment already in the frame before adding this one.
        transaction.replace(R.id.fram_layout_detail, homePageFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainTabActivity.isShowDetailInfo = true;
        MainApplication.setModelAreaBase(modelAreaBase);
    }
}
