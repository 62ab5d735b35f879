/*
 * Records a remote user's uid as active once its first video frame is decoded, then creates a
 * render surface for that uid and hands it to every registered RemoteVideoListener. All state is
 * shared through InteractManager: remoteUids, userNames, rtcEngine, context and the listener list.
 */
package com.ss.android.ies.live.sdk.interact;

import android.view.SurfaceView;

import com.bytedance.common.utility.Logger;
import com.bytedance.livestudio.rtc.engine.VideoCanvasWrapper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FirstRemoteVideoTask implements Runnable {

    public static ChangeQuickRedirect redirect;

    final InteractManager manager;
    final int uid;

    FirstRemoteVideoTask(InteractManager manager, int uid) {
        this.manager = manager;
        this.uid = uid;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7587, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7587, new Class[0], Void.TYPE);
        } else {
            // Removing any existing entry before the add below keeps the uid from appearing twice,
            // and the uid always ends up at the end of the list.
            int index = manager.remoteUids.indexOf(uid);
            if (-1 != index) {
                Logger.w("interact", "onFirstRemoteVideoDecoded: user " + uid + "has joined interact");
                manager.remoteUids.remove(index);
            }

            // A missing name is only logged and processing continues, so listeners can receive a
            // null userId.
            String userId = manager.userNames.get(uid);
            if (null == userId) {
                Logger.w("interact", "onFirstRemoteVideoDecoded: not find user in online map");
            }

            manager.remoteUids.add(uid);
            Logger.d("interact", "onFirstRemoteVideoDecoded: uid=" + uid);
            manager.notifyChanged();

            // The view is created first and then bound to this uid through setupRemoteVideo,
            // before any listener sees it.
            SurfaceView view = manager.rtcEngine.CreateRendererView(manager.context);
            manager.rtcEngine.setupRemoteVideo(new VideoCanvasWrapper(view, 1, uid));

            for (InteractCallbacks.RemoteVideoListener l : manager.remoteVideoListeners) {
                l.onRemoteVideoDecoded(userId, view, uid);
            }
        }
    }

}
