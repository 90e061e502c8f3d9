/*
 * Adds a top offset of mDividerHeight pixels to every row but the first, so rows are separated by
 * empty space; with firstItemHasSpace the first row gets it too. Only spacing is added, nothing is
 * drawn.
 */
package com.brararo.app.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical gap of a fixed height between list rows, and also above the first row when asked.
 */
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final boolean mFirstItemHasSpace;

    public DividerItemDecoration(int dividerHeight, boolean firstItemHasSpace) {
        mDividerHeight = dividerHeight;
        mFirstItemHasSpace = firstItemHasSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // When the adapter position is NO_POSITION, the layout position is used so the row
            // keeps its gap; -1 would otherwise count as the first row.
            position = parent.getChildLayoutPosition(view);
        }

        if (position > 0 || mFirstItemHasSpace) {
            outRect.set(0, mDividerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
