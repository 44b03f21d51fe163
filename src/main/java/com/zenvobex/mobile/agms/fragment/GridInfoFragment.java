/*
 * Shows the current monitor's area contacts and a list of ModelName entries, loaded through
 * AirPresenter. getInfo sends the request, and the reply comes back through the
 * BaseNetworkInterface callbacks. requestSuccess fills two contact cards and the shared datas list
 * that the adapter reads, and loaddingFinish stops the pull-down spinner. The request is sent
 * again on a pull-down or when an EventBus "switchMonitor" event arrives. The view is built on the
 * first onCreateView and reused after that, and tapping a call icon opens the dialer with that
 * contact's number.
 */
package com.zenvobex.mobile.agms.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.fragment.adapter.GridInfoAdapter;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelAreaManagerInfo;
import com.zenvobex.mobile.agms.model.ModelContact;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.bean.ModelName;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GridInfoFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface, View.OnClickListener {

    /**
     * Inflated once and kept for the fragment's life, so later onCreateView calls return the same
     * tree, loaded data included, instead of inflating a new one.
     */
    private View mView;
    private RecyclerView mRecyclerView;
    /**
     * Owned here and handed to GridInfoAdapter by reference; it is cleared and refilled in place,
     * so the adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<ModelName> datas = new ArrayList<>();
    private GridInfoAdapter mGridInfoAdapter;
    private AirPresenter airPresenter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView tvNameThis, tvRoleThis, tvMobileThis;
    private ImageView ivCallThis;
    /**
     * Set from each successful reply and read by onClick, so a tap on the call icon before the
     * first reply does nothing.
     */
    private ModelContact contactThis;

    private TextView tvNameUp, tvRoleUp, tvMobileUp;
    private ImageView ivCallUp;
    /**
     * Contact one level up; when a reply carries none, its whole card is hidden.
     */
    private ModelContact contactUp;
    private RelativeLayout layoutContactUp;


    @Override
    public void preData() {
        // Paired with the unregister in onDestroy, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call builds the view, wires the refresh listener and starts the first
        // load; setListener uses swipeRefreshLayout, so it must follow initView.
        if (mView == null) {
            initView(inflater, container);
            setListener();
            getInfo();
        }
        // A reused view may still be attached to the container from an earlier view creation, and
        // Android refuses to add a view that already has a parent, so it is detached first.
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
        // On a monitor switch the data for the newly selected monitor is fetched again; any other
        // event type is ignored.
        switch (eModel.getType()) {
            case "switchMonitor":
                getInfo();
                break;
        }
    }

    private void getInfo() {
        // The presenter is created lazily, reused for every request, and given this fragment as
        // its callback target.
        if (airPresenter == null) airPresenter = new AirPresenter(this);
        // Sends the current monitor id and type from MainApplication, with an empty second
        // argument; the result is delivered through the BaseNetworkInterface methods below.
        airPresenter.getAreaManagerInfo(
                MainApplication.getMonitorId(),
                "",
                MainApplication.getMonitorType());
    }

    private void setListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color
                        .c_03,
                R.color
                        .green,
                R.color
                        .orange,
                R.color
                        .red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // The end target set on the next line replaces the zero end offset given here, so the
        // spinner scales in and settles 100 px down.
        swipeRefreshLayout.setProgressViewOffset(true, 0, 0);
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reissues the same request; the spinner is stopped in loaddingFinish.
                getInfo();
            }
        });
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the caller of onCreateView adds the returned view itself.
        mView = inflater.inflate(R.layout.frag_grid_info, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeLayout);
        tvNameThis = (TextView) mView.findViewById(R.id.tv_name_this);
        tvRoleThis = (TextView) mView.findViewById(R.id.tv_role_this);
        ivCallThis = (ImageView) mView.findViewById(R.id.iv_call_this);
        ivCallThis.setOnClickListener(this);
        tvMobileThis = (TextView) mView.findViewById(R.id.tv_mobile_this);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_info);
        tvNameUp = (TextView) mView.findViewById(R.id.tv_name_up);
        tvRoleUp = (TextView) mView.findViewById(R.id.tv_role_up);
        ivCallUp = (ImageView) mView.findViewById(R.id.iv_call_up);
        ivCallUp.setOnClickListener(this);
        tvMobileUp = (TextView) mView.findViewById(R.id.tv_mobile_up);
        layoutContactUp = (RelativeLayout) mView.findViewById(R.id.layout_contact_up);
        // preView needs mRecyclerView, so it runs after all views are found.
        preView();
    }


    private void preView() {
        mGridInfoAdapter = new GridInfoAdapter(mActivity, datas);
        // Lets RecyclerView skip resizing itself when only the item contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mGridInfoAdapter);

    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Stops the spinner started by a pull-down gesture.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void requestSuccess(Object object) {
        // Any other reply type is ignored. Contacts are updated first, then the list is replaced
        // as a whole, so a reply with an empty list leaves no rows rather than keeping the old
        // ones.
        if (object instanceof ModelAreaManagerInfo) {
            ModelAreaManagerInfo model = (ModelAreaManagerInfo) object;
            if (model != null) {
                contactThis = model.getContactCurr();
                contactUp = model.getContactEnv();
                setContactView();
                datas.clear();
                if (!CollectionUtils.isEmpty(model.getDatas())) {
                    datas.addAll(model.getDatas());
                }
                mGridInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setContactView() {
        // A missing current contact leaves whatever text the card showed before, while a missing
        // upper contact hides its layout.
        if (contactThis != null) {
            ViewUtil.setText(tvNameThis, contactThis.getName());
            ViewUtil.setText(tvMobileThis, contactThis.getMobile());
            ViewUtil.setText(tvRoleThis, contactThis.getRole());
        }
        if (contactUp != null) {
            layoutContactUp.setVisibility(View.VISIBLE);
            ViewUtil.setText(tvNameUp, contactUp.getName());
            ViewUtil.setText(tvMobileUp, contactUp.getMobile());
            ViewUtil.setText(tvRoleUp, contactUp.getRole());
        } else layoutContactUp.setVisibility(View.GONE);


    }

    @Override
    public void requestError(String errorMsg) {

    }

    @Override
    public void onClick(View view) {
        // Each branch dials only when a contact with a non-empty number is known. ACTION_DIAL
        // opens the dialer with the number filled in but does not place the call.
        switch (view.getId()) {
            case R.id.iv_call_this:
                if (contactThis != null && !StringTool.isEmpty(contactThis.getMobile())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactThis.getMobile()));
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.iv_call_up:
                if (contactUp != null && !StringTool.isEmpty(contactUp.getMobile())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactUp.getMobile()));
                    mActivity.startActivity(intent);
                }
                break;
        }
    }
}
