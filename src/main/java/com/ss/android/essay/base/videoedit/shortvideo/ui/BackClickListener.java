package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** Back: an open panel is closed, else the editing ends. */
class BackClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    BackClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
