/*
 * Fills a grid of text options and draws the entry at selectPosition in white on one background
 * and the rest in the grid text colour on another. The position is fixed in the constructor and
 * there is no setter, so changing the highlight means building a new adapter.
 */
package com.zenvobex.mobile.agms.activity.pat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

/**
 * Options of a filter popup (status or type); the entry at selectPosition, the current filter, is
 * highlighted.
 */
public class PatSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mDatas;
    /**
     * Index into mDatas; a value outside 0 to size-1, such as -1, highlights no entry.
     */
    private int selectPosition;

    public PatSelectAdapter(Context mContext, List<String> mDatas, int selectPosition) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        // Unlike the other list adapters here, this has no null check, so mDatas must not be null.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_gridfactor, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_factor);
        // Each branch sets both text colour and background because convertView may be a recycled
        // row that still has the other state.
        if (position == selectPosition) {
            // ARGB value for opaque white.
            tvName.setTextColor(0xFFFFFFFF);
            tvName.setBackgroundResource(R.drawable.bgd_tv_neededcolor);
        } else {
            tvName.setTextColor(mContext.getResources().getColor(R.color.grid_item_tv_color));
            tvName.setBackgroundResource(R.drawable.bgd_tv_pre_neededcolor);
        }
        ViewUtil.setText(tvName, mDatas.get(position));
        return convertView;
    }
}
