/*
 * Shows one inspection record in detail: the inspector, duration, distance and summary text, then
 * a vertical list of the record's content entries. Each entry has its time, address and
 * description, a colored type label and a horizontal strip of pictures. refreshData is the only
 * path for data into the view: it copies the model's fields into the text views and refills datas,
 * which the adapter binds from. initView calls it last, so a model supplied earlier appears as
 * soon as the views exist. As in the other fragments, the inflated view is kept and reused across
 * onCreateView calls.
 */
package com.zenvobex.mobile.agms.fragment.manage;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.event.adapter.RecordPicAdapter;
import com.zenvobex.mobile.agms.adapter.SpaceItemDecoration;
import com.zenvobex.mobile.agms.adapter.SpaceItemRight;
import com.zenvobex.mobile.agms.model.ModelInspectionContent;
import com.zenvobex.mobile.agms.model.ModelInspectionDetail;
import com.zenvobex.mobile.agms.utils.TimeUtil;
import com.zenvobex.mobile.agms.utils.adapter.CommonAdapter;
import com.zenvobex.mobile.agms.utils.adapter.CommonViewHolder;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 巡检记录详情
 */
public class InspectionRecordDetailFragment extends BaseFragment {

    private View mView;
    private ModelInspectionDetail model;
    private TextView tvPerson;
    private TextView tvDuration;
    private TextView tvDistance;
    private TextView tvContent;
    private RecyclerView recyclerViewRecord;
    /**
     * Entries bound by the adapter; refreshData empties it and refills it from the model's content
     * list.
     */
    private List<ModelInspectionContent> datas = new ArrayList<>();
    private CommonAdapter adapter;

    /**
     * This can be called again with a new model; datas is cleared first so earlier items never
     * remain, and a null model leaves the list empty while the text views keep their old values.
     * A model that comes before the view exists is kept until initView shows it.
     */
    public void refreshData(ModelInspectionDetail model) {
        this.model = model;
        // The adapter is created in initView only after every text view has been found, so a
        // non-null adapter means all view fields are ready.
        if (adapter == null) {
            return;
        }
        datas.clear();
        if (model != null) {
            ViewUtil.setText(tvPerson, StringTool.processString(model.getInspectionManName()));
            ViewUtil.setText(tvDuration, StringTool.processString(model.getInspectionDuration()));
            ViewUtil.setText(tvDistance, StringTool.processString(model.getDistance()));
            ViewUtil.setText(tvContent, StringTool.processString(model.getInspectionSummary()));
            datas.addAll(model.getInspectionContentList());
        }
        adapter.notifyList(datas);
    }

    @Override
    public void preData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only once per instance, which also keeps the outer item
        // decoration from being added twice.
        if (mView == null) {
            initView(inflater, container);
        }
        // A kept view may still belong to a previous container, and Android refuses to add a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_inspection_record_detail, container, false);
        tvPerson = (TextView) mView.findViewById(R.id.tv_person);
        tvDuration = (TextView) mView.findViewById(R.id.tv_duration);
        tvDistance = (TextView) mView.findViewById(R.id.tv_distance);
        tvContent = (TextView) mView.findViewById(R.id.tv_content);

        recyclerViewRecord = (RecyclerView) mView.findViewById(R.id.rv_record);

        adapter = new CommonAdapter<ModelInspectionContent>(mActivity, datas, R.layout.item_inspection_event_list) {
            @Override
            public void convert(CommonViewHolder holder, ModelInspectionContent item) {
                // Time, address and description are joined with newlines into one text, so each
                // appears on its own line in the same TextView.
                holder.setText(R.id.tv_time, TimeUtil.stringToDateNoYear(item.getCreateTime()) +
                        "\n" + StringTool.processString(item.getAddress()) + "\n" +
                        StringTool.processString(item.getDescription()));
                TextView tvType = (TextView) holder.getView(R.id.tv_type);
                ViewUtil.setText(tvType, StringTool.processString(item.getIncidentName()));
                // Types 0, 1 and 2 each set a fixed background color; any other value sets none,
                // so the label keeps the background from its layout or from the entry it was last
                // bound to.
                switch (item.getDescribeType()) {
                    case 0:
                        tvType.setBackgroundColor(Color.parseColor("#674EA4"));
                        break;
                    case 1:
                        tvType.setBackgroundColor(Color.parseColor("#F44655"));
                        break;
                    case 2:
                        tvType.setBackgroundColor(Color.parseColor("#43CC70"));
                        break;
                }
                RecordPicAdapter recordPicAdapter;
                if (!StringTool.isEmpty(item.getPictureIds())) {
                    // pictureIds holds comma-separated values, so "a,b" gives two pictures; each
                    // value is passed to RecordPicAdapter as it is.
                    String[] urls = item.getPictureIds().split(",");
                    recordPicAdapter = new RecordPicAdapter(mActivity, Arrays.asList(urls));
                } else {
                    // Having no ids still gets an empty adapter, so a recycled strip stops showing
                    // the pictures of the entry it was last bound to.
                    recordPicAdapter = new RecordPicAdapter(mActivity, new ArrayList<String>());
                }

                // A new horizontal manager is made on each bind because a LayoutManager can belong
                // to only one RecyclerView; it replaces the strip's previous one.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                RecyclerView rvPic = (RecyclerView) holder.getView(R.id.rv_pic);
                rvPic.setHasFixedSize(true);
                rvPic.setLayoutManager(linearLayoutManager);
                // convert runs each time a holder is rebound: the spacing is added to a rvPic once.
                if (rvPic.getItemDecorationCount() == 0)
                    rvPic.addItemDecoration(new SpaceItemRight(ScreenUtil.dip2px(8)));
                rvPic.setAdapter(recordPicAdapter);
            }
        };
        recyclerViewRecord.setHasFixedSize(true);
        recyclerViewRecord.setLayoutManager(new LinearLayoutManager(mActivity));
        // Spacing built from 0 dp and 8 dp converted to pixels; it is added here because initView
        // runs only while mView is null.
        recyclerViewRecord.addItemDecoration(new SpaceItemDecoration(
                ScreenUtil.dip2px(0), ScreenUtil.dip2px(8)));
        recyclerViewRecord.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        refreshData(model);
    }

    private void preView() {
    }
}
