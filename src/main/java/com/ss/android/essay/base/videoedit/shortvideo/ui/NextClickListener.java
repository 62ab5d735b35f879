package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** Next: the stickers and doodles are saved and the edited video is made (timed for the speed report). */
class NextClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    NextClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.composeStartTime = System.currentTimeMillis();
        activity.startProcessing();
    }
}
