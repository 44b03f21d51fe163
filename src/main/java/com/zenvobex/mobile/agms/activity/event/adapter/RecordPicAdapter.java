/*
 * Shows a record's pictures as thumbnails that Glide loads from a download URL, made from the
 * server base plus each id, and opens PhotoViewpagerActivity when one is tapped. The constructor
 * also builds selectMedia, a LocalMedia list with the same full URLs in the same order. Because
 * the order matches, the adapter position sent with the intent points at the same picture in the
 * viewer. selectMedia is built only once, so changes made to datas later are not copied into it.
 */
package com.zenvobex.mobile.agms.activity.event.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.pat.PhotoViewpagerActivity;
import com.zenvobex.mobile.constant.ServerUrl;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordPicAdapter extends RecyclerView.Adapter<RecordPicAdapter.ViewHolder> {
    private List<String> datas;
    private Context mContext;
    /**
     * Each id is appended directly, so the id "42" becomes BASE_URL +
     * "/agms/web/api/v1/sys/download/42". onBindViewHolder and preData build identical strings
     * from this field.
     */
    private String baseUrl = ServerUrl.BASE_URL +"/agms/web/api/v1/sys/download/";
    private List<LocalMedia> selectMedia = new ArrayList<>();
    public RecordPicAdapter(Context context,List<String> mList) {
        this.datas = mList;
        this.mContext = context;
        preData();
    }

    /**
     * The list is cleared first so that calling this again cannot add duplicate entries.
     */
    private void preData() {
        selectMedia.clear();
        for (String pic:datas
             ) {
            selectMedia.add(new LocalMedia(baseUrl+pic));
        }
    }

    private void setView(String url, ViewHolder mViewHolder, final int position) {
        // The loading image shows until the download finishes, and the error image replaces it if
        // the load fails.
        Glide.with(mContext).load(url).placeholder(R.mipmap.ic_img_loading).error(R.mipmap.ic_img_error).crossFade().into(mViewHolder.ivPic);
        // Each bind sets a new listener that replaces the previous one. The listener keeps the
        // position it was bound with, so a recycled holder opens the picture it now shows.
        mViewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoViewpagerActivity.class);//跳转至图片播放页面
                intent.putExtra("position",position);
                // The cast works because selectMedia is an ArrayList, which implements
                // Serializable, so the whole list can travel in the intent.
                intent.putExtra("selectMedia", (Serializable) selectMedia);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_pic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String url = baseUrl + datas.get(position);
        setView(url, holder, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPic;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivPic = (ImageView) rootView.findViewById(R.id.iv_pic);
        }
    }
}
