package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The special-effect tool: the effect panel opens in place of the tools. */
class EffectButtonClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    EffectButtonClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setSettingVisible(false);
        activity.setEffectVisible(true);
    }
}
