/*
 * Binds a list of areas to single-text rows in a RecyclerView and reports taps by row position.
 * The constructor resolves four colors once. setView then gives each row its name and either the
 * selected or the unselected color pair, depending on whether the area's select flag is "1". It
 * attaches a click listener only if a callback was set before that row was bound.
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

public class AnchorAdapter extends RecyclerView.Adapter<AnchorAdapter.ViewHolder> {

    ClickAnchor mClickAnchor;
    private List<ModelAreaBase> listData;
    private Context context;
    /**
     * Resolved once in setColor so binding does no resource lookups; c42 text on cff marks
     * selected rows, neededColor text on cf5 marks the rest.
     */
    private int c42, neededColor, cf5, cff;

    public interface ClickAnchor {
        void onAnchorClick(int position);
    }

    public void setOnItemClickLitener(ClickAnchor mClickAnchor) {
        this.mClickAnchor = mClickAnchor;
    }

    public AnchorAdapter(Context context, List<ModelAreaBase> mList) {
        this.listData = mList;
        this.context = context;
        setColor();
    }

    private void setColor() {
        c42 = context.getResources().getColor(R.color.c_42);
        neededColor = context.getResources().getColor(R.color.needed_color);
        cf5 = context.getResources().getColor(R.color.c_f5);
        cff = context.getResources().getColor(R.color.white);
    }

    private void setView(final ModelAreaBase model, ViewHolder mViewHolder, final int position) {
        ViewUtil.setText(mViewHolder.tvName, model.getName());
        // Only the exact string "1" counts as selected; null or any other value gets neededColor
        // text on a cf5 background.
        if ("1".equals(model.getIsSelect())) {
            mViewHolder.tvName.setTextColor(c42);
            mViewHolder.tvName.setBackgroundColor(cff);
        } else {
            mViewHolder.tvName.setTextColor(neededColor);
            mViewHolder.tvName.setBackgroundColor(cf5);
        }

        if (mClickAnchor != null) {
            mViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not one looked up at
                    // tap time.
                    mClickAnchor.onAnchorClick(position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // listData is the list given to the constructor, held by reference, so the caller's later
        // changes show up on the next bind.
        final ModelAreaBase bean = listData.get(position);
        setView(bean, holder, position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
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
