package com.zenvobex.mobile.agms.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the items of a list or grid, in px: horizontalSpace between columns (shared out
 * so every column keeps the same width) and verticalSpace between rows. No gap at the outer
 * edges. A plain vertical list counts as one column.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int verticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position and gets no gap.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // The column is right only when every item takes one span.
        int column = position % spanCount;
        // With 2 columns and 16px: column 0 gets right 8, column 1 gets left 8.
        outRect.left = column * horizontalSpace / spanCount;
        // With 3 columns and 12px, each column gives up 8px: left 0, 4, 8 and right 8, 4, 0.
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        // No bottom offset is ever set, so the last row has nothing below it.
        outRect.top = position >= spanCount ? verticalSpace : 0;
    }
}
