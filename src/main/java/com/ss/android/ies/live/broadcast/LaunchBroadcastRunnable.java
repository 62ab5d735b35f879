/*
 * Runnable that opens LiveBroadcastActivity from the owning comment list fragment's context. It
 * can be posted to a handler or view to start the screen later.
 */
package com.ss.android.ies.live.broadcast;

import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Runnable that launches the broadcast activity.
 */
public class LaunchBroadcastRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final CommentListFragment owner;

    LaunchBroadcastRunnable(CommentListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6853, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6853, new Class[0], Void.TYPE);
        } else {
            // owner.context must be non-null when run() executes. No new-task flag is added, so
            // the context must be able to start activities.
            Intent intent = new Intent(owner.context, LiveBroadcastActivity.class);
            owner.context.startActivity(intent);
        }
    }

}
