/*
 * Binds ModelValueFactor rows. Each row shows a name, a value and a horizontal bar split into a
 * colored part and a remainder, whose widths follow the factor's percent. All binding work happens
 * in setView, called from onBindViewHolder. The adapter holds the caller's list by reference.
 */
package com.zenvobex.mobile.agms.adapter;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelValueFactor;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

public class FactorsAdapter extends RecyclerView.Adapter<FactorsAdapter.ViewHolder> {

    private List<ModelValueFactor> listData;

    public FactorsAdapter(List<ModelValueFactor> mList) {
        listData = mList;
    }

    private void setView(ModelValueFactor model, ViewHolder mViewHolder, int position) {

        // Only the string "true" from getIsChiefly appends the (首污) marker to the name; any other
        // value, including null, shows the bare name.
        if("true".equals(model.getIsChiefly())){
            ViewUtil.setText(mViewHolder.tvName, model.getName()+"(首污)");
        }else {
            ViewUtil.setText(mViewHolder.tvName, model.getName());
        }
        ViewUtil.setText(mViewHolder.tvValue, model.getValue());//数值

        // Percent is read on a 0–100 scale and turned into layout weights for the two bar views.
        // For example, "35" gives 0.35 to the colored part and 0.65 to the rest, so the bar is 35%
        // filled.
        float weightValue = (float)(NumberUtil.parseDouble(model.getPercent())/100);
        float weightTemp = 1 - weightValue;

        mViewHolder.viewPercentValue.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,weightValue));
        mViewHolder.viewPercentTemp.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,weightTemp));

        String strcolor=model.getColor();
        // Colors may arrive without a leading #; for example, "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (!strcolor.startsWith("#")){
            strcolor="#"+strcolor;
        }
        mViewHolder.viewPercentValue.setBackgroundColor(Color.parseColor(strcolor));
    }

    @Override
    public FactorsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_factor, null);
        return new FactorsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FactorsAdapter.ViewHolder holder, final int position) {
        ModelValueFactor bean = listData.get(position);
        setView(bean, holder, position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView tvName;
        public TextView tvValue;
        public View viewPercentValue, viewPercentTemp;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvValue = (TextView) rootView.findViewById(R.id.tv_value);
            this.viewPercentValue = rootView.findViewById(R.id.view_percent_value);
            this.viewPercentTemp = rootView.findViewById(R.id.view_percent_temp);
        }
    }
}
