package com.ss.android.essay.media.music.select;

import android.view.View;

/** Sends the picked track (and its start point) to the media maker and closes the screen. */
class OkClickListener implements View.OnClickListener {
    private final LocalMusicSelectActivity activity;

    OkClickListener(LocalMusicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MusicItem item = activity.adapter.getSelectedItem();
        if (item == null) {
            return;
        }
        activity.sendResult(item);
        activity.finish();
    }
}
