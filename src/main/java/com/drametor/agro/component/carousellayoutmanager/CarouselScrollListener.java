/*
 * Waits for scrolling to stop, asks the layout manager how far the offset is from the nearest
 * item, and smooth-scrolls by that amount along the axis the list scrolls on.
 */
package com.drametor.agro.component.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a CarouselLayoutManager list: when scrolling stops, the item nearest the middle is moved
 * to the middle.
 */
public class CarouselScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The cast requires the list to use a CarouselLayoutManager.
            CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
            int offset = layoutManager.getOffsetToCenter();
            // Zero means an item already sits exactly in the middle.
            if (offset != 0) {
                recyclerView.smoothScrollBy(layoutManager.canScrollHorizontally() ? offset : 0,
                        layoutManager.canScrollVertically() ? offset : 0);
            }
        }
    }
}
