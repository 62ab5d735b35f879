package com.ss.android.essay.base.videoedit.shortvideo.ui;

/** Once the sticker layer is laid out: the tools show over it. */
class StickersReadyRunnable implements Runnable {
    private final VideoProcessActivity activity;

    StickersReadyRunnable(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setSettingVisible(true);
    }
}
