package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The volume panel's done: the volumes are kept, the panel closes and the tools show again. */
class VolumeNextClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    VolumeNextClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopAudioPlayer();
        activity.setVolumeVisible(false);
        activity.setSettingVisible(true);
        activity.hasEdited = true;
    }
}
