/*
 * Handles a remote user joining. It drops any existing entry for the uid. When the manager
 * recognizes the channel value, it adds the uid again at the end, notifies a change and passes
 * that channel string to every RemoteVideoListener's onUserJoined.
 */
package com.ss.android.ies.live.sdk.interact;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UserJoinTask implements Runnable {

    public static ChangeQuickRedirect redirect;

    final InteractManager manager;
    final int uid;
    final String channel;

    UserJoinTask(InteractManager manager, int uid, String channel) {
        this.manager = manager;
        this.uid = uid;
        this.channel = channel;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7588, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7588, new Class[0], Void.TYPE);
        } else {
            // The removal happens even when hasUser is false, so an unrecognized channel leaves
            // the uid absent from remoteUids without notifyChanged being called.
            int index = manager.remoteUids.indexOf(uid);
            if (-1 != index) {
                manager.remoteUids.remove(index);
            }

            if (manager.hasUser(channel)) {
                manager.remoteUids.add(uid);
                manager.notifyChanged();

                for (InteractCallbacks.RemoteVideoListener l : manager.remoteVideoListeners) {
                    l.onUserJoined(channel);
                }
            }
        }
    }

}
