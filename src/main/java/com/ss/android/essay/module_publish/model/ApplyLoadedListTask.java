/*
 * Applies a list of loaded PublishInfo records on whatever thread runs it; LoadPublishListTask
 * posts it to the owner's main handler. For each record it builds an essay and stores it in the
 * owner's map, keyed by that record. It then resets progress, gives every non-null listener the
 * full essay list, and marks the owner ready.
 */
package com.ss.android.essay.module_publish.model;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.mi_publish.PublishListener;

import java.util.List;

public class ApplyLoadedListTask implements Runnable {
    public static ChangeQuickRedirect redirector;

    final LoadPublishListTask task;
    final List items;

    ApplyLoadedListTask(LoadPublishListTask task, List items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5616, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5616, new Class[0], Void.TYPE);
            return;
        }
        // A record equal to one already in the map replaces the earlier essay, since put
        // overwrites by key.
        for (PublishInfo publishInfo : (List<PublishInfo>) items) {
            FeedItem essay = task.owner.createEssay(publishInfo);
            task.owner.essayByItem.put(publishInfo, essay);
        }
        task.owner.resetProgress();
        for (PublishListener publishListener : task.owner.listeners) {
            if (publishListener != null) {
                publishListener.onEssayListChanged(task.owner.getEssays(), true);
            }
        }
        // ready turns true only after the map is filled and the listeners have been told.
        task.owner.ready = true;
    }
}
