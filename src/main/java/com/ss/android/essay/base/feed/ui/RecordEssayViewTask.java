package com.ss.android.essay.base.feed.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/**
 * Runnable that removes one essay from the channel store for the fragment's list type.
 * essay.essay must be non-null when it runs.
 */
public class RecordEssayViewTask implements Runnable {

    public static ChangeQuickRedirect patchRedirect;
    final SameCityFragment fragment;
    final FeedItem essay;

    RecordEssayViewTask(SameCityFragment fragment, FeedItem essay) {
        this.fragment = fragment;
        this.essay = essay;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3498, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3498, new Class[0], Void.TYPE);
        } else {
            // Runs on whatever thread starts this runnable; nothing here switches threads.
            ChannelManager.getInstance(this.fragment.context).removeEssay(this.fragment.getListType(), this.essay.essay.mItemId);
        }
    }

}
