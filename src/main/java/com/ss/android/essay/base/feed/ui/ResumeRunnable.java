package com.ss.android.essay.base.feed.ui;

/**
 * Run a moment after the list resumed: the list, now laid out, is told it is shown (its adapter
 * attaches the visible rows).
 */
public class ResumeRunnable implements Runnable {
    final EssayBaseFragment fragment;

    ResumeRunnable(EssayBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isViewValid()) {
            fragment.notifyTabShown();
        }
    }
}
