/*
 * Binds a list of site records to RecyclerView rows, each showing name, site type, a value with a
 * background chosen by value band, update time and chief pollutant. While binding a row, setView
 * also compares its type name with the rows just before and after it. Equal adjacent type names
 * then collapse into a single header, and the divider line appears between rows of the same type.
 * Taps on a row are handed to a ClickSite listener by position.
 */
package com.zenvobex.mobile.agms.activity.list.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelSiteData;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

public class SiteListAdapter extends RecyclerView.Adapter<SiteListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Rows are read by index both for binding and for the neighbour checks, so the order of this
     * list decides how type headers group.
     */
    private List<ModelSiteData> modelSiteDataList;
    private ClickSite mClickSite;

    public SiteListAdapter(Context context, List<ModelSiteData> modelSiteDataList) {
        this.mContext = context;
        this.modelSiteDataList = modelSiteDataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_site_list, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelSiteData modelSiteData = modelSiteDataList.get(position);
        setView(modelSiteData, holder, position);
    }

    /**
     * Fills every view of the holder from one record, then sets header and divider visibility from
     * the neighbouring records, then attaches the click handler.
     */
    private void setView(final ModelSiteData modelSiteData, ViewHolder holder, final int position) {
        ViewUtil.setText(holder.tv_name, modelSiteData.getName());
        ViewUtil.setText(holder.tv_type, modelSiteData.getSiteTypeName());
        ViewUtil.setText(holder.tv_level, modelSiteData.getValue());
        // The band picture replaces the default background; for example a value of "120" is above
        // 100 and not above 150, so the row gets aqi_gis_3.
        int pictureResourceId = getPictureResourceId(modelSiteData.getValue());
        if (pictureResourceId != -1) {
            holder.tv_level.setBackgroundResource(pictureResourceId);
        } else {
            holder.tv_level.setBackgroundResource(R.drawable.aqi_gis_0);
        }
        ViewUtil.setText(holder.tv_time, modelSiteData.getUpdateTime());
        ViewUtil.setText(holder.tv_aqi, modelSiteData.getChieflyPollutant());
        // The first row keeps its type header; a later row hides it when its type name equals the
        // previous row's. For example the types A, A, B show headers on rows 0 and 2.
        if (position != 0) {
            ModelSiteData modelTemp = modelSiteDataList.get(position - 1);

            if (modelTemp.getSiteTypeName() != null && modelSiteData.getSiteTypeName() != null) {
                if (modelSiteData.getSiteTypeName().equals(modelTemp.getSiteTypeName())) {
                    holder.tv_type.setVisibility(View.GONE);
                } else {
                    holder.tv_type.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.tv_type.setVisibility(View.VISIBLE);
        }
        // The divider under a row is shown when the next row has the same type name and hidden on
        // the last row, so for the types A, A, B only row 0 gets a line.
        if (position != modelSiteDataList.size() - 1) {
            ModelSiteData modelTemp = modelSiteDataList.get(position + 1);
            if (modelTemp.getSiteTypeName() != null && modelSiteData.getSiteTypeName() != null) {
                if (modelSiteData.getSiteTypeName().equals(modelTemp.getSiteTypeName())) {
                    holder.line.setVisibility(View.VISIBLE);
                } else {
                    holder.line.setVisibility(View.GONE);
                }
            }
        } else {
            holder.line.setVisibility(View.GONE);
        }
        // The position is captured when the row is bound. mClickSite is called directly, so
        // setOnItemClickLitener must have been called before a row is tapped.
        holder.ll_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickSite.onSiteClick(position);
            }
        });
    }

    /**
     * Stores the single listener that receives row taps; a second call replaces the first.
     */
    public void setOnItemClickLitener(ClickSite mOnItemClickLitener) {
        this.mClickSite = mOnItemClickLitener;
    }

    public interface ClickSite {
        void onSiteClick(int position);
    }

    /**
     * Parses the value and maps it onto seven bands with upper bounds 0, 50, 100, 150, 200 and
     * 300, and anything higher. For example 0 or below gives aqi_gis_0, 75 gives aqi_gis_2 and 301
     * gives aqi_gis_6.
     */
    public int getPictureResourceId(String value) {
        int aqi = NumberUtil.parseInteger(value);
        return aqi <=0 ? R.drawable.aqi_gis_0 :
               aqi <=50 ? R.drawable.aqi_gis_1 :
               aqi <=100 ? R.drawable.aqi_gis_2 :
               aqi <=150 ? R.drawable.aqi_gis_3 :
               aqi <=200 ? R.drawable.aqi_gis_4 :
               aqi <=300 ? R.drawable.aqi_gis_5 :
                    R.drawable.aqi_gis_6;
    }

    @Override
    public int getItemCount() {
        return modelSiteDataList.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding a recycled row reuses
     * them without searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_type;
        private TextView tv_level;
        private TextView tv_time;
        private TextView tv_aqi;
        private View line;
        private LinearLayout ll_site;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_level = (TextView) itemView.findViewById(R.id.tv_level);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_aqi = (TextView) itemView.findViewById(R.id.tv_aqi);
            line=  itemView.findViewById(R.id.line);
            ll_site = (LinearLayout) itemView.findViewById(R.id.ll_site);
        }
    }

}
