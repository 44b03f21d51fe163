/*
 * Binds a list of name/value pairs to item_grid_info rows and hides the divider line under the
 * last row. The adapter holds the caller's list reference rather than a copy, so the caller's
 * later changes appear after a notify call.
 */
package com.zenvobex.mobile.agms.fragment.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.bean.ModelName;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

/**
 * 九宫格
 */
public class GridInfoAdapter extends RecyclerView.Adapter<GridInfoAdapter.ViewHolder> {
    private List<ModelName> listData;
    private Context context;

    public GridInfoAdapter(Context context, List<ModelName> mList) {
        this.listData = mList;
        this.context = context;
    }

    /**
     * Visibility is set in both branches because holders are recycled; with 4 items, position 3
     * hides the line and positions 0 to 2 show it.
     */
    private void setView(final ModelName model, GridInfoAdapter.ViewHolder mViewHolder, int position) {
        ViewUtil.setText(mViewHolder.tvName, model.getName());
        ViewUtil.setText(mViewHolder.tvValue, model.getValue());

        // 最后一项不显示分割线
        if (position == listData.size() - 1) {
            mViewHolder.viewLine.setVisibility(View.GONE);
        } else {
            mViewHolder.viewLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public GridInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_info, parent, false);
        return new GridInfoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GridInfoAdapter.ViewHolder holder, final int position) {
        final ModelName bean = listData.get(position);
        setView(bean, holder, position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * The child views are looked up once per holder and reused each time the holder is bound
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RelativeLayout layoutItem;
        public TextView tvName;
        public TextView tvValue;
        public View viewLine;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.layoutItem = (RelativeLayout) rootView.findViewById(R.id.layout_item);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvValue = (TextView) rootView.findViewById(R.id.tv_value);
            this.viewLine = rootView.findViewById(R.id.view_line);
        }
    }
}
