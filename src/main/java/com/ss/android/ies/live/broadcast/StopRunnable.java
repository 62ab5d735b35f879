/*
 * Runnable that stops the owning comment list fragment's live controller when it runs, so the stop
 * can be posted and happen later.
 */
package com.ss.android.ies.live.broadcast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StopRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final CommentListFragment owner;

    StopRunnable(CommentListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6955, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6955, new Class[0], Void.TYPE);
        } else {
            // owner.liveController must be non-null when this runs, because stop() is called on it
            // directly.
            owner.liveController.stop();
        }
    }
}
