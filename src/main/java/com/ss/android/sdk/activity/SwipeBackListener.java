package com.ss.android.sdk.activity;

import com.bytedance.ies.uikit.layout.SwipeOverlayFrameLayout;

/**
 * Both callbacks do nothing and return false unless swipe is on. b() goes back when
 * useSwipeRight() is true and a() when it is false, so only one of them can act.
 */
public class SwipeBackListener implements SwipeOverlayFrameLayout.a {
    final BaseActivity activity;
    SwipeBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean b() {
        boolean result = false;
        if (activity.useSwipe() && activity.useSwipeRight()) {
            activity.onBackPressed();
            result = true;
        }
        return result;
    }

    @Override
    public boolean a() {
        boolean result = false;
        if (activity.useSwipe() && !activity.useSwipeRight()) {
            activity.onBackPressed();
            result = true;
        }
        return result;
    }
}
