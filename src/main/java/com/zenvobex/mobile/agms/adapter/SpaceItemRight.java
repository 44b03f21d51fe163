package com.zenvobex.mobile.agms.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap of the given px to the right of every item of a horizontal list except the last.
 */
public class SpaceItemRight extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemRight(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Uses the item count of the current layout pass. The last item and views without a
        // position get no gap.
        outRect.right = position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1 ? space : 0;
    }
}
