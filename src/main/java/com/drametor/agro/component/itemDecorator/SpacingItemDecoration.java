/*
 * Splits the horizontal spacing between neighbouring cells according to each cell's column and
 * adds vertical spacing per row. It reads the span count from the grid's layout manager on every
 * call.
 */
package com.drametor.agro.component.itemDecorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing, in pixels, between the cells of a GridLayoutManager list. With includeEdge the
 * outer edges get the same spacing too.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;

    public SpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // The column is the position modulo the span count, which matches the grid only when every
        // item takes one span.
        int column = position % spanCount;
        // Each cell takes a share of the gaps on its sides, so all columns stay the same width.
        if (includeEdge) {
            // With spacing 10 and 3 columns, left and right are 10 and 3, 7 and 6, then 4 and 10.
            // Each inner gap is 3 + 7 = 6 + 4 = 10, and both edges are 10.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With the same numbers the pairs are 0 and 7, 3 and 4, then 6 and 0: inner gaps of
            // 10, outer edges of 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get top spacing, so vertical space appears between rows
            // only.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
