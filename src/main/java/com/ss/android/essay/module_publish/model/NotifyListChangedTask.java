/*
 * Runnable that, when run, passes one captured list of essays to onEssaysUpdated on each non-null
 * listener of the owner.
 */
package com.ss.android.essay.module_publish.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishListener;

import java.util.List;

public class NotifyListChangedTask implements Runnable {
    public static ChangeQuickRedirect redirector;

    final PublishManager2 owner;
    final List essays;

    NotifyListChangedTask(PublishManager2 owner, List essays) {
        this.owner = owner;
        this.essays = essays;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5619, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5619, new Class[0], Void.TYPE);
            return;
        }
        // The listener list is read when run executes, not when the task is built, so listeners
        // added in between are also told.
        for (PublishListener publishListener : owner.listeners) {
            if (publishListener != null) {
                publishListener.onEssaysUpdated(essays);
            }
        }
    }
}
