package com.ss.android.sdk.activity;

import com.bytedance.ies.uikit.layout.SwipeOverlayFrameLayout;

/**
 * Both callbacks do nothing and return false unless swipe is on. onSwipeRight() goes back when
 * useSwipeRight() is true and onSwipeLeft() when it is false, so only one of them can act.
 */
public class SwipeBackListener implements SwipeOverlayFrameLayout.OnSwipeListener {
    final BaseActivity activity;
    SwipeBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSwipeRight() {
        boolean result = false;
        if (activity.useSwipe() && activity.useSwipeRight()) {
            activity.onBackPressed();
            result = true;
        }
        return result;
    }

    @Override
    public boolean onSwipeLeft() {
        boolean result = false;
        if (activity.useSwipe() && !activity.useSwipeRight()) {
            activity.onBackPressed();
            result = true;
        }
        return result;
    }
}
