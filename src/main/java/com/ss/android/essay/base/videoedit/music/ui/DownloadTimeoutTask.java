package com.ss.android.essay.base.videoedit.music.ui;

import java.util.TimerTask;

/** Fires on the timer's thread when a track's download took too long: handled as a failed download. */
class DownloadTimeoutTask extends TimerTask {
    private final MusicListActivity activity;

    DownloadTimeoutTask(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ErrorRunnable(activity));
    }
}
