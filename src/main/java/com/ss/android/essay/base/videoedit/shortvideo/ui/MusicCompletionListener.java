package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.media.MediaPlayer;

/** The music has played to its end: its preview starts again from the chosen start. */
class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoProcessActivity activity;

    MusicCompletionListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playMusicFromPosition();
    }
}
