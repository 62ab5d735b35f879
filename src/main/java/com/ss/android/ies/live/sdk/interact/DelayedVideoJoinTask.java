/*
 * Runs three seconds after ChannelJoinedTask and prepares the engine for the media channel. It
 * selects the camera, binds the shared preview surface for video sessions, enables video and joins
 * the channel with the stored access token. A negative return from joinChannel counts as failure:
 * every join listener is told, the list is emptied and the error code is reported.
 */
package com.ss.android.ies.live.sdk.interact;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.widget.PushStreamSurfaceView;

public class DelayedVideoJoinTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final ChannelJoinedTask channelTask;
    final PushStreamSurfaceView view;

    DelayedVideoJoinTask(ChannelJoinedTask owner, PushStreamSurfaceView targetView) {
        this.channelTask = owner;
        this.view = targetView;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7755, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7755, new Class[0], Void.TYPE);
            return;
        }

        // set video source
        if (InteractDataHolder.inst().isUseBackCamera()) {
            view.useBackCamera();
        }

        // enable video
        if (1 == InteractDataHolder.inst().getMediaType()) {
            // Media type 1 means video, as MediaChooseDialog defines it, so only video sessions
            // bind the preview to the engine; audio sessions skip this but still reach enableVideo
            // below.
            view.bindController(channelTask.rtc.engine, false);
        }
        channelTask.rtc.engine.enableVideo();

        // join channel
        String token = InteractDataHolder.inst().getAccessToken();
        // The channel name comes from the connection itself, not from the channelName captured by
        // ChannelJoinedTask, and the uid is the connection's own.
        int ret = channelTask.rtc.engine.joinChannel(token, channelTask.rtc.channelName, null, channelTask.rtc.uid);
        if (ret < 0) {
            for (InteractCallbacks.JoinListener listener : channelTask.rtc.joinListeners) {
                if (listener != null) {
                    listener.onJoinFailed();
                }
            }
            // Clearing after notifying means listeners told of this failure are not notified again
            // by JoinChannelSuccessTask.
            channelTask.rtc.joinListeners.clear();
            InteractRtcConnection.reportErrorFor(channelTask.rtc, ret, "join media channel failed");
        }
    }
}
