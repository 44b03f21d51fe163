/*
 * Shows areas in a RecyclerView with two row layouts and hands the tapped area to a callback.
 * getItemViewType sorts rows by level, and onCreateViewHolder inflates the layout for that type.
 * setView writes the name and, if a ClickGrid was registered, adds a listener that passes the
 * bound ModelAreaBase itself. setList swaps the whole backing list and redraws every row.
 */
package com.zenvobex.mobile.agms.activity.area.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

    ClickGrid mClickGrid;
    private List<ModelAreaBase> datas;
    private Context context;
    private int c42, neededColor, cf5, cff;

    public interface ClickGrid {
        void onGridClick(ModelAreaBase area);
    }

    public void setOnItemClickLitener(ClickGrid mClickGrid) {
        this.mClickGrid = mClickGrid;
    }

    public GridAdapter(Context context, List<ModelAreaBase> mList) {
        this.datas = mList;
        this.context = context;
        setColor();
    }

    @Override
    public int getItemViewType(int position) {
        ModelAreaBase bean = datas.get(position);
        // Level "1" or "2" gives type 1, shown with item_grid_single; any other level, null
        // included, gives type 2, so a level "3" area is shown with item_grid_double.
        if ("1".equals(bean.getLevel()) || "2".equals(bean.getLevel())) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Holds the new list by reference; notifyDataSetChanged then rebinds all rows, so item counts
     * and view types are recomputed from it.
     */
    public void setList(List<ModelAreaBase> mList) {
        this.datas = mList;
        notifyDataSetChanged();
    }

    private void setColor() {
        c42 = context.getResources().getColor(R.color.c_42);
        neededColor = context.getResources().getColor(R.color.needed_color);
        cf5 = context.getResources().getColor(R.color.c_f5);
        cff = context.getResources().getColor(R.color.white);
    }


    private void setView(final ModelAreaBase model, ViewHolder mViewHolder, final int position) {
        ViewUtil.setText(mViewHolder.tvName, model.getName());

        if (mClickGrid != null) {
            mViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the model captured at bind time, so the callback gets the same area
                    // whose name the row shows.
                    mClickGrid.onGridClick(model);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One ViewHolder class serves both layouts, and each holder takes its text view from the
        // id tv_name.
        ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_single, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_double, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ModelAreaBase bean = datas.get(position);
        setView(bean, holder, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }
}
