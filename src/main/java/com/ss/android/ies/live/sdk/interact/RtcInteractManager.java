/*
 * Runs the RTC side of a link-mic session as a process-wide instance stored through setInstance.
 * The RTCController created by initRtc reports back to this object, and each callback is re-posted
 * with postTask before it touches shared state. When the signalling channel is joined, a local
 * preview is handed to listeners and, 3 seconds later, the camera is set up and the media channel
 * joined with the token from InteractDataHolder. onJoinChannelSuccess completes and clears the
 * pending callbacks, onChannelUserList fills the uid-to-account map, and onFirstRemoteVideoDecoded
 * reads that map when it attaches a renderer. Failures are reported to MonitorReporter with value
 * 1, and a successful join with 0 under the same event name.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.bytedance.common.utility.Logger;
import com.bytedance.livestudio.rtc.RTCController;
import com.bytedance.livestudio.rtc.engine.VideoCanvasWrapper;
import com.ss.android.ies.live.sdk.app.MonitorReporter;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.widget.PushStreamSurfaceView;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager for voice and video interact in a room based on RTC SDK.
 */
public class RtcInteractManager extends InteractBase {
    /**
     * Not set by the constructor; getInstance returns null until setInstance stores an instance.
     */
    private static RtcInteractManager instance;

    public RtcInteractManager(Context context) {
        super(context);
    }

    public static RtcInteractManager getInstance() {
        return instance;
    }

    public static void setInstance(RtcInteractManager instance) {
        RtcInteractManager.instance = instance;
    }

    @Override
    public void initRtc() {
        // Each call replaces the controller; this object is passed as both callback targets, and
        // engineType and signalType are inherited fields.
        rtcController = new RTCController();
        RoomHolder.getInstance().getRoom();

        rtcController.init(context, engineType, this,
                1,
                0, false, signalType, this);
    }

    @Override
    public void onLoginFailed(int errorCode) {
        super.onLoginFailed(errorCode);
        // Runs the inherited handling first, then reports the error code under the shared
        // connection event.
        reportError(errorCode, "login failed");
    }

    @Override
    public void onChannelJoinFailed(String s, int i) {
        super.onChannelJoinFailed(s, i);
        reportError(i, "join channel failed");
    }

    @Override
    public void onChannelJoined(final String channel) {
        postTask(new Runnable() {
            @Override
            public void run() {
                Logger.d("interact", "onChannelJoined channel=" + channel);

                // Created before the delay and captured by the delayed task, so listeners get the
                // same view that is later switched and enabled.
                final PushStreamSurfaceView surfaceView =
                        new PushStreamSurfaceView(context);

                for (InteractEventListener listener : eventListeners) {
                    if (listener != null) {
                        // The local user's account is the current user id as a string, paired with
                        // localUid.
                        String account = String.valueOf(
                                CurrentUserManager.getInstance().getUserId());
                        listener.onUserJoin(account);
                        listener.onUserFirstFrameDecode(account, surfaceView, localUid);
                    }
                }

                // after 3s, set up the camera and join the media channel
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (InteractDataHolder.inst().isUseBackCamera()) {
                            surfaceView.switchCamera();
                        }
                        // Only media type 1 enables interaction on the preview surface.
                        if (1 == InteractDataHolder.inst().getMediaType()) {
                            surfaceView.enableInteractive(rtcController, false);
                        }

                        rtcController.enableVideo();

                        // Join channel
                        String token = InteractDataHolder.inst().getAccessToken();

                        // A negative status is a failure: every pending callback is told the start
                        // failed and the list is cleared, so onJoinChannelSuccess can't notify
                        // them later. A status of 0 or more waits for onJoinChannelSuccess.
                        int status = rtcController.joinChannel(token, channelName, null, localUid);
                        if (status < 0) {
                            for (InteractCallback callback : callbacks) {
                                if (callback != null) {
                                    callback.onInteractStartFailed();
                                }
                            }
                            callbacks.clear();
                            reportError(status, "join media channel failed");
                        }
                    }
                }, 3000);
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        postTask(new Runnable() {
            @Override
            public void run() {
                Logger.d("interact", "onJoinChannelSuccess channel=" + channel + " uid=" + uid);

                for (InteractCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onInteractStarted();
                    }
                }
                // Cleared so each pending callback hears about success once; later joins only
                // notify callbacks added after this point.
                callbacks.clear();

                joined = true;
                // Asks for stream type 0 from the anchor uid stored from the permit message.
                rtcController.setRemoteVideoStreamType(
                        InteractDataHolder.inst().getAnchorUid(),
                        0);

                // A successful join counts as 0 under the same event reportError uses with 1.
                MonitorReporter.reportEvent("hotsoon_live_establish_connection_error_rate", 0, null);
            }
        });
    }

    @Override
    public void onChannelUserList(final String[] accounts, final int[] uids) {
        postTask(new Runnable() {
            @Override
            public void run() {
                // accounts[i] and uids[i] are paired by index. Null arrays or unequal lengths (3
                // accounts, 2 uids) drop the whole update, leaving uidToAccount and the listeners
                // untouched.
                if (accounts == null || uids == null) {
                    Logger.w("interact", "onChannelUserList: accounts or uids is null.");
                    return;
                }

                if (accounts.length != uids.length) {
                    Logger.w("interact", "onChannelUserList: accounts size "
                            + accounts.length + " not equals to uids size " + uids.length);
                    return;
                }

                for (int i = 0; i < uids.length; i++) {
                    int uid = uids[i];
                    String account = accounts[i];
                    // When a uid appears twice in one list, the later account replaces the earlier
                    // one; existing entries for other uids are kept.
                    uidToAccount.put(uid, account);
                }

                for (InteractEventListener listener : eventListeners) {
                    if (listener != null) {
                        listener.onUsersJoin(accounts);
                    }
                }
                Logger.d("interact", "onChannelUserList: accounts=" + Arrays.toString(accounts));
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        postTask(new Runnable() {
            @Override
            public void run() {
                Logger.d("interact", "onFirstRemoteVideoDecoded: uid=" + uid);

                String account = uidToAccount.get(uid);
                // The account is null if this uid is not yet in uidToAccount; the view is still
                // created and passed on with that null account.
                if (account == null) {
                    Logger.w("interact", "onFirstRemoteVideoDecoded: not find user in online map");
                }

                // Each decoded remote uid gets its own renderer view, bound to that uid before
                // listeners receive it.
                SurfaceView sv = rtcController.CreateRendererView(context);
                rtcController.setupRemoteVideo(new VideoCanvasWrapper(sv,
                        1, uid));

                for (InteractEventListener listener : eventListeners) {
                    listener.onUserFirstFrameDecode(account, sv, uid);
                }
            }
        });
    }

    /**
     * Wraps the code and description in a JSON object and reports it with value 1; a JSONException
     * is only logged, so callers never see it.
     */
    private void reportError(int errorCode, String errorDesc) {
        try {
            JSONObject data = new JSONObject();
            data.put("errorCode", errorCode);
            data.put("errorDesc", errorDesc);
            MonitorReporter.reportEvent(
                    "hotsoon_live_establish_connection_error_rate", 1, data);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }
}
