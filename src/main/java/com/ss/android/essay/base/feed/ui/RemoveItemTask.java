/*
 * Background job started on a ThreadPlus thread by MixFeedFragment.removeDislikedItem. It asks
 * ChannelManager to remove the disliked essay, identified by its item id, from the record kept for
 * the fragment's mixType. The fragment and item are captured when the task is built.
 */
package com.ss.android.essay.base.feed.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public class RemoveItemTask implements Runnable {
    public static ChangeQuickRedirect redirectPatch;

    final MixFeedFragment owner;
    final FeedItem item;

    RemoveItemTask(MixFeedFragment f, FeedItem item) {
        this.owner = f;
        this.item = item;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 3219, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 3219, new Class[0], Void.TYPE);
        } else {
            // item.essay is read without a null check; the fragment starts this task only for
            // items whose essay is non-null.
            ChannelManager.getInstance(owner.context).removeEssay(owner.mixType, item.essay.mItemId);
        }
    }
}
