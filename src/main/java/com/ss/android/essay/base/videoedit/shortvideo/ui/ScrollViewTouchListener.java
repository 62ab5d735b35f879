package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.MotionEvent;
import android.view.View;

/** The cut screen's preview does not scroll: every touch on it is taken. */
class ScrollViewTouchListener implements View.OnTouchListener {
    private final CutVideoActivity activity;

    ScrollViewTouchListener(CutVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
