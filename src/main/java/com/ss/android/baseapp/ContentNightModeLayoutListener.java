/*
 * One-shot global layout listener: on the first layout pass it unregisters itself, then adds the
 * night overlay to the dialog's content group, whose size is known by then.
 */
package com.ss.android.baseapp;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class ContentNightModeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroup group;

    ContentNightModeLayoutListener(ViewGroup group) {
        this.group = group;
    }

    @Override
    public void onGlobalLayout() {
        this.group.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        NightModeUtils.setNightModeOverlay(this.group, true);
    }
}
