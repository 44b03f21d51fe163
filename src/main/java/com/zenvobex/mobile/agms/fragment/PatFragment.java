/*
 * Lists alarm records page by page, filtered by a status label and a type label that the user
 * picks from popup lists, and opens a detail screen when a record is tapped. Each load goes
 * through getAlarmList, which turns the two visible labels into request codes and asks
 * AirPresenter for page pageNum. The presenter answers through requestSuccess, requestError and
 * loaddingFinish. Pull-to-refresh, a label change and an EventBus message all restart at page 1,
 * while load-more reuses pageNum, which only requestSuccess advances. The shared list backs the
 * adapter, so it is changed in place and the adapter is then notified.
 */
package com.zenvobex.mobile.agms.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.pat.AddEventActivity;
import com.zenvobex.mobile.agms.activity.pat.PatDetailActivity;
import com.zenvobex.mobile.agms.activity.pat.adapter.PatListAdapter;
import com.zenvobex.mobile.agms.activity.pat.adapter.PatSelectAdapter;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.model.ModelAlarm;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable,BaseNetworkInterface,View.OnClickListener {
    private View mView;
    private ImageView ivLeft, ivRight;
    private TextView tvTitle, tvStatus, tvType;
    /**
     * Popup choices in a fixed order; getAlarmList maps index 0 to 3 to the codes all, undo, doing
     * and done, so reordering them changes what is requested.
     */
    private List<String> status = new ArrayList<>();
    /**
     * Type choices whose index 0 to 2 maps to all, event and alarm in getAlarmList.
     */
    private List<String> types = new ArrayList<>();
    private AirPresenter airPresenter;
    private PopupWindow popupWindowFactor;
    private GridView gridView;
    private SmartRefreshLayout refresh;
    private PatSelectAdapter patSelectAdapter;
    private RecyclerView rv;
    private PatListAdapter adapter;
    /**
     * The same list object is handed to PatListAdapter, so it must be cleared or appended in place
     * rather than replaced, or the adapter would keep showing the old list.
     */
    private List<ModelAlarm> list = new ArrayList<>();

    /**
     * pageNum is the next page to request, starting at 1; pageSize is sent unchanged with every
     * request.
     */
    private int pageNum = 1, pageSize = 20;
    /**
     * Sent to the presenter as these fixed strings; nothing in this class changes them.
     */
    private String latitude = "0", longitude = "0";

    @Override
    public void preData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and kept, and initData also runs only here, so the EventBus
        // registration happens once per fragment instance and matches the single unregister in
        // onDestroy.
        if (null == mView) {
            initData();
            initView(inflater, container);
        }
        // When the pager asks for the view again, the kept view may still hang on its old parent,
        // and adding a view that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initData() {
        // Needed for the Refresh subscriber below and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        airPresenter = new AirPresenter(this);
        status.add("全部状态");
        status.add("未处理");
        status.add("处理中");
        status.add("已处理");


        types.add("全部类型");
        types.add("污染事件");
        types.add("数据报警");
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_pat, container, false);
        ivLeft = (ImageView) mView.findViewById(R.id.iv_left);
        ivLeft.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        ViewUtil.setText(tvTitle, "发现");
        ivRight = (ImageView) mView.findViewById(R.id.iv_right);
        ivRight.setImageResource(R.mipmap.ic_add);
        ivRight.setOnClickListener(this);
        tvStatus = (TextView) mView.findViewById(R.id.tv_status);
        // Starts on the label at index 1 of status, so the first request asks for undo records;
        // tvType likewise starts on index 1 of types, giving event.
        ViewUtil.setText(tvStatus, "未处理");
        tvStatus.setOnClickListener(this);
        tvType = (TextView) mView.findViewById(R.id.tv_type);
        ViewUtil.setText(tvType, "污染事件");
        tvType.setOnClickListener(this);
        rv = (RecyclerView) mView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new PatListAdapter(list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickLitener(new PatListAdapter.ClickAlarm() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, PatDetailActivity.class);
                // position comes from the adapter, which draws from this same list, so it indexes
                // the record that was shown.
                intent.putExtra("model", list.get(position));
                startActivity(intent);
            }
        });

        setListener();
        // First load of page 1; setListener must run before it because loaddingFinish reads the
        // refresh layout.
        getAlarmList();
    }

    private void setListener() {
        refresh = (SmartRefreshLayout) mView.findViewById(R.id.refresh);
        //刷新
        refresh.setRefreshHeader(new MaterialHeader(mActivity));
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes requestSuccess clear the old rows before adding the
                // new ones.
                pageNum = 1;
                getAlarmList();

            }
        });
        //加载更多
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNum is left unchanged here because it already points at the next page,
                // having been advanced by requestSuccess after the last non-empty page.
                getAlarmList();
            }
        });


    }

    /**
     * Any String posted on the default EventBus arrives here on the main thread; only the
     * refreshPatList message acts, and autoRefresh takes the same path as a pull, through
     * onRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(String isRefesh) {
        if ("refreshPatList".equals(isRefesh)) {
            refresh.autoRefresh();
        }
    }

    private void getAlarmList() {
        showProgress();
        // Stays all if the label matches no entry; example: with the label at index 2 of status
        // shown, statusCode becomes doing.
        String statusCode = "all";
        String statusLabel = tvStatus.getText().toString();
        if (status.get(0).toString().equals(statusLabel)) {
            statusCode = "all";
        } else if (status.get(1).toString().equals(statusLabel)) {
            statusCode = "undo";
        } else if (status.get(2).toString().equals(statusLabel)) {
            statusCode = "doing";
        } else if (status.get(3).toString().equals(statusLabel)) {
            statusCode = "done";
        }

        String typeCode = "all";
        String typeLabel = tvType.getText().toString();
        if (types.get(0).toString().equals(typeLabel)) {
            typeCode = "all";
        } else if (types.get(1).toString().equals(typeLabel)) {
            typeCode = "event";
        } else if (types.get(2).toString().equals(typeLabel)) {
            typeCode = "alarm";
        }
        airPresenter.getAlarmList(latitude, longitude, typeCode, statusCode, pageNum, pageSize);
    }

    /**
     * 筛选
     *
     * @param datas
     */
    private void showPopupWindow(final List<String> datas, final TextView tvSelect) {
        // A new popup and adapter are built on each tap, and the adapter gets the index of the
        // entry matching the label now shown so that choice can be marked.
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.layout_factors_pop, null);
        gridView = (GridView) contentView
                .findViewById(R.id.gv_view);
        gridView.setNumColumns(1);
        for (int i = 0; i < datas.size(); i++) {
            if (tvSelect.getText().toString().equals(datas.get(i).toString())) {
                patSelectAdapter = new PatSelectAdapter(mActivity, datas, i);
            }
        }
        gridView.setAdapter(patSelectAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //更换标题
                ViewUtil.setText(tvSelect, datas.get(position).toString());
                // A new filter makes the loaded pages stale, so loading restarts at page 1.
                pageNum = 1;
                getAlarmList();
                popupWindowFactor.dismiss();
            }
        });
        // The final true makes the popup focusable; together with the background drawable set
        // below, a touch outside it or the back key dismisses it.
        popupWindowFactor = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowFactor.setTouchable(true);
        popupWindowFactor.setBackgroundDrawable(new BitmapDrawable());
        popupWindowFactor.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        int[] location = new int[2];
        tvSelect.getLocationOnScreen(location);
        // Opens upward when the label sits in the lower half of the screen and downward otherwise;
        // example: on a 1920-pixel-high screen, a label whose top is at y 1200 is past 960, so the
        // popup goes ScreenUtil.dip2px(150) above that top, at ScreenUtil.dip2px(20) from the left
        // in both cases.
        if (location[1] > ScreenUtil.getHeight() / 2) {
            popupWindowFactor.showAtLocation(tvSelect, Gravity.NO_GRAVITY, ScreenUtil.dip2px(20), location[1] - ScreenUtil.dip2px(150));
        } else {
            popupWindowFactor.showAtLocation(tvSelect, Gravity.NO_GRAVITY, ScreenUtil.dip2px(20), location[1] + ScreenUtil.dip2px(30));
        }

    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Ends whichever of the pull-to-refresh or load-more animations started this request, then
        // closes the progress dialog if it is showing.
        if (refresh.isRefreshing()) {
            refresh.finishRefresh(true);
        }

        if (refresh.isLoading()) {
            refresh.finishLoadmore();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void requestSuccess(Object dataCollection) {
        if (dataCollection instanceof List) {
            // Page 1 replaces the rows rather than adding to them.
            if (pageNum == 1) {
                list.clear();
            }
            // Only a non-empty page advances pageNum; example: page 1 with 20 rows leaves 20 rows
            // and pageNum 2, and if page 2 comes back empty the toast shows and pageNum stays 2,
            // so the next load-more asks for page 2 again.
            if (!CollectionUtils.isEmpty((Collection<?>) dataCollection)) {
                list.addAll((Collection<? extends ModelAlarm>) dataCollection);
                pageNum++;
            } else {
                showToast("没有更多数据了");
            }
            // Runs even for an empty page 1, so cleared rows also vanish from the screen.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestError(String error) {
        // The list could not be asked for, which an empty or unchanged list alone would not tell.
        showToast("网络连接失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                // Opens the event-adding screen through goActivity, passing INTENT_KEY with an
                // empty string.
                goActivity(AddEventActivity.class, "INTENT_KEY", "");
                break;
            case R.id.tv_status:
                showPopupWindow(status, tvStatus);
                break;
            case R.id.tv_type:
                showPopupWindow(types, tvType);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription begun in initData so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }
}
