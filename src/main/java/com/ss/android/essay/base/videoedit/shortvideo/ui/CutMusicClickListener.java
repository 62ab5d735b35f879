package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The music cut tool: with a picked music, the drag panel opens to choose the part that goes with the video, playing from there. */
class CutMusicClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    CutMusicClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.musicUrl == null) {
            return;
        }
        activity.setSettingVisible(false);
        activity.setDragVisible(true);
        activity.startMusicPlayer();
        activity.updateMusicCursor();
        activity.playMusicFromPosition();
    }
}
