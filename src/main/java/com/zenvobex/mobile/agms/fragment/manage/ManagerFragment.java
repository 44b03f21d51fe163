/*
 * Builds the management home screen: a title bar showing the current monitor name, tiles that open
 * the statistics, inspection, event and pollution-source screens, and two embedded chart
 * fragments. initData registers with EventBus, creates the presenter and schedules the child
 * fragments. initView then inflates and wires the views. Both run only on the first onCreateView
 * call for an instance. A "switchMonitor" event on the bus refreshes the title, and onDestroy
 * unregisters from the bus. The presenter is created, but no request is started in this code.
 */
package com.zenvobex.mobile.agms.fragment.manage;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.area.AreaSelectActivity;
import com.zenvobex.mobile.agms.activity.manage.CountWebActivity;
import com.zenvobex.mobile.agms.activity.manage.EventListActivity;
import com.zenvobex.mobile.agms.activity.manage.InspectionActivity;
import com.zenvobex.mobile.agms.activity.pat.AddEventActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理页面
 */
public class ManagerFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface, View.OnClickListener {

    private View mView;
    private TextView tvEvent;//事件
    private TextView tvManage;//统计数据
    private TextView tvInspection;//巡查
    private TextView tvPollute;//污染源
    private TextView tvTitle;
    private ImageView ivLeft;
    private ImageView ivRight;
    private EventRateFragment eventRateFragment;
    private EventPieFragment eventPieFragment;
    private AirPresenter airPresenter;

    public ManagerFragment() {
    }

    @Override
    public void preData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Guarding on mView keeps EventBus registration and the child fragment transaction to one
        // time per instance.
        if (mView == null) {
            initData();
            initView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void initData() {
        // EventBus rejects registering the same subscriber twice, which is one reason this runs
        // only behind the mView check; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        airPresenter = new AirPresenter(this);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        eventRateFragment = new EventRateFragment();
        transaction.replace(R.id.fram_rate, eventRateFragment);

        eventPieFragment = new EventPieFragment("1");
        transaction.replace(R.id.fram_pie, eventPieFragment);
        // commit only schedules the transaction, so it runs after onCreateView has returned the
        // inflated view that holds fram_rate and fram_pie.
        transaction.commit();
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_manage, container, false);
        ivLeft = (ImageView) mView.findViewById(R.id.iv_left);
        // INVISIBLE, unlike GONE, keeps the icon's space, so the title stays in the same place in
        // the bar.
        ivLeft.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        // The name is read from MainApplication only at build time; later changes reach the title
        // through onMessageEvent.
        ViewUtil.setText(tvTitle, MainApplication.getMonitorName());
        tvTitle.setOnClickListener(this);

        ivRight = (ImageView) mView.findViewById(R.id.iv_right);
        ivRight.setImageResource(R.mipmap.ic_add);
        ivRight.setOnClickListener(this);

        tvManage = (TextView) mView.findViewById(R.id.tv_manage);
        tvInspection = (TextView) mView.findViewById(R.id.tv_inspection);
        tvEvent = (TextView) mView.findViewById(R.id.tv_event);
        tvPollute = (TextView) mView.findViewById(R.id.tv_pollute);

        tvPollute.setOnClickListener(this);
        tvEvent.setOnClickListener(this);
        tvInspection.setOnClickListener(this);
        tvManage.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread, since the handler writes to tvTitle; only the "switchMonitor"
     * type is acted on, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EModel eModel) {
        switch (eModel.getType()) {
            case "switchMonitor":
                tvTitle.setText(MainApplication.getMonitorName());
                break;
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // This screen has no refresh layout, so only the progress dialog needs closing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void requestSuccess(Object object) {
        if (object instanceof List) {//数据列表list
        }
    }

    @Override
    public void requestError(String error) {

    }

    @Override
    public void onClick(View v) {
        // Each id opens one screen: the event list gets INTENT_KEY "event" from the event tile and
        // "alarm" from the pollution tile, and the add screen gets an empty value.
        switch (v.getId()) {
            case R.id.tv_title:
                goActivity(AreaSelectActivity.class);
                break;
            case R.id.iv_right:
                goActivity(AddEventActivity.class, "INTENT_KEY", "");
                break;
            case R.id.tv_manage:
                goActivity(CountWebActivity.class);
                break;
            case R.id.tv_inspection:
                goActivity(InspectionActivity.class);
                break;
            case R.id.tv_event:
                goActivity(EventListActivity.class, "INTENT_KEY",
                        "event");
                break;
            case R.id.tv_pollute:
                goActivity(EventListActivity.class, "INTENT_KEY",
                        "alarm");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bus keeps a reference to each registered subscriber, so without this it would go on
        // delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
