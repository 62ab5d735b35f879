package com.ss.android.essay.base.videoedit.music.ui;

/** Redraws the music rows after a track ended or failed: no row stays marked as playing. */
class RefreshRunnable implements Runnable {
    private final MusicListActivity activity;

    RefreshRunnable(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.musicAdapter != null) {
            activity.musicAdapter.resetPlaying();
            activity.musicAdapter.notifyDataSetChanged();
        }
    }
}
