/*
 * Positions every visible item from one scroll offset rather than from the previous layout. Each
 * scroll step clamps the offset, scraps all views and runs fill again, which places items around
 * the middle and reports their distances to the selection listener. The spacing size comes from
 * measuring item 0 on each layout pass. getOffsetToCenter reports how far the offset is from the
 * nearest item, so a scroll listener can snap to it.
 */
package com.drametor.agro.component.carousellayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lays items out in one row (orientation 0) or one column (1), spaced by the size of the first
 * item, with the selected item in the middle of the list and up to maxVisibleItems on each side.
 * The selection listener is called for each item after layout with the item's distance from the
 * middle, in items.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Compared only with RecyclerView.HORIZONTAL; any other value lays items out vertically.
     */
    private final int orientation;
    /**
     * Items shown on each side of the middle one; the default of 1 gives at most three views.
     */
    private int maxVisibleItems = 1;
    private CarouselSelectionListener selectionListener;
    /** Scrolled distance in pixels; item i is in the middle when it is i * itemSize. */
    private int scrollOffset;
    private int itemWidth;
    private int itemHeight;

    public CarouselLayoutManager(int orientation, boolean circular) {
        this.orientation = orientation;
    }

    public void setSelectionListener(CarouselSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation != RecyclerView.HORIZONTAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        // Sizes are kept at 1 pixel or more because fill and getOffsetToCenter divide by the item
        // size.
        itemWidth = Math.max(1, getDecoratedMeasuredWidth(first));
        itemHeight = Math.max(1, getDecoratedMeasuredHeight(first));
        // Scrapping item 0 again lets fill take it back from the scrap when it lays out that
        // position.
        detachAndScrapView(first, recycler);
        // Pulls the offset back when the list has shrunk: with 3 items of 100 pixels, an offset of
        // 800 becomes 200, which puts the last item in the middle.
        scrollOffset = Math.min(scrollOffset, (state.getItemCount() - 1) * itemSize());
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    /**
     * Distance to scroll so that the item nearest the middle is exactly in the middle.
     */
    int getOffsetToCenter() {
        // With 100-pixel items, offset 260 gives round(2.6) = 3, so 300 - 260 = 40 pixels forward;
        // offset 240 gives -40.
        return Math.round((float) scrollOffset / itemSize()) * itemSize() - scrollOffset;
    }

    private int itemSize() {
        return orientation == RecyclerView.HORIZONTAL ? itemWidth : itemHeight;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Before the first layout, or with an empty list, nothing scrolls, and returning 0 tells
        // RecyclerView that the edge is reached.
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int target = scrollOffset + delta;
        // Keeps the offset between item 0 in the middle and the last item in the middle. With 5
        // items of 100 pixels, offset 380 and delta 50 clamp to 400, and only 20 is returned as
        // consumed.
        target = Math.max(0, Math.min((state.getItemCount() - 1) * itemSize(), target));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
        return consumed;
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        // current is fractional. Offset 250 with 100-pixel items gives 2.5, which rounds to centre
        // slot 3, so with maxVisibleItems 1 positions 2 to 4 are laid out, cut to the list bounds.
        float current = (float) scrollOffset / itemSize();
        int center = Math.round(current);
        for (int slot = Math.max(0, center - maxVisibleItems); slot <= Math.min(count - 1, center + maxVisibleItems); slot++) {
            View child = recycler.getViewForPosition(slot);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            float fromCenter = slot - current;
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // Each view starts centred in the list and is shifted by its distance from the middle
            // times the item size; at current 2.5, slot 2 moves 50 pixels left or up.
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            if (orientation == RecyclerView.HORIZONTAL) {
                left += Math.round(fromCenter * itemWidth);
            } else {
                top += Math.round(fromCenter * itemHeight);
            }
            layoutDecorated(child, left, top, left + width, top + height);
            if (selectionListener != null) {
                selectionListener.onPostLayout(child, fromCenter);
            }
        }
        // Views scrapped before this pass and not laid out again go back to the recycler pool;
        // recycleView takes each one out of the scrap list, so the loop ends.
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        while (!scrap.isEmpty()) {
            recycler.recycleView(scrap.get(0).itemView);
        }
    }
}
