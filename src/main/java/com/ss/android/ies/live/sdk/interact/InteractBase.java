/*
 * Starting runs in two ordered steps: startInteract records the channel, builds the controller
 * through initRtc on first use and signs in, and onLoginSuccess then joins the signalling channel
 * under the same name. Engine and signalling threads call the handlers; membership goes into
 * uidToAccount on that thread, while listener calls are posted to the main looper. A sign-in or
 * channel-join failure goes through failStart; stop leaves and signs out, and reset clears the
 * session but keeps the controller and listeners for the next start.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.bytedance.livestudio.rtc.RTCController;
import com.bytedance.livestudio.rtc.engine.RTCEngineEventHandler;
import com.bytedance.livestudio.rtc.engine.RTCEngineImplType;
import com.bytedance.livestudio.rtc.signaling.SignalImplType;
import com.bytedance.livestudio.rtc.signaling.interfaces.ISignalInterface;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One link-mic session over the RTC controller: signing in to the signalling, joining the room's
 * channel (the subclass then joins the media channel), the channel's members by RTC uid, pausing
 * while the app is in the background, and stopping. The engine's and the signalling's events come
 * here; what the session's views must hear goes to its {@link InteractEventListener}s on the main
 * thread, and how the start ended to its {@link InteractCallback}s, each told once.
 */
public abstract class InteractBase extends RTCEngineEventHandler implements ISignalInterface.ICallBack {
    /** How starting a link-mic session ended. */
    public interface InteractCallback {
        void onInteractStarted();

        void onInteractStartFailed();
    }

    /** What the link-mic windows show: who is in the channel, their first frames and their state. */
    public interface InteractEventListener {
        void onUserJoin(String account);

        void onUserLeave(String account);

        void onUsersJoin(String[] accounts);

        void onUserFirstAudioDecode(String account);

        void onUserFirstFrameDecode(String account, SurfaceView view, int uid);

        void onUserEnterForeground(String account);

        void onUserEnterBackground(String account);

        void onAudioVolumeIndication(RTCEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);
    }

    /** Signalling sign-in retries: seconds between tries, and tries. */
    static final int LOGIN_RETRY_SECONDS = 30;
    static final int LOGIN_RETRY_COUNT = 3;

    protected final Context context;
    /**
     * Null until initRtc runs; every use except the sign-in in startInteract checks for null, so
     * initRtc has to assign it before that call.
     */
    protected RTCController rtcController;
    protected RTCEngineImplType engineType = RTCEngineImplType.AGARO;
    protected SignalImplType signalType = SignalImplType.SELF;
    /**
     * Set by startInteract and cleared by reset; while it is null, leaving, joining after sign-in
     * and channel messages are all skipped.
     */
    protected String channelName;
    /**
     * Read again on each start, and sent as text with the background and foreground notices.
     */
    protected int localUid;
    /** The media channel is joined. */
    protected boolean joined;
    /**
     * Written from the signalling callbacks on their threads, hence the concurrent map; that map
     * takes no null key or value, so a null account in a join event throws there.
     */
    protected final Map<Integer, String> uidToAccount = new ConcurrentHashMap<>();
    /**
     * Copy-on-write so the main-thread loop in failStart can run while startInteract adds; a
     * callback handed in twice is told twice.
     */
    protected final List<InteractCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * addListener keeps these free of nulls and duplicates; copy-on-write lets a posted event loop
     * over them while a listener removes itself.
     */
    protected final List<InteractEventListener> eventListeners = new CopyOnWriteArrayList<>();
    /**
     * Tied to the main looper when built, so events are delivered there whichever thread made the
     * session.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;
    /**
     * Lets setPaused skip a repeat of the same state, so the mute and the notice go out once per
     * change.
     */
    private boolean paused;

    public InteractBase(Context context) {
        this.context = context;
    }

    /** Makes the RTC controller and sets it up with this session as its engine and signalling listener. */
    public abstract void initRtc();

    /** Signs in to the signalling and joins the channel; the callback hears how it ended. */
    public void startInteract(String channel, InteractCallback callback) {
        channelName = channel;
        // Both flags start over here, so a session restarted after a background pause does not
        // carry paused into the new one.
        started = true;
        paused = false;
        // A null callback is allowed and simply not kept; AudienceInteractModule starts with null.
        if (callback != null) {
            callbacks.add(callback);
        }
        // stop and reset keep the controller, so only the first start builds it and later starts
        // reuse it.
        if (rtcController == null) {
            initRtc();
        }
        localUid = InteractDataHolder.inst().getSelfUid();
        String account = String.valueOf(CurrentUserManager.getInstance().getUserId());
        // The two empty strings go as they stand; the token comes from the shared data holder, and
        // the outcome arrives as onLoginSuccess or onLoginFailed.
        rtcController.sigLogin2("", account, InteractDataHolder.inst().getAccessToken(), localUid, "",
                LOGIN_RETRY_SECONDS, LOGIN_RETRY_COUNT);
    }

    public boolean isStarted() {
        return started;
    }

    /** The media channel is joined (pausing matters only then). */
    public boolean isRunning() {
        // This class only ever sets joined to false (leaveChannel, onLeaveChannel, reset), so
        // isRunning is true only after something else marks the join.
        return started && joined;
    }

    /** Stops sending the camera while the app is away and tells the channel, and starts again on return. */
    public void setPaused(boolean paused) {
        // Before any controller exists the call does nothing and the flag is not stored, so a
        // pause asked for then is lost rather than applied later.
        if (this.paused == paused || rtcController == null) {
            return;
        }
        this.paused = paused;
        // Only video is muted; nothing here mutes audio while paused.
        rtcController.muteLocalVideoStream(paused);
        String account = String.valueOf(CurrentUserManager.getInstance().getUserId());
        // Peers receive these as onEnterbackground and onEnterforground, which this class forwards
        // to its listeners by the sender's account.
        if (paused) {
            rtcController.sigEnterBackgroundMessageChannelSend(account, String.valueOf(localUid), channelName);
        } else {
            rtcController.sigEnterForegroundMessageChannelSend(account, String.valueOf(localUid), channelName);
        }
    }

    /** Leaves the media channel; the signalling stays signed in. */
    public void leaveChannel() {
        if (rtcController != null && channelName != null) {
            rtcController.leaveChannel(channelName);
        }
        // Cleared even with no controller or channel, so isRunning turns false at once without
        // waiting for onLeaveChannel.
        joined = false;
    }

    /** Leaves the media and signalling channels, signs out and forgets the session. */
    public void stop() {
        // With no channel set (never started, or already stopped) nothing is sent, but reset still
        // runs, so calling stop twice is harmless.
        if (rtcController != null && channelName != null) {
            rtcController.leaveChannel(channelName);
            rtcController.sigChannelLeave(channelName);
            rtcController.sigLogout();
        }
        reset();
    }

    public void stopInteract() {
        stop();
    }

    /**
     * Callbacks still waiting for a start result are dropped without being told; listeners, the
     * controller and localUid stay.
     */
    public void reset() {
        started = false;
        paused = false;
        joined = false;
        channelName = null;
        uidToAccount.clear();
        callbacks.clear();
    }

    public void addListener(InteractEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void removeListener(InteractEventListener listener) {
        eventListeners.remove(listener);
    }

    /** Runs the task on the main thread (the engine and the signalling call from their own threads). */
    protected void postTask(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Posted so callbacks run on the main thread; the list is cleared after the loop, so a further
     * failure event finds nobody left to tell.
     */
    private void failStart() {
        postTask(new Runnable() {
            @Override
            public void run() {
                for (InteractCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onInteractStartFailed();
                    }
                }
                callbacks.clear();
            }
        });
    }

    @Override
    public void onLeaveChannel(RTCEngineEventHandler.RtcStats stats) {
        joined = false;
    }

    @Override
    public void onAudioVolumeIndication(final RTCEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
        // The arrays are handed on as received, not copied, and reach the listeners later on the
        // main thread.
        postTask(new Runnable() {
            @Override
            public void run() {
                for (InteractEventListener listener : eventListeners) {
                    listener.onAudioVolumeIndication(speakers, totalVolume);
                }
            }
        });
    }

    @Override
    public void onReconnecting(int nretry) {
    }

    @Override
    public void onReconnected(int fd) {
    }

    @Override
    public void onLoginSuccess(final int uid, final int fd) {
        // Second step of starting: the signalling channel is joined under the name startInteract
        // kept; if reset ran before sign-in finished, the name is null and nothing is joined.
        if (rtcController != null && channelName != null) {
            rtcController.sigChannelJoin(channelName);
        }
    }

    @Override
    public void onLogout(int ecode) {
    }

    @Override
    public void onLoginFailed(final int ecode) {
        // Any error code ends the start as failed; the code itself is not passed on.
        failStart();
    }

    @Override
    public void onChannelJoined(String channelID) {
    }

    @Override
    public void onChannelJoinFailed(final String channelID, final int ecode) {
        // Same outcome as a failed sign-in; the channel id and code are dropped.
        failStart();
    }

    @Override
    public void onChannelLeaved(String channelID, int ecode) {
    }

    @Override
    public void onChannelUserJoined(final String account, final int uid) {
        // The map changes on the calling thread before the post, so a lookup right after this
        // returns the account; a uid seen again is overwritten.
        uidToAccount.put(uid, account);
        postTask(new Runnable() {
            @Override
            public void run() {
                for (InteractEventListener listener : eventListeners) {
                    listener.onUserJoin(account);
                }
            }
        });
    }

    @Override
    public void onChannelUserLeaved(final String account, final int uid) {
        // Removed by uid; listeners still get the account even if the uid was never mapped.
        uidToAccount.remove(uid);
        postTask(new Runnable() {
            @Override
            public void run() {
                for (InteractEventListener listener : eventListeners) {
                    listener.onUserLeave(account);
                }
            }
        });
    }

    @Override
    public void onChannelUserList(final String[] accounts, final int[] uids) {
        // Null or unequal arrays drop the whole list with no listener call, because names are
        // paired with uids by index.
        if (accounts == null || uids == null || accounts.length != uids.length) {
            return;
        }
        // Worked pairing: accounts {"a","b"} with uids {7,9} map 7 to a and 9 to b; earlier
        // entries stay, and the listeners then get one onUsersJoin with both names.
        for (int i = 0; i < uids.length; i++) {
            uidToAccount.put(uids[i], accounts[i]);
        }
        postTask(new Runnable() {
            @Override
            public void run() {
                for (InteractEventListener listener : eventListeners) {
                    listener.onUsersJoin(accounts);
                }
            }
        });
    }

    @Override
    public void onChannelQueryUserNumResult(String channeID, int ecode, int num) {
    }

    @Override
    public void onChannelAttrUpdated(String channelName, String key, String value, String type) {
    }

    /**
     * Signalling invites, their replies and message results are received but not acted on; the
     * empty handlers down to onMessageSendProgress leave the session unchanged.
     */
    @Override
    public void onInviteReceived(String channelID, String account, int uid, String extra) {
    }

    @Override
    public void onInviteReceivedByPeer(String channelID, String account, int uid) {
    }

    @Override
    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
    }

    @Override
    public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
    }

    @Override
    public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
    }

    @Override
    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
    }

    @Override
    public void onInviteEndByMyself(String channelID, String account, int uid) {
    }

    @Override
    public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgName, String msgData) {
    }

    @Override
    public void onMessageSendError(String messageID, int ecode) {
    }

    @Override
    public void onMessageSendSuccess(String messageID) {
    }

    @Override
    public void onMessageAppReceived(String account) {
    }

    @Override
    public void onMessageInstantReceive(String account, int uid, String msg) {
    }

    @Override
    public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
    }

    @Override
    public void onLog(String txt) {
    }

    @Override
    public void onInvokeRet(String error, int err, String account, String cmd) {
    }

    @Override
    public void onMsg(String sender, String account, String msg) {
    }

    @Override
    public void onUserAttrResult(String account, String name, String value) {
    }

    @Override
    public void onUserAttrAllResult(String account, String value) {
    }

    @Override
    public void onError(String name, int ecode, String desc) {
    }

    @Override
    public void onQueryUserStatusResult(String name, String status) {
    }

    @Override
    public void onDbg(String backdata, String value) {
    }

    @Override
    public void onBCCall_result(String ret, String callName, String data) {
    }

    @Override
    public void onMessageSendProgress(String account, String messageID, String type, String reason) {
    }

    @Override
    public void OnRTCInstantMessageSend(final String message, final String targetId) {
        // the app's own negotiation hands its signals out to go over the room's connection
        if (rtcController != null) {
            // Sent to one target with the message tag rtc, the same tag the channel broadcast
            // below uses.
            rtcController.sigMessageInstantSend(targetId, 1, "rtc", message);
        }
    }

    @Override
    public void OnRTCChannelMessageSend(final String message) {
        // Dropped when no channel is set, so signals produced after stop or reset go nowhere.
        if (rtcController != null && channelName != null) {
            rtcController.sigMessageChannelSend(channelName, "rtc", message);
        }
    }

    @Override
    public void onUnknownMsg(String msg, String sender, String channelOrTarget) {
    }

    @Override
    public void onAudioConfirm(String sender, String channelOrTarget) {
    }

    @Override
    public void onChannelDisbanded(String sender, String channelOrTarget) {
    }

    @Override
    public void onEnterbackground(final String sender, final String channelOrTarget) {
        // The sender's account goes to the listeners; the channel argument is not compared with
        // channelName, so a notice naming another channel is passed on too.
        postTask(new Runnable() {
            @Override
            public void run() {
                for (InteractEventListener listener : eventListeners) {
                    listener.onUserEnterBackground(sender);
                }
            }
        });
    }

    @Override
    public void onEnterforground(final String sender, final String channelOrTarget) {
        postTask(new Runnable() {
            @Override
            public void run() {
                for (InteractEventListener listener : eventListeners) {
                    listener.onUserEnterForeground(sender);
                }
            }
        });
    }

    /**
     * The link commands from here to the end (invite, kick, start and stop of audio or video,
     * confirms) are ignored by this class; only an override in a subclass can react to them.
     */
    @Override
    public void onInviteInteract(String sender, String channelOrTarget) {
    }

    @Override
    public void onMasterKick(String sender, String channelOrTarget) {
    }

    @Override
    public void onMasterLeaved(String sender, String channelOrTarget) {
    }

    @Override
    public void onRejectInteract(String sender, String channelOrTarget) {
    }

    @Override
    public void onStartAudio(String sender, String channelOrTarget) {
    }

    @Override
    public void onStartVideo(String sender, String channelOrTarget) {
    }

    @Override
    public void onStopAudio(String sender, String channelOrTarget) {
    }

    @Override
    public void onStopInteract(String sender, String channelOrTarget) {
    }

    @Override
    public void onStopVideo(String sender, String channelOrTarget) {
    }

    @Override
    public void onUserMuted(String sender, String channelOrTarget) {
    }

    @Override
    public void onVideoConfirm(String sender, String channelOrTarget) {
    }
}
