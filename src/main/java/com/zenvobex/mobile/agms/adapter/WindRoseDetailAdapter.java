/*
 * Binds a list of wind-rose records into RecyclerView rows, each showing a wind-speed text, a time
 * label and a direction icon. The constructor fixes the list and a time-granularity string.
 * onCreateViewHolder inflates a row and caches its three views in the ViewHolder, and
 * onBindViewHolder fills them from the record at the given position. The granularity decides which
 * character range of each record's time string is shown, and the direction code picks one of eight
 * arrow drawables.
 */
package com.zenvobex.mobile.agms.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelWindRose;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

/**
 * 风玫瑰明细列表Adapter
 */
public class WindRoseDetailAdapter extends RecyclerView.Adapter<WindRoseDetailAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Held by reference rather than copied, so the caller's list backs both getItemCount and
     * binding; after changing it, call a notify method on this adapter.
     */
    private List<ModelWindRose> mDatas;

    /**
     * Compared case-sensitively against HOUR, DAY and WEEK; null or any other value falls to the
     * last branch of onBindViewHolder.
     */
    private String dateType ;

    public WindRoseDetailAdapter(Context context, List<ModelWindRose> datats ,String pdateType) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        dateType = pdateType;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = mInflater.inflate(R.layout.layout_item_wrdetail, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.iv_wr_wd = (ImageView) view.findViewById(R.id.iv_wr_wd);
        viewHolder.tv_wr_ws = (TextView) view.findViewById(R.id.tv_wr_ws);
        viewHolder.tv_wr_time = (TextView) view.findViewById(R.id.tv_wr_time);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ViewUtil.setText(viewHolder.tv_wr_ws,mDatas.get(i).getWs());
        // 按时间粒度截取时间字符串中需要显示的部分
        if("HOUR".equals(dateType)){
            // Takes characters 14 and 15 only; a time string shorter than 16 characters throws
            // StringIndexOutOfBoundsException here, and the same holds for the end bounds below.
            ViewUtil.setText(viewHolder.tv_wr_time,mDatas.get(i).getTime().substring(14,16));
        }else if("DAY".equals(dateType)){
            ViewUtil.setText(viewHolder.tv_wr_time,mDatas.get(i).getTime().substring(11,13));

        }else if("WEEK".equals(dateType)){
            ViewUtil.setText(viewHolder.tv_wr_time,mDatas.get(i).getTime().substring(8,13));
        }else{
            // Any other granularity, including null, shows everything from index 8 to the end of
            // the string.
            ViewUtil.setText(viewHolder.tv_wr_time,mDatas.get(i).getTime().substring(8));

        }




        // An empty direction, or a code outside the eight, clears the icon to a transparent
        // drawable, so a recycled view keeps no old icon.
        if(!StringTool.isEmpty(mDatas.get(i).getWd())){
            String st =mDatas.get(i).getWd();
            if("N".equals(st)){
                viewHolder.iv_wr_wd.setImageResource(R.drawable.pic_north);
            }else if("NW".equals(st)){
                viewHolder.iv_wr_wd.setImageResource(R.drawable.pic_nw);
            }else if("W".equals(st)){
                viewHolder.iv_wr_wd.setImageResource(R.drawable.pic_west);
            }else if("SW".equals(st)){
                viewHolder.iv_wr_wd.setImageResource(R.drawable.pic_sw);
            }else if("S".equals(st)){
                viewHolder.iv_wr_wd.setImageResource(R.drawable.pic_sorth);
            }else if("SE".equals(st)){
                viewHolder.iv_wr_wd.setImageResource(R.drawable.pic_se);
            }else if("E".equals(st)){
                viewHolder.iv_wr_wd.setImageResource(R.drawable.pic_east);
            }else if("NE".equals(st)){
                viewHolder.iv_wr_wd.setImageResource(R.drawable.pic_ne);
            }else{
                viewHolder.iv_wr_wd.setImageResource(R.drawable.ic_transparent);
            }

        }else{
            viewHolder.iv_wr_wd.setImageResource(R.drawable.ic_transparent);
        }

    }

    /**
     * The three views are filled by onCreateViewHolder, not by this constructor, so a holder built
     * anywhere else has null views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_wr_wd;
        TextView tv_wr_ws;
        TextView tv_wr_time;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
