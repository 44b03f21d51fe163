/*
 * Shows a pull-to-refresh, load-more list of inspection records fetched through AirPresenter, and
 * opens a detail screen when a record is tapped. The fragment hands itself to the presenter as the
 * BaseNetworkInterface. getList starts a request, and the results come back into requestSuccess,
 * which appends them to the list the adapter binds from. loaddingFinish then stops whichever
 * animation is running and closes the progress dialog. The request's first argument is the number
 * of records already held, so a refresh empties the list first to request from the start.
 */
package com.zenvobex.mobile.agms.fragment.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.manage.InspectioDetailActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.model.ModelInspectionRecord;
import com.zenvobex.mobile.agms.utils.TimeUtil;
import com.zenvobex.mobile.agms.utils.adapter.CommonAdapter;
import com.zenvobex.mobile.agms.utils.adapter.CommonViewHolder;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡查记录,标题,时间,持续时间, 巡查员
 */
@SuppressLint("ValidFragment")
public class InspectionListFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface, View.OnClickListener {

    private View mView;
    private RecyclerView rv;
    private CommonAdapter adapter;
    /**
     * Backs the item click lookup and the request offset in getList; requestSuccess calls
     * notifyDataSetChanged after changing it.
     */
    private List<ModelInspectionRecord> list = new ArrayList<>();
    private SmartRefreshLayout refresh;
    private AirPresenter airPresenter;
    /**
     * Starts at 1 and grows by one for each non-empty response; the list is cleared on a response
     * only while it is still 1, and no code shown here resets it.
     */
    private int pageNum = 1;
    /**
     * Sent as the second argument of every request, so one full page holds 20 records.
     */
    private int pageSize = 20;

    public InspectionListFragment() {
    }

    @Override
    public void preData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and kept across onCreateView calls, so initData, the listeners
        // and the first getList run only on the first call.
        if (mView == null) {
            initData();
            initView(inflater, container);
        }
        // A kept view may still be attached to the previous container, and Android refuses to add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void initData() {
        airPresenter = new AirPresenter(this);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_event_list, container, false);
        rv = (RecyclerView) mView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        adapter = new CommonAdapter<ModelInspectionRecord>(mActivity, list, R.layout.item_inspection_list) {
            @Override
            public void convert(CommonViewHolder holder, final ModelInspectionRecord item) {
                holder.setText(R.id.tv_title, StringTool.processString(item.getGridName()));
                holder.setText(R.id.tv_content, StringTool.processString(item.getInspectionSummary()));
                holder.setText(R.id.tv_time, TimeUtil.stringToDateNoYear(item.getStartTime()));
                holder.setText(R.id.tv_person, "巡查人:" + StringTool.processString(item.getInspectionManName()));
                holder.setText(R.id.tv_duration, StringTool.processString(item.getInspectionDuration()));
            }
        };
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mActivity, InspectioDetailActivity.class);
                // The record at the tapped position is passed whole to the detail activity under
                // the key "model".
                intent.putExtra("model", list.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        setListener();
        getList();
    }

    private void setListener() {
        refresh = (SmartRefreshLayout) mView.findViewById(R.id.refresh);
        refresh.setRefreshHeader(new MaterialHeader(mActivity));
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing first makes list.size() zero, so the refresh requests from the start
                // instead of after the records already shown.
                list.clear();
                getList();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getList();
            }
        });
    }

    private void getList() {
        showProgress();
        // The first argument is the count already loaded, as a string: "0" on the first load, and
        // "20" after one full page of 20.
        airPresenter.getInspectionList(list.size() + "", pageSize + "");
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Only an animation that is actually running is finished, because this one callback ends
        // initial loads, refreshes and load-mores alike.
        if (refresh.isRefreshing()) {
            refresh.finishRefresh(true);
        }
        if (refresh.isLoading()) {
            refresh.finishLoadmore();
        }
        // Closes the dialog opened by showProgress in getList.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void requestSuccess(Object object) {
        // Only list results are handled; any other object is ignored.
        if (object instanceof List) {//数据列表list
            if (pageNum == 1) {
                list.clear();
            }
            // An empty page leaves both the list and pageNum unchanged and shows a toast saying
            // there is no more data.
            if (!CollectionUtils.isEmpty((List<ModelInspectionRecord>) object)) {
                list.addAll((List<ModelInspectionRecord>) object);
                pageNum++;
            } else {
                showToast("没有更多数据了");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestError(String error) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
