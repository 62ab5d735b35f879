package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The effect panel's done: it closes and the tools show again. */
class EffectNextClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    EffectNextClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setEffectVisible(false);
        activity.setSettingVisible(true);
    }
}
