package com.ss.android.essay.media;

import android.view.MotionEvent;
import android.view.View;

/**
 * The media maker's masks above and below its square picture: they take every touch, so nothing
 * under a mask (the preview's surface) gets it.
 */
class MaskTouchListener implements View.OnTouchListener {
    private final MediaMakerActivity activity;

    MaskTouchListener(MediaMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return !activity.isFinishing();
    }
}
