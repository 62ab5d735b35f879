package com.ss.android.essay.base.videoedit.shortvideo.ui;

/** The preview reached the end of the chosen span: it plays the span again from its start. */
class SeekRunnable implements Runnable {
    private final CutVideoActivity activity;

    SeekRunnable(CutVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.cancelled && !activity.isFinishing()) {
            activity.startPlayback();
        }
    }
}
