package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The drag panel's done: the picked music from the chosen start goes with the video; the panel closes and the tools show again. */
class CutMusicNextClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    CutMusicNextClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopMusicPlayer();
        if (activity.musicUrl != null) {
            activity.musicPath = activity.musicUrl;
            activity.musicStart = activity.musicSeekPosition;
            activity.hasEdited = true;
        }
        activity.setDragVisible(false);
        activity.setSettingVisible(true);
    }
}
