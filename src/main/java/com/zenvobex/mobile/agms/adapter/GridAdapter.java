/*
 * Shows a grid of picked images loaded with Glide, optionally followed by one extra cell that
 * shows an add-image icon. The adapter holds the media list by reference. setList replaces that
 * list and refreshes the grid.
 */
package com.zenvobex.mobile.agms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvobex.mobile.agms.R;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class GridAdapter extends BaseAdapter {
    private boolean shape;
    private List<LocalMedia> mediaList=new ArrayList<LocalMedia>();
    /**
     * When true, the grid has one more cell than there are media items, and that last cell is the
     * add icon.
     */
    private   Boolean needAdd = true;
    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    private LayoutInflater inflater;
    private Context mContext;
    public GridAdapter(Context context,List<LocalMedia> mediaList){
        inflater=LayoutInflater.from(context);
        this.mediaList=mediaList;
        this.mContext = context;
    }


    @Override
    public int getCount() {
        // For example, 3 media items with needAdd true give 4 cells: positions 0–2 show images and
        // position 3 shows the add icon.
        return  needAdd? mediaList.size() + 1:mediaList.size();
    }

    public void setList(List<LocalMedia> list) {
        mediaList = list;
        notifyDataSetChanged();
    }
    /**
     * Unlike the one-argument form, this also changes whether the add cell is shown.
     */
    public void setList(List<LocalMedia> list,Boolean needAdd) {
        mediaList = list;
        this.needAdd = needAdd;
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_gridview_image, parent, false);
            holder=new ViewHolder();
            holder.image= (ImageView)convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // A position equal to the media count only occurs when needAdd is on, so this branch is
        // the add cell. Other positions load the media path with a loading placeholder and an
        // error image.
        if(needAdd&&position == mediaList.size()){
            Glide.with(mContext).load(Integer.valueOf(R.mipmap.ic_add_image)).error(R.mipmap.ic_img_error).crossFade()
                    .into(holder.image);
        }else {
            Glide.with(mContext).load(mediaList.get(position).getPath()).placeholder(R.mipmap.ic_img_loading).error(R.mipmap.ic_img_error).crossFade()
                    .into(holder.image);
        }
        return convertView;
    }

    public class ViewHolder{
        public  ImageView image;
    }
}
