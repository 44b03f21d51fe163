/*
 * Base for single-layout list adapters. onCreateViewHolder inflates mLayoutId into an
 * AbsRecycleViewHolder, onBindViewHolder hands the item at that position to the subclass's
 * bindViewHolder, and a tap travels from the holder through the adapter to whatever listener is
 * set.
 */
package com.zenvobex.mobile.agms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list that inflates one row layout; subclasses bind each row in
 * bindViewHolder. The caller's list is held by reference.
 */
public abstract class AbsRecycleAdapter<T> extends RecyclerView.Adapter<AbsRecycleViewHolder> {
    private Context mContext;
    private List<T> mDatas;
    private int mLayoutId;
    private AbsRecycleViewHolder.ItemClickListener mListener;

    public AbsRecycleAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    /**
     * Called on every bind with the item already taken from the list; holders are recycled, so a
     * subclass must set every view it uses each time.
     */
    public abstract void bindViewHolder(AbsRecycleViewHolder holder, T t, int position);

    /** Read at tap time, so it also covers rows created before it was set. */
    public void setOnItemClickListener(AbsRecycleViewHolder.ItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Swaps in another list by reference and redraws every row; a null list shows nothing.
     */
    public void refreshData(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public AbsRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets this wrapper rather than mListener itself, so one set or replaced later
        // still gets the taps and a null mListener drops them.
        return new AbsRecycleViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false),
                new AbsRecycleViewHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (mListener != null) {
                            mListener.onItemClick(view, position);
                        }
                    }
                });
    }

    @Override
    public void onBindViewHolder(AbsRecycleViewHolder holder, int position) {
        bindViewHolder(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return mDatas == null ? 0 : mDatas.size();
    }
}
