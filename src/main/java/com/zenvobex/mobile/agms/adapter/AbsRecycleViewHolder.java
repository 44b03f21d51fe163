package com.zenvobex.mobile.agms.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for AbsRecycleAdapter. Child views are looked up once by id and cached, and a tap on
 * the row is handed to the adapter's ItemClickListener with the row's current position.
 */
public class AbsRecycleViewHolder extends RecyclerView.ViewHolder {
    /**
     * A cache per holder, kept while the holder is reused for other rows, since the row's child
     * views stay the same.
     */
    private SparseArray<View> views = new SparseArray<>();

    /**
     * listener must not be null, as it is called without a check.
     */
    public AbsRecycleViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION while the row is being removed or rebound: the tap is dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * An id that is not in the row gives null and is searched again on each call.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
