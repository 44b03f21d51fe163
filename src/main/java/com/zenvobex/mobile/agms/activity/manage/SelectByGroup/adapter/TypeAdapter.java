/*
 * Feeds department names to a popup list as one text row each and colours the row at
 * selectPosition apart from the rest. The caller sets that position with setSelectPosition and
 * then redraws the list, and getView reads the position again on every bind.
 */
package com.zenvobex.mobile.agms.activity.manage.SelectByGroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.ArrayList;

/**
 * Department names of the picker's title popup; the row at the select position is shown in the
 * main colour, the others in the plain text colour.
 */
public class TypeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mDatas;
    /**
     * -1 matches no row, so until setSelectPosition is called every row uses the plain colour.
     */
    private int selectPosition = -1;

    public TypeAdapter(Context mContext, ArrayList<String> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    /**
     * Only stores the index; rows already on screen keep their colours until the list redraws, for
     * example after notifyDataSetChanged.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is drawn; getItem and getView index the list
        // directly.
        return mDatas == null ? 0 : mDatas.size();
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
        // A recycled row is reused as it comes and only its text and colour are reset below, so
        // both must be set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_type, parent, false);
        }
        TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
        ViewUtil.setText(tvType, mDatas.get(position));
        // Chosen on every bind, so a recycled row that was highlighted before loses the main
        // colour when it shows another position.
        tvType.setTextColor(mContext.getResources().getColor(
                position == selectPosition ? R.color.main_color : R.color.black_text));
        return convertView;
    }
}
