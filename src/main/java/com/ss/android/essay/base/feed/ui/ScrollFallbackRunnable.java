package com.ss.android.essay.base.feed.ui;

/** After a refresh that restored no reading position, the list shows its first row. */
public class ScrollFallbackRunnable implements Runnable {
    final EssayBaseFragment owner;

    ScrollFallbackRunnable(EssayBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listView != null) {
            owner.listView.setSelection(0);
        }
    }
}
