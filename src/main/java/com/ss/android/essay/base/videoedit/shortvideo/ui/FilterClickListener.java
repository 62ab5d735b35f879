package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The filter tool: the filter panel opens in place of the tools. */
class FilterClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    FilterClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setSettingVisible(false);
        activity.setFilterVisible(true);
    }
}
