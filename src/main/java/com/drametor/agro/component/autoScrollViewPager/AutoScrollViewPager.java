/*
 * A single Runnable reposts itself every interval milliseconds on the view's message queue.
 * startAutoScroll stores the interval and schedules it again, and detaching removes it; after that
 * only another startAutoScroll call restarts the cycle.
 */
package com.drametor.agro.component.autoScrollViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that moves to the next page, and from the last back to the first, at a fixed
 * interval once startAutoScroll is called. It stops when the view leaves the window.
 */
public class AutoScrollViewPager extends ViewPager {

    private int interval;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // The modulo wraps the last page to the first: with 3 pages, page 2 goes to (2 +
                // 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            // The task reposts itself even with no adapter or an empty one, so the cycle runs
            // until it is removed.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int delayTimeInMills) {
        interval = delayTimeInMills;
        // Removing any pending run first keeps repeated calls from stacking several cycles.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
