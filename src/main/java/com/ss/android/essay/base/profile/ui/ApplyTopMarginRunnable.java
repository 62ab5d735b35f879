package com.ss.android.essay.base.profile.ui;

import android.view.View;
import android.view.ViewGroup;

/** Applies the top margin UserProfileView computed, on a later pass of the UI thread. */
public class ApplyTopMarginRunnable implements Runnable {
    final View view;
    final ViewGroup.MarginLayoutParams params;

    ApplyTopMarginRunnable(View view, ViewGroup.MarginLayoutParams params) {
        this.view = view;
        this.params = params;
    }

    @Override
    public void run() {
        view.setLayoutParams(params);
    }
}
