package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The doodle tool: the doodle board opens over the video. */
class PainterClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    PainterClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hasEdited = true;
        activity.openPainter();
    }
}
