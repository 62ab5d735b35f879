/*
 * Runnable that PublishManager2.addListener posts to the main looper when the manager is ready, so
 * a new listener gets the list at once. The list comes from getEssays when the task runs, not when
 * it is posted, and is passed with true to onEssayListChanged.
 */
package com.ss.android.essay.module_publish.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishListener;

public class ListenerCallbackTask implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final PublishManager2 manager;
    final PublishListener listener;

    ListenerCallbackTask(PublishManager2 manager, PublishListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5612, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5612, new Class[0], Void.TYPE);
        } else {
            this.listener.onEssayListChanged(this.manager.getEssays(), true);
        }
    }
}
