/*
 * Runnable that delivers a single onDone callback to the listener it was built with, on whichever
 * thread runs it.
 */
package com.ss.android.essay.module_publish.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishListener;

public class ListenerDoneTask implements Runnable {
    public static ChangeQuickRedirect redirector;

    final PublishManager2 owner;
    final PublishListener listener;

    ListenerDoneTask(PublishManager2 owner, PublishListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5618, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5618, new Class[0], Void.TYPE);
        } else {
            // The callback goes to this one listener only, not to the owner's listener list as the
            // Notify tasks do.
            listener.onDone();
        }
    }
}
