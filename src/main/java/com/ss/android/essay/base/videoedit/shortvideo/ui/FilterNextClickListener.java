package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The filter panel's done: it closes and the tools show again. */
class FilterNextClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    FilterNextClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setFilterVisible(false);
        activity.setSettingVisible(true);
    }
}
