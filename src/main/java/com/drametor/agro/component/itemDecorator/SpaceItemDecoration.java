/*
 * Sets offsets per item, so between items the gap is one space (the bottom offset of the item
 * above), and the extra top space on the first item makes the top edge match it.
 */
package com.drametor.agro.component.itemDecorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list spacing: the given space in pixels below every item and above the first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // The adapter position decides this, so only the item at position 0 gets top space.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
