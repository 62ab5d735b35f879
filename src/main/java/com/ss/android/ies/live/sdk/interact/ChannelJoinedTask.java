/*
 * Runs on the connection's handler once the engine reports the channel joined. It builds one local
 * preview surface and hands it to every non-null remote video listener, along with the current
 * user's id. Three seconds later it schedules DelayedVideoJoinTask, which uses that same surface
 * to set up video and join the media channel.
 */
package com.ss.android.ies.live.sdk.interact;

import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.widget.PushStreamSurfaceView;

public class ChannelJoinedTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final InteractRtcConnection rtc;
    final String channelName;

    ChannelJoinedTask(InteractRtcConnection rtc, String channelName) {
        this.rtc = rtc;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        // When PatchProxy reports a replacement for this method, the call is dispatched there and
        // the body below is skipped.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7756, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7756, new Class[0], Void.TYPE);
            return;
        }

        Logger.d("interact", "onChannelJoined channel=" + channelName);
        // The single view created here is shared by all listeners and by the delayed task, so each
        // listener receives the very object that later gets bound to the engine.
        PushStreamSurfaceView view = new PushStreamSurfaceView(rtc.context);
        for (InteractCallbacks.RemoteVideoListener listener : rtc.remoteListeners) {
            if (listener != null) {
                // The account string is the current user's numeric id turned into text, while the
                // uid passed alongside is the connection's own rtc.uid.
                String account = String.valueOf(CurrentUserManager.getInstance().getUserId());
                listener.onLocalUserId(account);

                listener.onRemoteVideoReady(account, view, rtc.uid);
            }
        }
        // wait 3s
        new Handler().postDelayed(new DelayedVideoJoinTask(this, view), 3000);
    }
}
