/*
 * Runnable that reports one essay's publish state to a single listener. Depending on the status it
 * may first send onPublishResult, and it always ends with onPublishStateChanged.
 */
package com.ss.android.essay.module_publish.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.mi_publish.PublishListener;

public class PublishResultTask implements Runnable {
    public static ChangeQuickRedirect redirector;

    final PublishManager2 owner;
    final FeedItem essay;
    final PublishListener listener;

    PublishResultTask(PublishManager2 owner, FeedItem essay, PublishListener listener) {
        this.owner = owner;
        this.essay = essay;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5624, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5624, new Class[0], Void.TYPE);
            return;
        }
        // status 101 reports a positive result, -1 a negative one; other states only notify the change
        if (essay.publishStatus == 101) {
            listener.onPublishResult(essay, true);
        } else if (essay.publishStatus == -1) {
            listener.onPublishResult(essay, false);
        }
        // This runs for every status, so a status of 101 produces two callbacks in the order
        // result, then state change.
        listener.onPublishStateChanged(essay);
    }
}
