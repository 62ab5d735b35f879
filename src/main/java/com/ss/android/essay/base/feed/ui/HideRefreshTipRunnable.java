package com.ss.android.essay.base.feed.ui;

/** Hides the first-time "pull to refresh" tip of a feed list when its time is up. */
public class HideRefreshTipRunnable implements Runnable {
    final EssayBaseFragment owner;

    HideRefreshTipRunnable(EssayBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hideRefreshTip();
    }
}
