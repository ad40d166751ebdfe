/*
 * Scales each item linearly by its distance from the middle, as reported by the layout manager
 * after every layout pass.
 */
package com.drametor.agro.component.carousellayoutmanager;

import android.view.View;

/**
 * Marks the selected item of a CarouselLayoutManager: the item in the middle is shown at full size
 * and items shrink the further they are from it, down to MIN_SCALE.
 */
public class CarouselSelectionListener {

    private static final float MIN_SCALE = 0.7f;

    public void onPostLayout(View child, float itemsFromCenter) {
        // Items one or more places away get 0.7, an item half a place away gets 1 - 0.3 * 0.5 =
        // 0.85, and the middle item gets 1.
        float scale = 1f - (1f - MIN_SCALE) * Math.min(1f, Math.abs(itemsFromCenter));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
