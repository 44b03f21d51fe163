/*
 * Lists followed areas. Each row shows the area's name, an AQI badge whose background follows the
 * value, a wind-speed label and a wind-direction image. Views are looked up once in
 * onCreateViewHolder and stored in the holder. onBindViewHolder then fills each text and image
 * view on every bind, using placeholders when data is missing, so recycled rows carry nothing
 * over. A click on a row's container is reported to the listener with that row's position.
 */
package com.zenvobex.mobile.agms.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;
import com.zenvobex.mobile.agms.utils.UtilAqi;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

public class MyAttentionAdapter extends RecyclerView.Adapter<MyAttentionAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<ModelAreaInfoBase> mDatas;
    /**
     * Optional; rows bound while it is null get no click listener.
     */
    private OnItemClickLitener mOnItemClickLitener;
    public MyAttentionAdapter(Context context,List<ModelAreaInfoBase> datats){
        mInflater= LayoutInflater.from(context);
        mDatas = datats;
    }
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent here.
        View view=mInflater.inflate(R.layout.layout_item_myattention,viewGroup,false);

        ViewHolder viewHolder=new ViewHolder(view);
        // The holder's fields are filled here rather than in the ViewHolder constructor, so a
        // holder created any other way has null views.
        viewHolder.iv_myatt_item_wd= (ImageView) view.findViewById(R.id.iv_myatt_item_wd);
        viewHolder.tv_myatt_item_data= (TextView) view.findViewById(R.id.tv_myatt_item_data);
        viewHolder.tv_myatt_item_name= (TextView) view.findViewById(R.id.tv_myatt_item_name);
        viewHolder.tv_myatt_item_wind= (TextView) view.findViewById(R.id.tv_myatt_item_wind);
        viewHolder.ll_myatten_item= (LinearLayout) view.findViewById(R.id.ll_myatten_item);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        ModelAreaInfoBase model=mDatas.get(position);
        // A present value gets the label "AQI   <value>" and a background chosen from that value
        // by UtilAqi.getAqiBgRes. An empty value shows dashes on the bgd_aqi_7 background.
        if (!StringTool.isEmpty(model.getValue())){
            ViewUtil.setText(viewHolder.tv_myatt_item_data,"AQI   "+model.getValue());
            viewHolder.tv_myatt_item_data.setBackgroundResource(UtilAqi.getAqiBgRes(model.getValue()));
        }else {
            ViewUtil.setText(viewHolder.tv_myatt_item_data,"AQI    -- ");
            viewHolder.tv_myatt_item_data.setBackgroundResource(R.drawable.bgd_aqi_7);
        }

        ViewUtil.setText(viewHolder.tv_myatt_item_name,model.getName());
        // Wind speed gets a 级 suffix, so "3" shows as "3 级"; an empty value shows "-- 级".
        if (StringTool.isEmpty(model.getWs())){
            ViewUtil.setText(viewHolder.tv_myatt_item_wind,"-- 级");
        }else {
            ViewUtil.setText(viewHolder.tv_myatt_item_wind,model.getWs()+" 级");
        }
        // The eight compass codes are matched exactly and case-sensitively, so "n" or "NNE" falls
        // through to the transparent image.
        String wd=model.getWd();
        if("N".equals(wd)){//北
            viewHolder.iv_myatt_item_wd.setImageResource(R.drawable.pic_north);
        }else if("NW".equals(wd)){//西北
            viewHolder.iv_myatt_item_wd.setImageResource(R.drawable.pic_nw);
        }
        else if("W".equals(wd)){//西
            viewHolder.iv_myatt_item_wd.setImageResource(R.drawable.pic_west);
        }
        else if("SW".equals(wd)){//西南
            viewHolder.iv_myatt_item_wd.setImageResource(R.drawable.pic_sw);
        }
        else if("S".equals(wd)){//南
            viewHolder.iv_myatt_item_wd.setImageResource(R.drawable.pic_sorth);
        }
        else if("SE".equals(wd)){//东南
            viewHolder.iv_myatt_item_wd.setImageResource(R.drawable.pic_se);
        }
        else if("E".equals(wd)){//东
            viewHolder.iv_myatt_item_wd.setImageResource(R.drawable.pic_east);
        }
        else if("NE".equals(wd)){//东北
            viewHolder.iv_myatt_item_wd.setImageResource(R.drawable.pic_ne);
        }
        else {// no direction or another code: no icon left from the row bound before
            viewHolder.iv_myatt_item_wd.setImageResource(R.drawable.ic_transparent);
        }


        // The listener is read at bind time, so setting it later only affects rows bound after
        // that. The click passes the row container and the position captured at bind.
        if (mOnItemClickLitener!=null){
            viewHolder.ll_myatten_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.ll_myatten_item, position);
                }
            });
        }
    }
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_myatt_item_data;
        TextView tv_myatt_item_name;
        TextView tv_myatt_item_wind;
        ImageView iv_myatt_item_wd;
        LinearLayout ll_myatten_item;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
