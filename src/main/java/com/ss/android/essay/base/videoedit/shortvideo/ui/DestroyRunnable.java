package com.ss.android.essay.base.videoedit.shortvideo.ui;

/** The screen is gone: its music and sound players stop (off the main thread, as stopping waits for their threads). */
class DestroyRunnable implements Runnable {
    private final VideoProcessActivity activity;

    DestroyRunnable(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stopMusicPlayer();
        activity.stopAudioPlayer();
    }
}
