/*
 * Binds each ModelAlarm to one row and reports a tap as the row's adapter position to a
 * ClickAlarm. The caller looks that position up in the same list it passed in. Type and status
 * strings from the model are mapped to fixed labels and colours, and the other fields are shown as
 * they come.
 */
package com.zenvobex.mobile.agms.activity.pat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelAlarm;
import com.zenvobex.mobile.agms.utils.TimeUtil;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

/**
 * Rows of the patrol list: pollution events ("event") and data alarms ("alarm"), each with its
 * name, handling status (undo, doing, done), content, grid, distance from the user (as the
 * server words it) and time. The caller's list is held by
 * reference, so its changes show after notifyDataSetChanged.
 */
public class PatListAdapter extends RecyclerView.Adapter<PatListAdapter.ViewHolder> {
    private List<ModelAlarm> listData;
    /**
     * Null until setOnItemClickLitener is called; taps made before that are ignored.
     */
    private ClickAlarm mClickAlarm;

    public PatListAdapter(List<ModelAlarm> listData) {
        this.listData = listData;
    }

    public void setOnItemClickLitener(ClickAlarm mClickAlarm) {
        this.mClickAlarm = mClickAlarm;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pat_list, parent, false));
        // The listener is made once per holder, not once per bind, so it reads the position at tap
        // time instead of keeping the one the row was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A row that is being removed or whose data is changing has no position, and such
                // a tap is dropped.
                if (mClickAlarm != null && position != RecyclerView.NO_POSITION) {
                    mClickAlarm.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelAlarm model = listData.get(position);
        // Any type other than "alarm", null included, is labelled as a pollution event.
        ViewUtil.setText(holder.tvType, "alarm".equals(model.getType()) ? "数据报警" : "污染事件");
        ViewUtil.setText(holder.tvName, model.getName());
        ViewUtil.setText(holder.tvContent, model.getContent());
        ViewUtil.setText(holder.tvGrid, model.getGridName());
        ViewUtil.setText(holder.tvDistance, model.getDistance());
        ViewUtil.setText(holder.tvTime, TimeUtil.stringToDateNoSS(model.getTime()));
        String status;
        int color;
        // Equality is tested on the literal, so a null or unknown status falls to the last branch
        // and shows as not handled, in red.
        if ("done".equals(model.getStatus())) {
            status = "已处理";
            color = R.color.green;
        } else if ("doing".equals(model.getStatus())) {
            status = "处理中";
            color = R.color.orange;
        } else {
            status = "未处理";
            color = R.color.red;
        }
        ViewUtil.setText(holder.tvStatus, status);
        // color holds a resource id, and getColor turns it into the colour value that setTextColor
        // expects; passing the id itself would give a wrong colour.
        holder.tvStatus.setTextColor(holder.itemView.getResources().getColor(color));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is drawn.
        return listData == null ? 0 : listData.size();
    }

    /**
     * Finds the row's seven text views once, when the holder is made, so a bind does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType, tvName, tvStatus, tvContent, tvGrid, tvDistance, tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvGrid = itemView.findViewById(R.id.tv_grid);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Receives the adapter position of the tapped row, not its ModelAlarm.
     */
    public interface ClickAlarm {
        void onItemClick(int position);
    }
}
