/*
 * Backs a grid of factor names in which at most one cell, chosen by position when the adapter is
 * built, is drawn highlighted and the rest plain. getView reuses each cell's ViewHolder through
 * the view tag. It then recolors the cell on every call, because a recycled cell may still carry
 * the other style.
 */
package com.zenvobex.mobile.agms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

public class FactorSelectAdapter extends BaseAdapter{
    List<ModelFactor> mDatas;
    /**
     * Index of the highlighted cell. It is fixed at construction, and a value outside 0..size-1
     * highlights no cell.
     */
    int itemposition;
    Context mContext;
    public FactorSelectAdapter(Context mContext,List<ModelFactor>mDatas,int itemposition) {
        this.mDatas=mDatas;
        this.mContext=mContext;
        this.itemposition=itemposition;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_item_gridfactor, parent, false);
            holder.tv_factor = (TextView) convertView.findViewById(R.id.tv_item_factor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the text color and the background, so a recycled cell never keeps the
        // highlight. For example, with itemposition 2 only cell 2 gets white text.
        if (itemposition==position){
            holder.tv_factor.setTextColor(0xFFFFFFFF);
            holder.tv_factor.setBackgroundResource(R.drawable.bgd_tv_neededcolor);
        }else {
            holder.tv_factor.setTextColor(mContext.getResources().getColor(R.color.grid_item_tv_color));
            holder.tv_factor.setBackgroundResource(R.drawable.bgd_tv_pre_neededcolor);
        }
        ViewUtil.setText(holder.tv_factor, mDatas.get(position).getName());
        return convertView;
    }

    public class ViewHolder{
         TextView tv_factor;
    }
}
