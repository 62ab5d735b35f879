package com.ss.android.essay.media.music.select;

import android.view.View;

/** Leaves the local music screen without a choice. */
class CancelClickListener implements View.OnClickListener {
    private final LocalMusicSelectActivity activity;

    CancelClickListener(LocalMusicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
