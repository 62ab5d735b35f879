package com.ss.android.essay.base.feed.ui;

/** Brings a feed list back to its first row (after items were added at the top). */
public class ScrollToTopRunnable implements Runnable {
    final EssayBaseFragment owner;

    ScrollToTopRunnable(EssayBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listView != null) {
            owner.listView.setSelection(0);
        }
    }
}
