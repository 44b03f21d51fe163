/*
 * Binds each ModelAlarm to an item_alarm_list row showing name, time formatted by TimeUtil, and
 * content. It hides the divider on the last row and forwards row taps, by position, to a
 * ClickAlarm listener. The list is held by reference, so changes the owner makes show up after a
 * notify call.
 */
package com.zenvobex.mobile.agms.activity.alarm.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelAlarm;
import com.zenvobex.mobile.agms.utils.TimeUtil;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

/**
 * 列表条目设置
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ViewHolder> {
    private Context context;
    private List<ModelAlarm> listData;
    /**
     * When null, rows get no click handler; setView checks it on every bind.
     */
    ClickAlarm mClickAlarm;
    public void setOnItemClickLitener(ClickAlarm mClickAlarm)
    {
        this.mClickAlarm = mClickAlarm;
    }
    public AlarmAdapter(Context context,List<ModelAlarm> mList){
        // Stored by reference, not copied, so getItemCount and binding read the caller's current
        // contents.
        this.listData=mList;
        this.context=context;
    }

    private void setView(final ModelAlarm model, ViewHolder mViewHolder, final int position){
        ViewUtil.setText(mViewHolder.tvName,model.getName());
        ViewUtil.setText(mViewHolder.tvTime, TimeUtil.stringToDateNoSS(model.getTime()));
        ViewUtil.setText(mViewHolder.tvContent,model.getContent());

        // E.g. with 3 items, position 2 hides the divider; other positions show it again, because
        // recycled holders may carry GONE from an earlier bind.
        if(position == listData.size()-1){
            mViewHolder.viewLine.setVisibility(View.GONE);
        }else {
            mViewHolder.viewLine.setVisibility(View.VISIBLE);
        }
        if(mClickAlarm != null){
            mViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound.
                    mClickAlarm.onAlarmClick(position);
                }
            });
        }

    }

    @Override
    public AlarmAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 给ViewHolder设置布局文件
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_list, parent,false);
        return new AlarmAdapter.ViewHolder(view);
    }

    //    获取数据 并且赋值
    @Override
    public void onBindViewHolder(AlarmAdapter.ViewHolder holder, final int position) {
        // 给ViewHolder设置元素

        ModelAlarm bean = listData.get(position);
        setView(bean,holder,position);
    }

    @Override
    public int getItemCount() {
        // 返回数据总数
        return listData.size();
    }
    // 自定义ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public  TextView tvName;
        public TextView tvTime;
        public  TextView tvContent;
        public RelativeLayout layoutItem;
        public View viewLine;

        /**
         * Looks up the row's views once so each bind can reuse them.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            layoutItem = rootView.findViewById(R.id.layout_item);
            tvName = rootView.findViewById(R.id.tv_name);
            tvTime = rootView.findViewById(R.id.tv_time);
            tvContent = rootView.findViewById(R.id.tv_content);
            viewLine = rootView.findViewById(R.id.view_line);
        }
    }
    /**
     * Implemented by the host screen to react to a tapped row's position.
     */
    public interface ClickAlarm {
        void onAlarmClick(int position);
    }
}
