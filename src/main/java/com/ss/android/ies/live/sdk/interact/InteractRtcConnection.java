/*
 * Receives the RTC engine's callbacks for the viewer side and wraps the channel-joined,
 * join-success, user-list and first-remote-frame events in Runnables handed to post(). The
 * listener work therefore runs where post() sends it, not inside the engine callback. Login and
 * channel-join failures are passed to the base class first and then tracked as an error event with
 * their code and description. One shared instance is kept in a static field that callers set and
 * read explicitly.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.livestudio.rtc.RTCController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.ConnectionManager;
import com.ss.android.ies.live.sdk.app.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 与主播连麦的RTC连接, 代表观众侧
 */
public class InteractRtcConnection extends InteractCallbacks {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Holds whatever was last passed to setInstance; getInstance returns null until then, and
     * nothing in this class clears it.
     */
    private static InteractRtcConnection instance;

    /**
     * Package-level bridge that lets DelayedVideoJoinTask reach the private reportError of a given
     * connection.
     */
    static void reportErrorFor(InteractRtcConnection connection, int errorCode, String errorDesc) {
        connection.reportError(errorCode, errorDesc);
    }

    public static InteractRtcConnection getInstance() {
        return instance;
    }

    /**
     * Simply replaces the stored reference; the previous instance is not touched.
     */
    public static void setInstance(InteractRtcConnection newConnection) {
        instance = newConnection;
    }

    public InteractRtcConnection(Context context) {
        super(context);
    }

    @Override
    public void initEngine() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7760, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7760, new Class[0], Void.TYPE);
            return;
        }

        // Each call creates a fresh controller, replacing any engine assigned earlier.
        engine = new RTCController();
        // ensureConnected runs before engine.init, so the connection manager is asked to connect
        // before the engine starts its own setup.
        ConnectionManager.getInstance().ensureConnected();
        // This connection is passed twice as the engine's callback target; appId and encryptionKey
        // come from the base class.
        engine.init(context, appId, this, 1, 0, false, encryptionKey, this);
    }

    @Override
    public void onLoginFailed(int error) {
        if (PatchProxy.isSupport(new Object[]{new Integer(error)}, this, patchRedirect, false, 7761, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(error)}, this, patchRedirect, false, 7761, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }

        // Base handling runs first, then the failure is tracked with the engine's error code.
        super.onLoginFailed(error);

        reportError(error, "login failed");
    }

    @Override
    public void onChannelJoinFailed(String channel, int error) {
        if (PatchProxy.isSupport(new Object[]{channel, new Integer(error)}, this, patchRedirect, false, 7762, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{channel, new Integer(error)}, this, patchRedirect, false, 7762, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        // The base class handles the failure before it is tracked with the engine's error code.
        super.onChannelJoinFailed(channel, error);

        reportError(error, "join channel failed");
    }

    @Override
    public void onChannelJoined(String channel) {
        if (PatchProxy.isSupport(new Object[]{channel}, this, patchRedirect, false, 7763, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{channel}, this, patchRedirect, false, 7763, new Class[]{String.class}, Void.TYPE);
            return;
        }

        // Only queues the work; the view creation and listener calls happen in ChannelJoinedTask.
        post(new ChannelJoinedTask(this, channel));
    }

    @Override
    public void onJoinChannelSuccess(String channel, int sid, int elapsed) {
        if (PatchProxy.isSupport(new Object[]{channel, new Integer(sid), new Integer(elapsed)}, this, patchRedirect, false, 7764, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{channel, new Integer(sid), new Integer(elapsed)}, this, patchRedirect, false, 7764, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        // sid is forwarded as the uid that JoinChannelSuccessTask logs; elapsed is not forwarded.
        post(new JoinChannelSuccessTask(this, channel, sid));
    }

    @Override
    public void onChannelUserList(String[] accounts, int[] identities) {
        if (PatchProxy.isSupport(new Object[]{accounts, identities}, this, patchRedirect, false, 7765, new Class[]{String[].class, int[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{accounts, identities}, this, patchRedirect, false, 7765, new Class[]{String[].class, int[].class}, Void.TYPE);
            return;
        }

        // The arrays are handed over unchecked; ChannelUserListTask handles null and length
        // mismatches.
        post(new ChannelUserListTask(this, accounts, identities));
    }

    @Override
    public void onFirstRemoteVideoDecoded(int successUid, int width, int height, int elapsed) {
        if (PatchProxy.isSupport(new Object[]{new Integer(successUid), new Integer(width), new Integer(height), new Integer(elapsed)}, this, patchRedirect, false, 7766, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(successUid), new Integer(width), new Integer(height), new Integer(elapsed)}, this, patchRedirect, false, 7766, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        // Only the uid is forwarded; width, height and elapsed are not used.
        post(new RemoteVideoDecodedTask(this, successUid));
    }

    /**
     * Tracks the same event name that JoinChannelSuccessTask sends with value 0 on success. Here
     * the value is 1, with errorCode and errorDesc attached, so both outcomes share one event and
     * differ only by that value.
     */
    private void reportError(int errorCode, String errorDesc) {
        if (PatchProxy.isSupport(new Object[]{new Integer(errorCode), errorDesc}, this, patchRedirect, false, 7767, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(errorCode), errorDesc}, this, patchRedirect, false, 7767, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("errorCode", errorCode);
            object.put("errorDesc", errorDesc);
            EventTracker.track("hotsoon_live_establish_connection_error_rate", 1, object);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }
}
