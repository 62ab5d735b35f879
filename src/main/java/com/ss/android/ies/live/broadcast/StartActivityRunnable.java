/*
 * Runnable that opens LiveBroadcastActivity from the fragment's host activity when it runs.
 */
package com.ss.android.ies.live.broadcast;

import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StartActivityRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final StartLiveFragment fragment;

    StartActivityRunnable(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6190, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6190, new Class[0], Void.TYPE);
            return;
        }
        // fragment.activity must still be set when the task runs, because it serves as both the
        // launching context and the intent's package context.
        fragment.activity.startActivity(new Intent(fragment.activity, LiveBroadcastActivity.class));
    }
}
