/*
 * Runs once the local user has joined an RTC channel. It logs the channel and uid, tells each
 * pending JoinListener that the join succeeded, drops them all, notifies a change and then marks
 * the manager as joined.
 */
package com.ss.android.ies.live.sdk.interact;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class JoinChannelSuccessTask2 implements Runnable {

    public static ChangeQuickRedirect redirect;

    final InteractManager manager;
    final String channel;
    final int uid;

    JoinChannelSuccessTask2(InteractManager manager, String channel, int uid) {
        this.manager = manager;
        this.channel = channel;
        this.uid = uid;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7585, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7585, new Class[0], Void.TYPE);
        } else {
            Logger.d("interact", "onJoinChannelSuccess channel=" + channel + " uid=" + uid);

            for (InteractCallbacks.JoinListener l : manager.joinListeners) {
                // Null entries in joinListeners are skipped rather than breaking the loop.
                if (l != null) {
                    l.onJoinSuccess();
                }
            }
            // Clearing means listeners registered before this run are not called again by a later
            // run unless they are added anew.
            manager.joinListeners.clear();
            manager.notifyChanged();

            // joined is set only after notifyChanged returns, so code reading it during that call
            // still sees the previous value.
            manager.joined = true;
        }
    }

}
