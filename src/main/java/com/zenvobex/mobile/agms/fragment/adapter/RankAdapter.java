/*
 * Renders ranking rows: rank, monitor name, the value drawn as a coloured bar whose length is the
 * value's share of maxValue, and the chief pollutant when the factor is AQI. The caller sets the
 * factor and maxValue through the setters before the rows are bound. A row tap is passed to
 * ClickRank together with the row position.
 */
package com.zenvobex.mobile.agms.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelRank;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

/**
 * 排行
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {
    private List<ModelRank> listData;
    private Context context;
    /**
     * Denominator for every bar's width; it stays at 0 until setMaxValue is called, so the caller
     * must set it before binding.
     */
    private double maxValue;
    /**
     * Compared with "AQI" after toUpperCase is applied, so "aqi" also matches; it must be non-null
     * whenever a row is bound.
     */
    private String factor;
    private String isMonitor;
    ClickRank mClickRank;

    public void setOnItemClickLitener(ClickRank clickRank) {
        this.mClickRank = clickRank;
    }

    /**
     * Receives the adapter position of the tapped row, which the caller uses to index its own
     * list.
     */
    public interface ClickRank {
        void onAnchorClick(int position);
    }

    public RankAdapter(Context context, String monitor, String factor, List<ModelRank> mList) {
        this.context = context;
        this.isMonitor = monitor;
        this.factor = factor;
        this.listData = mList;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setMonitorType(String s) {
        isMonitor = s;
    }

    private void setView(final ModelRank model, final ViewHolder mViewHolder, final int position) {
        ViewUtil.setText(mViewHolder.tvRank, model.getRank());
        ViewUtil.setText(mViewHolder.tvMonitorName, model.getName());
        // The pollutant view is shown or hidden in both branches because holders are recycled
        // between AQI and non-AQI rows.
        if ("AQI".equals(factor.toUpperCase())) {
            mViewHolder.tvPollutant.setVisibility(View.VISIBLE);
            ViewUtil.setText(mViewHolder.tvPollutant, model.getChieflyPollutant());
        } else {
            mViewHolder.tvPollutant.setVisibility(View.GONE);
        }
        setValue(model, mViewHolder);

        // The listener is attached only if a ClickRank was registered before binding, and it
        // captures the position as it was at bind time.
        if (mClickRank != null) {
            mViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickRank.onAnchorClick(position);
                }
            });
        }
    }

    private void setValue(ModelRank model, ViewHolder mViewHolder) {
        double currValue = NumberUtil.parseDouble(model.getValue());
        // A parsed value below zero is treated as missing: the text shows "--" and the colour
        // block below uses grey.
        if (currValue < 0) {
            ViewUtil.setText(mViewHolder.tvFactor, "--");
        } else {
            ViewUtil.setText(mViewHolder.tvFactor, model.getValue());
        }

        // 条形长度按当前值与最大值之比分配，并保证不低于最小比例
        float weightValue = (float) (currValue / maxValue);
        float balanceValue;
        if ("AQI".equals(factor.toUpperCase())) {
            if (maxValue > 450) balanceValue = 0.45f;
            else balanceValue = 0.35f;
        } else {
            balanceValue = 0.25f;
        }
        // Example: factor PM2.5, maxValue 200, value 30 gives 0.15, which is raised to 0.25. For
        // AQI, a floor of 0.45 applies when maxValue is above 450 and 0.35 otherwise. A value of 0
        // keeps a bar of zero width. A missing value such as -1/200 is below the floor, so it is
        // also raised and drawn grey.
        if (weightValue != 0 && weightValue < balanceValue){
            weightValue = balanceValue;
        }
        // The two weights add up to 1 inside the row's LinearLayout, and width 0 lets the weights
        // alone decide how the row is split.
        float weightTemp = 1 - weightValue;
        mViewHolder.tvFactor.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weightValue));
        mViewHolder.vPercent.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weightTemp));

        String strColor = model.getColor();
        if (!StringTool.isEmpty(strColor)) {
            // Colours may arrive without a leading '#', so one is added; for example "ff7e00"
            // becomes "#ff7e00" before Color.parseColor.
            if (!strColor.startsWith("#")) {
                strColor = "#" + strColor;
            }
            if (currValue < 0) {
                mViewHolder.tvFactor.setBackgroundColor(Color.parseColor("#e5e3ed"));
            } else {
                mViewHolder.tvFactor.setBackgroundColor(Color.parseColor(strColor));
            }
        } else {
            // Grey is also used when the model has no colour at all.
            mViewHolder.tvFactor.setBackgroundColor(Color.parseColor("#e5e3ed"));
        }
    }

    @Override
    public RankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank, parent, false);
        return new RankAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RankAdapter.ViewHolder holder, final int position) {
        final ModelRank bean = listData.get(position);
        setView(bean, holder, position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout layoutItem;
        public TextView tvRank;
        public TextView tvMonitorName;
        public TextView tvFactor;
        public View vPercent;
        public TextView tvPollutant;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tvRank = (TextView) rootView.findViewById(R.id.tv_rank);
            this.tvMonitorName = (TextView) rootView.findViewById(R.id.tv_monitor_name);
            this.tvFactor = (TextView) rootView.findViewById(R.id.tv_factor);
            this.vPercent = rootView.findViewById(R.id.view_percent);
            this.tvPollutant = (TextView) rootView.findViewById(R.id.tv_pollutant);
            this.layoutItem = (LinearLayout) rootView.findViewById(R.id.layout_item);
        }
    }
}
