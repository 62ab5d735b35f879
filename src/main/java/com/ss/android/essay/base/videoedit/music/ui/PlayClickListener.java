package com.ss.android.essay.base.videoedit.music.ui;

import android.view.View;

/** The music list's back button: leaves the list without a track (the players stop as it closes). */
class PlayClickListener implements View.OnClickListener {
    private final MusicListActivity activity;

    PlayClickListener(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
