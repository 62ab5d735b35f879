package com.ss.android.newmedia.app;

import android.support.v4.view.ViewPager;

/**
 * A page-change listener that hears only what it overrides, plus onScrollEdge: the user dragged
 * the pager and it settled nowhere (a drag that ends without the pager moving on, at the first or
 * the last page).
 */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    private int lastState = ViewPager.SCROLL_STATE_IDLE;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        boolean edge = lastState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE;
        lastState = state;
        if (edge) {
            onScrollEdge();
        }
    }

    /** The pager was dragged at its edge and did not move. */
    public void onScrollEdge() {
    }
}
