/*
 * Runnable that wraps one essay in a new single-item list and passes it to one listener's
 * onEssayListChanged with false as the second argument. ApplyLoadedListTask, by contrast, passes
 * the full list with true.
 */
package com.ss.android.essay.module_publish.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.mi_publish.PublishListener;

import java.util.ArrayList;
import java.util.List;

public class PublishCompletionTask implements Runnable {
    public static ChangeQuickRedirect redirector;

    final PublishManager2 owner;
    final FeedItem essay;
    final PublishListener listener;

    PublishCompletionTask(PublishManager2 owner, FeedItem essay, PublishListener listener) {
        this.owner = owner;
        this.essay = essay;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5613, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5613, new Class[0], Void.TYPE);
            return;
        }
        // A new list is made on each run, so the listener may keep or change it without touching
        // owner state.
        List<FeedItem> essays = new ArrayList<>();
        essays.add(essay);
        listener.onEssayListChanged(essays, false);
    }
}
