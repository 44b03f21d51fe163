/*
 * Holds the text view and container layout of one recycleview_site_item row, looked up once when
 * the holder is created, for SiteTypeAdapter to bind.
 */
package com.zenvobex.mobile.agms.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;

class MyViewHolder extends RecyclerView.ViewHolder {
    TextView tv;
    LinearLayout ll;
    public MyViewHolder(View itemView) {
        super(itemView);
        tv = (TextView) itemView.findViewById(R.id.tv_site_item );
        ll = (LinearLayout) itemView.findViewById(R.id.ll_site_item);
    }

}
