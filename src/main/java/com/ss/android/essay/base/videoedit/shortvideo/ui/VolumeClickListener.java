package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The volume tool: the volume panel opens in place of the tools. */
class VolumeClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    VolumeClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setSettingVisible(false);
        activity.setVolumeVisible(true);
    }
}
