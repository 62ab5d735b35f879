package com.ss.android.essay.media;

import android.view.View;

/**
 * Makes the media maker's masks take taps (a view with a click listener is clickable): a tap on a
 * mask reaches nothing under it; while the screen is finishing, the mask is let go.
 */
class MaskClickListener implements View.OnClickListener {
    private final MediaMakerActivity activity;

    MaskClickListener(MediaMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isFinishing()) {
            v.setClickable(false);
        }
    }
}
