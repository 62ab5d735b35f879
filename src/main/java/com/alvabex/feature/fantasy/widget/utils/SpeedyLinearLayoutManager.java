/*
 * Replaces LinearLayoutManager's smooth scroll with a scroller whose time per pixel comes from
 * millisPerInch. Each smoothScrollToPosition call builds a new scroller that reads the field, so
 * setScrollSpeed takes effect from the next scroll on.
 */
package com.alvabex.feature.fantasy.widget.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scrolls run at a set speed: the milliseconds it takes to
 * scroll one inch.
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Larger values scroll more slowly.
     */
    private float millisPerInch = 25f;

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollSpeed(float millisPerInch) {
        this.millisPerInch = millisPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is time per pixel; for example, 25 ms per inch at 480 dpi gives about
                // 0.052 ms per pixel, so 1000 px take about 52 ms.
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
