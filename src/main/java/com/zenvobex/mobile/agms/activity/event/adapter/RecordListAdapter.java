/*
 * Shows a vertical list of event disposal records, each with the handler's name, a formatted time,
 * the content, a bracketed status and a horizontal strip of pictures. Each row holds its own
 * nested RecyclerView. On every bind, setView gives that nested list a new RecordPicAdapter built
 * from the record's comma-separated picture ids, so a recycled row never keeps pictures from the
 * record it showed before. The adapter reads the caller's list only by position and size, so the
 * caller must call a notify method after it changes that list.
 */
package com.zenvobex.mobile.agms.activity.event.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.adapter.SpaceItemRight;
import com.zenvobex.mobile.agms.model.event.ModelEventRecord;
import com.zenvobex.mobile.agms.utils.TimeUtil;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {
    /**
     * The constructor stores the caller's list reference as it is, so changes the owner makes to
     * that list are what this adapter shows.
     */
    private List<ModelEventRecord> datas;
    private Context context;

    public RecordListAdapter(Context context, List<ModelEventRecord> mList) {
        this.datas = mList;
        this.context = context;
    }

    /**
     * Binds one record. This runs on every rebind of a recycled holder.
     */
    private void setView(ModelEventRecord model, ViewHolder mViewHolder, int position) {
        ViewUtil.setText(mViewHolder.tvName, model.getDisposalMan());
        // The disposal time string is parsed as a long and passed to TimeUtil.stringToDateNoSS,
        // and the result is displayed.
        ViewUtil.setText(mViewHolder.tvTime, TimeUtil.stringToDateNoSS(NumberUtil.parseLong(model.getDisposalTime())));
        ViewUtil.setText(mViewHolder.tvContent, model.getDisposalContent());
        // The brackets are added only around a non-empty status, so a status "done" shows as
        // "【done】" and an empty status never shows a bare "【】".
        if (!StringTool.isEmpty(model.getDisposalStatus()))
            ViewUtil.setText(mViewHolder.tvStatus, "【" + model.getDisposalStatus() + "】");
        else ViewUtil.setText(mViewHolder.tvStatus, model.getDisposalStatus());
        RecordPicAdapter recordPicAdapter;
        // An id string "a,b,c" splits into three ids and gives a three-picture strip. With no ids
        // the strip gets an empty adapter, so it still replaces any pictures left from an earlier
        // bind.
        if (!StringTool.isEmpty(model.getPictureIds())) {
            String[] picIds = model.getPictureIds().split(",");
            recordPicAdapter = new RecordPicAdapter(context, Arrays.asList(picIds));
        } else
            recordPicAdapter = new RecordPicAdapter(context, new ArrayList<>());
        // setLayoutManager replaces whatever manager the recycled holder had, so a new horizontal
        // manager per bind is safe.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mViewHolder.recyclerViewPic.setHasFixedSize(true);
        mViewHolder.recyclerViewPic.setLayoutManager(linearLayoutManager);
        // One 8dp right spacing per picture list, however often its holder is rebound.
        if (mViewHolder.recyclerViewPic.getItemDecorationCount() == 0)
            mViewHolder.recyclerViewPic.addItemDecoration(new SpaceItemRight(ScreenUtil.dip2px(8)));
        // Setting the adapter last swaps in this record's pictures after the layout manager and
        // decoration are in place.
        mViewHolder.recyclerViewPic.setAdapter(recordPicAdapter);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, which is the current size of
        // the shared list.
        ModelEventRecord bean = datas.get(position);
        setView(bean, holder, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's views once per inflated row so that rebinding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvStatus;
        public TextView tvTime;
        public TextView tvContent;
        public RecyclerView recyclerViewPic;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_user);
            this.tvStatus = (TextView) rootView.findViewById(R.id.tv_status);
            this.tvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.tvContent = (TextView) rootView.findViewById(R.id.tv_content);
            this.recyclerViewPic = (RecyclerView) rootView.findViewById(R.id.rv_pic);
        }
    }
}
