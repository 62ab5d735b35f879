/*
 * One-shot global layout listener for an activity window. After the first layout it calls
 * setNightMode, which adds the overlay at the decor view's measured size and registers the
 * rotation callback. It then unregisters itself from the decor view's observer.
 */
package com.ss.android.baseapp;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class NightModeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Activity activity;
    final ViewGroup decorView;

    NightModeLayoutListener(Activity activity, ViewGroup decorView) {
        this.activity = activity;
        this.decorView = decorView;
    }

    @Override
    public void onGlobalLayout() {
        NightModeUtils.setNightMode(this.activity, true);
        this.decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
