package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the preview outside the stickers: the selected sticker is let go (the touch goes on). */
class ScrollTouchListener implements View.OnTouchListener {
    private final VideoProcessActivity activity;

    ScrollTouchListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && activity.stickersLayout != null) {
            activity.stickersLayout.clearSelection();
        }
        return false;
    }
}
