package com.ss.android.essay.base.videoedit.shortvideo.ui;

/** The end of a music preview (as long as the video): the music stops. */
class MusicPreviewRunnable implements Runnable {
    private final VideoProcessActivity activity;

    MusicPreviewRunnable(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.musicPlayer != null && activity.musicPlayer.isPlaying()) {
            activity.musicPlayer.pause();
        }
    }
}
