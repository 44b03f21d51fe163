/*
 * A fragment that shows the disposal records of one event or one alarm, chosen by the id and the
 * isEvent flag given to its constructor. Only the first onCreateView inflates the view and sends
 * the request. Later calls return the cached view after detaching it from its old parent.
 * AirPresenter reports back through requestSuccess, which takes the records from the first
 * ModelPatInfo in the result and copies them into datas. datas is the list the adapter reads, and
 * refreshData then tells the adapter to redraw.
 */
package com.zenvobex.mobile.agms.activity.event.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.event.adapter.RecordListAdapter;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.SpaceItemDecoration;
import com.zenvobex.mobile.agms.model.ModelPatInfo;
import com.zenvobex.mobile.agms.model.event.ModelEventRecord;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The lint warning is suppressed because of the extra constructor. The system recreates fragments
 * through the no-argument constructor, and in that case id stays null and isEvent stays false.
 */
@SuppressLint("ValidFragment")
public class RecordListFragment extends BaseFragment implements BaseNetworkInterface {
    private View mView;
    private String id;
    private RecyclerView recyclerViewRecord;
    private boolean isEvent;
    private AirPresenter airPresenter;
    /**
     * The adapter reads this same list object, so refreshData changes its contents in place and
     * never assigns a new list to the field.
     */
    private ArrayList<ModelEventRecord> datas = new ArrayList<>();
    private RecordListAdapter mRecordListAdapter;

    public RecordListFragment() {
    }

    public RecordListFragment(String id, boolean isEvent) {
        this.id = id;
        this.isEvent = isEvent;
    }

    @Override
    public void preData() {
        // The presenter is given this fragment, and its results come back through the
        // BaseNetworkInterface methods below.
        airPresenter = new AirPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mView is null only the first time, so inflating and the network request happen once for
        // each fragment instance.
        if (mView == null) {
            initView(inflater, container);
            requestData();
        }
        // Android does not allow adding a view that already has a parent, so the cached view is
        // detached before it is returned again.
        ViewGroup group = (ViewGroup) mView.getParent();
        if (group != null) {
            group.removeView(mView);
        }
        return mView;
    }

    /**
     * isEvent picks which presenter call loads the detail: the event detail when true, the alarm
     * detail when false.
     */
    private void requestData() {
        if (isEvent)
            airPresenter.getEventDetail(id);
        else
            airPresenter.getAlarmDetail(id);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_record_list, container, false);
        recyclerViewRecord = (RecyclerView) mView.findViewById(R.id.rv_record);
        preView();
    }

    private void preView() {
        mRecordListAdapter = new RecordListAdapter(mActivity, datas);
        recyclerViewRecord.setHasFixedSize(true);
        recyclerViewRecord.setLayoutManager(new LinearLayoutManager(mActivity));
        // The spacing decoration is added here without a count check, which is safe because
        // preView runs only when the view is first inflated.
        recyclerViewRecord.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dip2px(0), ScreenUtil.dip2px(8)));
        recyclerViewRecord.setAdapter(mRecordListAdapter);
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // The dialog is dismissed only when it exists and is showing, so this finish callback is
        // harmless when no progress dialog was opened.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }
    }

    @Override
    public void requestSuccess(Object object) {
        // A result that is not a list, is an empty list, or has no ModelPatInfo first is ignored,
        // and the records already on screen stay.
        if (object instanceof List && !CollectionUtils.isEmpty((Collection) object)) {
            if (((List) object).get(0) instanceof ModelPatInfo) {
                ModelPatInfo modelPatInfo = (ModelPatInfo) ((List) object).get(0);
                refreshData((ArrayList<ModelEventRecord>) modelPatInfo.getRecords());
            }
        }
    }

    private void refreshData(ArrayList<ModelEventRecord> records) {
        // Null or empty records leave datas empty, and the notify call still runs so the list on
        // screen is cleared.
        datas.clear();
        if (!CollectionUtils.isEmpty(records)) {
            datas.addAll(records);
        }
        mRecordListAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestError(String msg) {

    }
}
