package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The text tool: a text bubble is laid on the video and its text asked for. */
class WriterClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    WriterClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hasEdited = true;
        activity.addTextSticker();
    }
}
