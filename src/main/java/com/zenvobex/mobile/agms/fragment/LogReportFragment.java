package com.zenvobex.mobile.agms.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.area.AreaSelectActivity;
import com.zenvobex.mobile.agms.activity.manage.InspectionTraceActivity;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

/**
 * 日志填报: shows the patrol area, lets the user pick another one and starts a patrol.
 */
public class LogReportFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, View.OnClickListener {

    /**
     * Only results for this request code refresh the view.
     */
    private static final int REQUEST_AREA = 1;
    private View mView;
    private TextView tvArea;

    /**
     * Nothing is read before the view is built.
     */
    @Override
    public void preData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Built once and kept in mView, so each later call returns the same view with its
        // listeners.
        if (mView == null) {
            initView(inflater, container);
        }
        // The cached view may still sit in the container it was last shown in.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Refreshed every time the view is shown, since the patrol area may have changed while it
        // was away.
        setAreaView();
        return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_log_report, container, false);
        tvArea = (TextView) mView.findViewById(R.id.tv_area);
        mView.findViewById(R.id.layout_area).setOnClickListener(this);
        mView.findViewById(R.id.btn_start).setOnClickListener(this);
    }

    private void setAreaView() {
        // Precondition: getInspectionModelAreaBase() does not return null.
        ViewUtil.setText(tvArea, MainApplication.getInspectionModelAreaBase().getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_area:
                // With a "type" extra the picker hands the chosen grid back as a result instead of
                // switching the app's monitor area.
                goActivityForResult(AreaSelectActivity.class, REQUEST_AREA, "type", "inspection");
                break;
            case R.id.btn_start:
                // The patrol screen reads its grid from MainApplication.getInspectionModelAreaBase().
                goActivity(InspectionTraceActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AreaSelectActivity has already stored the picked grid through
        // MainApplication.setInspectionModelAreaBase, so only the view is refreshed here.
        if (requestCode == REQUEST_AREA && resultCode == Activity.RESULT_OK) {
            setAreaView();
        }
    }
}
