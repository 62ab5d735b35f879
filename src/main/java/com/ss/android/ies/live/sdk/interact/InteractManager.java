/*
 * Runs the host side of a live co-hosting session on top of InteractBase: startInteract records
 * the audio-only flag, and onChannelJoined later switches the preview scheduler into interactive
 * mode, configures a publisher to push to pushUrl and joins the media channel. Remote users enter
 * interactUids through the first-video-decode and user-join events and leave through the user-left
 * event. After such changes refreshLayout rebuilds the server-side compositing layout: the host
 * fills the canvas and each guest gets a small slot on the right. It also attaches SEI app data as
 * JSON that describes every slot. Event work is queued through postTask. setScheduler and
 * setPushUrl must be called before startInteract.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.bytedance.common.utility.Logger;
import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewScheduler;
import com.bytedance.livestudio.rtc.RTCController;
import com.bytedance.livestudio.rtc.engine.CustomizedVideoCompositingLayout;
import com.bytedance.livestudio.rtc.engine.PublisherConfig;
import com.bytedance.livestudio.rtc.engine.RTCEngineEventHandler;
import com.bytedance.livestudio.rtc.engine.RTCEngineImplType;
import com.bytedance.livestudio.rtc.engine.VideoCanvasWrapper;
import com.bytedance.livestudio.rtc.signaling.SignalImplType;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;
import com.ss.android.ies.live.sdk.interact.data.SeiAppData;
import com.ss.android.ies.live.sdk.interact.data.SeiRegion;

import java.util.ArrayList;
import java.util.List;

public class InteractManager extends InteractBase {
    /**
     * Holder for a shared instance that callers install with setInstance; getInstance returns null
     * until then.
     */
    private static InteractManager instance;

    public static void setInstance(InteractManager instance) {
        InteractManager.instance = instance;
    }

    public static InteractManager getInstance() {
        return instance;
    }

    private BytedanceRecordingPreviewScheduler scheduler;
    private String pushUrl;
    /**
     * Guest uids in display order; a uid's 1-based position chooses its vertical slot and z-order
     * in refreshLayout.
     */
    private List<Integer> interactUids = new ArrayList<>();
    private boolean audioOnly;
    /**
     * Slot geometry as fractions of the 360x640 canvas: width 1/3 is 120px, and height 0.1875 of
     * 640 is also 120px, so slots are square.
     */
    private double regionWidth = 1/3d;
    private double regionHeight = 0.1875;
    /**
     * 0.6389 of 360 is 230px, so a slot spans 230 to 350px and leaves a 10px right margin;
     * topMargin is 80px and gapSpacing is 4px of the canvas height.
     */
    private double regionX = 0.6388888888888888;
    private double topMargin = 1/8d;
    private double gapSpacing = 1/160d;

    public InteractManager(Context context) {
        super(context);
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing scheduler and pushUrl means both must be set again before the next
        // startInteract, or it throws.
        scheduler = null;
        pushUrl = null;
        interactUids.clear();
    }

    public void setScheduler(BytedanceRecordingPreviewScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * audioOnly is read later by the delayed join in onChannelJoined and by resumeInteractive.
     */
    public void startInteract(String channel, InteractCallback callback, boolean audioOnly) {
        this.audioOnly = audioOnly;
        super.startInteract(channel, callback);

        // The check runs after the base start has already run, so a missing URL or scheduler
        // throws only after that start.
        if (TextUtils.isEmpty(pushUrl) || scheduler == null) {
            throw new IllegalArgumentException(
                    "push stream url or scheduler must be init before start interact.");
        }
    }

    @Override
    public void initRtc() {
        rtcController = new RTCController();
        rtcController.init(context, engineType, this, 1, 4, false, signalType, this);
    }

    @Override
    public void onChannelJoined(final String channel) {
        postTask(new Runnable() {
            @Override
            public void run() {
                Logger.d("interact", "onChannelJoined channel=" + channel);
                // The join is delayed by 3 seconds on a Handler bound to the thread running this
                // task.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Bails out if reset or teardown cleared the controller, scheduler or URL
                        // during the delay.
                        if (rtcController == null || scheduler == null || TextUtils.isEmpty(pushUrl)) {
                            return;
                        }
                        // Video stays on unless the session was started as audio-only.
                        rtcController.switchInteractiveComm(scheduler,
                                true, !audioOnly);
                        rtcController.enableVideo();

                        // The publish size of 360x640 matches the canvas that refreshLayout
                        // composes onto.
                        PublisherConfig pc = new PublisherConfig.Builder()
                                .owner(true)
                                .size(360, 640)
                                .frameRate(15)
                                .biteRate(500)
                                .streamLifeCycle(2)
                                .publishUrl(pushUrl).build();
                        rtcController.configPublisher(pc);

                        String token = InteractDataHolder.inst().getAccessToken();
                        // Joins with the base class's channelName and localUid rather than the
                        // channel argument; a negative result is treated as failure.
                        int ret = rtcController.joinChannel(token, channelName, null, localUid);
                        Logger.d("interact", "join media channel channel="
                                + channelName + " uid=" + localUid);
                        if (ret < 0) {
                            for (InteractCallback callback : callbacks) {
                                if (callback != null) {
                                    callback.onInteractStartFailed();
                                }
                            }
                            // Clearing the callbacks after reporting failure means they are not
                            // notified again by a later join success.
                            callbacks.clear();
                        }
                    }
                }, 3000);

            }
        });
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        postTask(new Runnable() {
            @Override
            public void run() {
                Logger.d("interact", "onJoinChannelSuccess channel=" + channel + " uid=" + uid);
                for (InteractCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onInteractStarted();
                    }
                }
                // Each start callback is notified once, then dropped.
                callbacks.clear();
                refreshLayout();
                joined = true;
            }
        });
    }

    @Override
    public void onLeaveChannel(RTCEngineEventHandler.RtcStats stats) {
        super.onLeaveChannel(stats);
    }

    @Override
    public void onChannelUserLeaved(final String account, final int uid) {
        super.onChannelUserLeaved(account, uid);
        postTask(new Runnable() {
            @Override
            public void run() {
                // Boxing the uid makes remove match by value instead of treating the uid as a list
                // index.
                interactUids.remove(Integer.valueOf(uid));
                refreshLayout();
            }
        });

    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        postTask(new Runnable() {
            @Override
            public void run() {
                // A uid already in the list is moved to the end, so a repeated decode places it in
                // the last slot rather than duplicating it.
                int index = interactUids.indexOf(uid);
                if (-1 != index) {
                    Logger.w("interact", "onFirstRemoteVideoDecoded: user " + uid + "has joined interact");
                    interactUids.remove(index);
                }
                // The uid is still added and listeners still get called when no account is known,
                // with account passed as null.
                String account = uidToAccount.get(uid);
                if (null == account) {
                    Logger.w("interact", "onFirstRemoteVideoDecoded: not find user in online map");
                }
                interactUids.add(uid);
                Logger.d("interact", "onFirstRemoteVideoDecoded: uid=" + uid);
                refreshLayout();
                // The remote renderer is created after the layout refresh and handed to every
                // listener along with the uid.
                SurfaceView remoteRenderer = rtcController.CreateRendererView(context);
                rtcController.setupRemoteVideo(new VideoCanvasWrapper(remoteRenderer,
                        1, uid));
                for (InteractEventListener listener : eventListeners) {
                    listener.onUserFirstFrameDecode(account, remoteRenderer, uid);
                }
            }
        });
    }

    private void refreshLayout() {
        // The layout is rebuilt from scratch each time, so it reflects only the current
        // interactUids.
        rtcController.clearVideoCompositingLayout();
        CustomizedVideoCompositingLayout.Builder builder = new CustomizedVideoCompositingLayout.Builder();
        builder.setCanvas(360, 640, "#000000");
        // The host's own stream fills the whole canvas at z-order 0, under every guest window.
        builder.addWindow(new CustomizedVideoCompositingLayout.Region()
                .uid(InteractDataHolder.inst().getSelfUid()).position(0.0, 0.0)
                .size(1.0, 1.0).zOrder(0).alpha(1.0).renderMode(1));

        // refresh sei app data
        SeiAppData appData = new SeiAppData();
        appData.setVersion(1);
        appData.setVendor(engineType == RTCEngineImplType.AGARO ? "agora" : "ies");
        appData.setTimestamp(System.currentTimeMillis());
        List<SeiRegion> regionList = new ArrayList<>();
        appData.setGrids(regionList);

        // i is the 1-based slot; a uid skipped below still uses up its i, so its slot is left
        // empty.
        int i = 1;
        for (; i <= interactUids.size(); i ++) {
            int uid = interactUids.get(i - 1);

            long accountId;
            int interactingState = 0;
            String account = uidToAccount.get(uid);
            // With SELF signaling, or when no account is mapped, the account and its interacting
            // state come from the interact user list matched by interact id; otherwise the state
            // stays 0.
            if (null == account || SignalImplType.SELF == signalType) {
                List<InteractUserInfo> list = InteractDataHolder.inst().getAllInteractUserList();
                for (InteractUserInfo userInfo : list) {
                    if (userInfo.getInteractId() == uid) {
                        account = userInfo.getUser().getIdStr();
                        interactingState = userInfo.getInteractingState();
                        break;
                    }
                }
            }
            if (null == account) {
                Logger.w("interact", "adjustInteractLayout: can not find account map to uid=" + uid);
                continue;
            }

            try {
                accountId = Long.parseLong(account);
            } catch (NumberFormatException e) {
                Logger.w("interact", "isUserAudioInteract: account=" + account + "is not a valid number.");
                continue;
            }

            // Each slot spans y to y + regionHeight. Slot 1 gives y = 1 - (0.125 + 0.1875) =
            // 0.6875, ending at 0.875. Slot 2 gives 1 - 0.5 - 0.00625 = 0.49375, leaving a 0.00625
            // gap.
            double y = 1.0 - (topMargin + i * regionHeight);
            if (i > 1) {
                y -= (i - 1) * gapSpacing;
            }

            // Audio-only guests get no video window but still get an SEI region, of type 2 rather
            // than 1.
            boolean audioInteract = isAccountInteracting(account);
            if (!audioInteract) {
                builder.addWindow(new CustomizedVideoCompositingLayout.Region()
                        .uid(uid).position(regionX, y)
                        .size(regionWidth, regionHeight).zOrder(i)
                        .alpha(1.0).renderMode(1));
            }

            SeiRegion seiRegion = new SeiRegion();
            seiRegion.setAlpha(1);
            seiRegion.setHeight((float) regionHeight);
            seiRegion.setWidth((float) regionWidth);
            seiRegion.setType(audioInteract ? 2 : 1);
            seiRegion.setX((float) regionX);
            seiRegion.setY((float) y);
            seiRegion.setZOrder(i);
            seiRegion.setAccount(accountId);
            seiRegion.setStatus(interactingState);
            regionList.add(seiRegion);
        }

        // The serialized SeiAppData travels with the layout, so every slot, including audio-only
        // ones, is described.
        builder.appData = JSON.toJSONString(appData);
        Logger.d("interact", "adjustInteractLayout: app_data=" + builder.appData);

        rtcController.setVideoCompositingLayout(builder.create());
    }

    @Override
    public void onChannelUserJoined(final String account, final int uid) {
        super.onChannelUserJoined(account, uid);
        postTask(new Runnable() {
            @Override
            public void run() {
                // Any earlier entry is dropped first; only audio-interacting accounts are re-added
                // here, while video guests are added on first frame decode.
                int index = interactUids.indexOf(uid);
                if (-1 != index) {
                    interactUids.remove(Integer.valueOf(uid));
                }
                if (isAccountInteracting(account)) {
                    interactUids.add(uid);
                    refreshLayout();
                    for (InteractEventListener listener : eventListeners) {
                        listener.onUserFirstAudioDecode(account);
                    }
                }
            }
        });
    }

    /**
     * Returns true only if the account parses as a long and matches a user whose link type is 2;
     * null, empty or non-numeric input gives false.
     */
    private boolean isAccountInteracting(String account) {
        boolean audioInteract = false;
        if (account != null && !account.isEmpty()) {
            long accountId;
            try {
                accountId = Long.parseLong(account);
            } catch (NumberFormatException e) {
                Logger.w("interact", "isUserAudioInteract: account=" + account + " is not a valid number.");
                return audioInteract;
            }

            List<InteractUserInfo> list = InteractDataHolder.inst().getAllInteractUserList();
            for (InteractUserInfo userInfo : list) {
                // link type 2 marks an audio-only interaction
                if (userInfo.getUser().getId() == accountId && userInfo.getLinkType() == 2) {
                    audioInteract = true;
                    break;
                }
            }
        }

        return audioInteract;
    }

    @Override
    public void onEnterbackground(String account, String id) {
        super.onEnterbackground(account, id);
        // State 1 marks the user as in the background and 0 as back in the foreground;
        // refreshLayout picks the state up from the interact user list when it looks accounts up
        // there.
        setUserInteractingState(account, 1);
        refreshLayout();
    }

    @Override
    public void onEnterforground(String account, String id) {
        super.onEnterforground(account, id);
        setUserInteractingState(account, 0);
        refreshLayout();
    }

    /**
     * Updates only the first user whose id matches; null, empty, non-numeric or unmatched accounts
     * change nothing.
     */
    private void setUserInteractingState(String account, int state) {
        if (account != null && !account.isEmpty()) {
            long accountId;
            try {
                accountId = Long.parseLong(account);
            } catch (NumberFormatException e) {
                Logger.w("interact", "isUserAudioInteract: account=" + account + " is not a valid number.");
                return;
            }

            List<InteractUserInfo> list = InteractDataHolder.inst().getAllInteractUserList();
            for (InteractUserInfo userInfo : list) {
                if (userInfo.getUser().getId() == accountId) {
                    userInfo.setInteractingState(state);
                    break;
                }
            }
        }
    }

    /**
     * Re-enters interactive mode with the stored scheduler and the audio-only flag from
     * startInteract.
     */
    public void resumeInteractive() {
        rtcController.switchInteractiveComm(scheduler,
                true, !audioOnly);
    }

    /**
     * Clearing the guests and refreshing leaves a host-only layout with an empty SEI grid list.
     */
    public void resetLayout() {
        interactUids.clear();
        if (rtcController != null) {
            refreshLayout();
        }
    }
}
