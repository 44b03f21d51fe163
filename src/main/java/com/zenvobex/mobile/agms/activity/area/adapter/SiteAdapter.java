/*
 * Lists areas in a RecyclerView where only entries marked "SITE" can be tapped. getItemViewType
 * and setView test the same isMonitor value. "SITE" entries use item_grid_double and, when a
 * ClickSite is registered, get a listener that passes the bound ModelAreaBase. Every other entry
 * uses item_site_single and gets no listener. setList swaps the backing list and rebinds all rows.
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

public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.ViewHolder> {

    ClickSite mClickSite;
    private List<ModelAreaBase> datas;
    private Context context;
    private int c42, neededColor, cf5, cff;

    public interface ClickSite {
        void onSiteClick(ModelAreaBase area);
    }

    public void setOnItemClickLitener(ClickSite mClickSite) {
        this.mClickSite = mClickSite;
    }

    public SiteAdapter(Context context, List<ModelAreaBase> mList) {
        this.datas = mList;
        this.context = context;
        setColor();
    }

    /**
     * Holds the new list by reference; notifyDataSetChanged rebinds every row, so counts and view
     * types are recomputed from it.
     */
    public void setList(List<ModelAreaBase> mList) {
        this.datas = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ModelAreaBase bean = datas.get(position);
        // "SITE" gives type 2 and anything else gives type 1; an entry whose isMonitor is null
        // therefore gets item_site_single and no listener.
        if ("SITE".equals(bean.getIsMonitor())) {
            return 2;
        } else {
            return 1;
        }
    }

    private void setColor() {
        c42 = context.getResources().getColor(R.color.c_42);
        neededColor = context.getResources().getColor(R.color.needed_color);
        cf5 = context.getResources().getColor(R.color.c_f5);
        cff = context.getResources().getColor(R.color.white);
    }


    private void setView(final ModelAreaBase model, ViewHolder mViewHolder, int position) {
        ViewUtil.setText(mViewHolder.tvName, model.getName());
        // No listener is cleared for other entries, and this is fine because they use a different
        // view type, so a recycled type 1 holder has never been given a site listener.
        if ("SITE".equals(model.getIsMonitor())){
            if (mClickSite != null) {
                mViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickSite.onSiteClick(model);
                    }
                });
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Type 1 inflates item_site_single and type 2 inflates item_grid_double; both are read
        // through the same tv_name id.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_site_single, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_double, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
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
