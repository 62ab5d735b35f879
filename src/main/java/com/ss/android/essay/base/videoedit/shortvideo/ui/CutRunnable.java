package com.ss.android.essay.base.videoedit.shortvideo.ui;

/** The chosen span changed (or the preview opened): the preview plays the span, on the main thread. */
class CutRunnable implements Runnable {
    private final CutVideoActivity activity;

    CutRunnable(CutVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.cancelled && !activity.isFinishing()) {
                    activity.startPlayback();
                }
            }
        });
    }
}
