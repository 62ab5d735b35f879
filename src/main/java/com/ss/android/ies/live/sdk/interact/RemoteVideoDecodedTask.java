/*
 * Runs when the engine decodes the first frame from a remote uid. It looks up that uid's account
 * in onlineUsers, as filled by ChannelUserListTask, creates a renderer view bound to the uid and
 * hands the view to every registered remote listener.
 */
package com.ss.android.ies.live.sdk.interact;

import android.view.SurfaceView;

import com.bytedance.common.utility.Logger;
import com.bytedance.livestudio.rtc.engine.VideoCanvasWrapper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RemoteVideoDecodedTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final InteractRtcConnection rtc;
    final int uid;

    RemoteVideoDecodedTask(InteractRtcConnection rtc, int uid) {
        this.rtc = rtc;
        this.uid = uid;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7759, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7759, new Class[0], Void.TYPE);
            return;
        }

        Logger.d("interact", "onFirstRemoteVideoDecoded: uid=" + uid);

        String account = rtc.onlineUsers.get(uid);
        // A missing account is only logged; listeners still receive the view, with a null account.
        if (null == account) {
            Logger.w("interact", "onFirstRemoteVideoDecoded: not find user in online map");
        }

        // A new renderer view is created for each decoded uid, and every listener receives this
        // same instance.
        SurfaceView view = rtc.engine.CreateRendererView(rtc.context);
        rtc.engine.setupRemoteVideo(new VideoCanvasWrapper(
                view,
                1,
                uid));

        for (InteractCallbacks.RemoteVideoListener listener : rtc.remoteListeners) {
            listener.onRemoteVideoReady(account, view, uid);
        }
    }
}
