/*
 * Feeds a RecyclerView with a list of area readings, one row per ModelAreaInfoBase showing its
 * name and value, with the value's background drawable picked by UtilAqi from that same value.
 * onCreateViewHolder inflates the row layout and the ViewHolder looks up its views once;
 * onBindViewHolder then passes each item and its position to setView. The constructor stores the
 * caller's list reference, so the count and bound rows come from whatever that list holds at
 * layout time. A listener set through setOnItemClickLitener before rows are bound receives the
 * tapped row's position.
 */
package com.zenvobex.mobile.agms.activity.more.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;
import com.zenvobex.mobile.agms.utils.UtilAqi;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHolder>  {
    /**
     * Optional callback; while it is null, rows are bound with no click handling at all.
     */
    ClickCollect mClickCollect;
    private List<ModelAreaInfoBase> listData;
    private Context context;

    public void setOnItemClickLitener(ClickCollect mClickCollect) {
        this.mClickCollect = mClickCollect;
    }

    /**
     * 数据适配器
     *
     * @param context 上下文
     * @param mList   处理的数据集合
     */
    public CollectAdapter(Context context, List<ModelAreaInfoBase> mList) {
        this.listData = mList;
        this.context = context;
    }

    /**
     * 设置界面数据绑定
     *
     * @param model     绑定的数据对象
     * @param mViewHolder 绑定数据的视图
     * @param position  位置
     */
    private void setView(final ModelAreaInfoBase model, ViewHolder mViewHolder, final int position) {
        ViewUtil.setText(mViewHolder.tvName, model.getName());
        ViewUtil.setText(mViewHolder.tvValue,model.getValue());

        mViewHolder.tvValue.setBackgroundResource(UtilAqi.getAqiBgRes(model.getValue()));

        // Hides the divider only under the last row, e.g. with 3 items position 2 gets GONE; the
        // else branch is needed because a recycled holder keeps the visibility left by its
        // previous row.
        if (position == listData.size() - 1) {
            mViewHolder.viewLine.setVisibility(View.GONE);
        } else {
            mViewHolder.viewLine.setVisibility(View.VISIBLE);
        }
        if (mClickCollect != null) {   //设置了点击回调时才绑定点击事件
            mViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not one looked up at
                    // click time.
                    mClickCollect.onCollectClick(position);
                }
            });
        }
    }


    public interface ClickCollect {
        void onCollectClick(int pos);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {// 引入布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据
     *
     * @param holder   布局的界面对象
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelAreaInfoBase bean = listData.get(position);
        setView(bean, holder, position);
    }

    /**
     * Holds the row's views, found once when the holder is created, so binding a recycled row does
     * no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 当前的布局界面
         */
        public View rootView;
        public RelativeLayout layoutItem;
        public TextView tvName;
        public TextView tvValue;
        public View viewLine;

        /**
         * 构造函数
         *
         * @param view 要处理的界面对象
         */
        public ViewHolder(View view) {
            super(view);
            // 获取到引入进来的界面对象
            this.rootView = view;
            layoutItem = (RelativeLayout)view.findViewById(R.id.layout_item);
            tvName = (TextView)view.findViewById(R.id.tv_name);
            tvValue = (TextView)view.findViewById(R.id.tv_value);
            viewLine = view.findViewById(R.id.view_line);

        }
    }
}
