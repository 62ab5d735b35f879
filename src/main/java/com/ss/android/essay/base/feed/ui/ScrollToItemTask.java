/*
 * Runnable posted by scrollToPendingItem that moves the owner's list to a row and then calls its
 * onItemShown hook for that row.
 */
package com.ss.android.essay.base.feed.ui;

public class ScrollToItemTask implements Runnable{
    final FeedListFragment owner;
    final int position;

    ScrollToItemTask(FeedListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.listView.setSelection(position);
        owner.onItemShown(position);
    }
}
