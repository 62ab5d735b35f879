package com.ss.android.essay.base.feed.ui;

import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/**
 * Runs on a background thread and deletes a disliked item from the stored list of a channel
 * (the channel list's counterpart of RemoveItemTask).
 */
public class RemoveItemRunnable implements Runnable {
    final ChannelEssayListFragment owner;
    final FeedItem item;

    RemoveItemRunnable(ChannelEssayListFragment owner, FeedItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        ChannelManager.getInstance(owner.context).removeEssay(owner.categoryId, item.essay.mItemId);
    }
}
