/*
 * Runnable that reports a captured list of removed essays through onEssaysRemoved to each non-null
 * listener of the owner.
 */
package com.ss.android.essay.module_publish.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishListener;

import java.util.List;

public class NotifyListRemovedTask implements Runnable {
    public static ChangeQuickRedirect redirector;

    final PublishManager2 owner;
    final List essays;

    NotifyListRemovedTask(PublishManager2 owner, List essays) {
        this.owner = owner;
        this.essays = essays;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5621, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5621, new Class[0], Void.TYPE);
        } else {
            // Listeners are read from the owner at run time, and null entries are skipped rather
            // than ending the loop.
            for (PublishListener publishListener : owner.listeners) {
                if (publishListener != null) {
                    publishListener.onEssaysRemoved(essays);
                }
            }
        }
    }
}
