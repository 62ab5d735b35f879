package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.widget.ImageView;

import com.ss.android.essay.base.R;

/** Once the music track is laid out: its cursor is found, follows the finger (the screen is its touch listener) and stands at the music's start. */
class KtvViewInitRunnable implements Runnable {
    private final VideoProcessActivity activity;

    KtvViewInitRunnable(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.musicCursor = (ImageView) activity.findViewById(R.id.iv_music_cursor);
        activity.musicCursor.setOnTouchListener(activity);
        if (activity.musicDuration <= 0) {
            activity.musicDuration = activity.defaultMusicDuration;
        }
        activity.updateMusicCursor();
    }
}
