/*
 * Runs after the engine reports the media channel joined. It notifies every non-null join listener
 * and then empties the list so none is told twice. It then marks the connection joined, sets the
 * anchor's remote stream type and tracks a value-0 event under the connection error-rate name.
 */
package com.ss.android.ies.live.sdk.interact;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.EventTracker;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;

public class JoinChannelSuccessTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final InteractRtcConnection rtc;
    final String channelName;
    final int uid;

    /**
     * The engine's sid is stored as uid and only appears in the log line.
     */
    JoinChannelSuccessTask(InteractRtcConnection rtc, String channel, int sid) {
        this.rtc = rtc;
        this.channelName = channel;
        this.uid = sid;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7757, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7757, new Class[0], Void.TYPE);
            return;
        }

        Logger.d("interact", "onJoinChannelSuccess channel=" + channelName + " uid=" + uid);

        for (InteractCallbacks.JoinListener listener : rtc.joinListeners) {
            if (listener != null) {
                listener.onJoined();
            }
        }
        rtc.joinListeners.clear();
        // joined is set after the listeners run, so a listener that reads rtc.joined inside
        // onJoined still sees the earlier value.
        rtc.joined = true;
        // set the stream type of the anchor's remote video
        rtc.engine.setRemoteVideoStreamType(InteractDataHolder.inst().getAnchorUid(), 0);

        // report success rate
        EventTracker.track("hotsoon_live_establish_connection_error_rate", 0, null);
    }
}
