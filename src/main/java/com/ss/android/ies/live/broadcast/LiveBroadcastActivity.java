/*
 * Runs the anchor side of a live broadcast: it builds the camera preview, the recorder and the
 * stream pusher for the room held in RoomHolder, starts pushing, and keeps the server informed
 * with periodic room actions. Control flows through a WeakHandler. Lifecycle callbacks, pusher
 * status, interact callbacks, EventBus events and server replies all post or handle numbered
 * messages in handleMsg, which restarts streaming, retries pushing, repeats the heartbeat or ends
 * the broadcast. Shared flags (pushing, retryCount, inBackground, screenOn, stopHandled,
 * ngbFetching) decide which branch each message takes. The stream is pushed either through
 * InteractManager or, once interact is disabled, directly by CommonVideoRecordingStudio. Face
 * stickers from gifts or sticker events are applied by switching preview filters.
 */
package com.ss.android.ies.live.broadcast;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.bytedance.livestudio.audioeffect.AudioEffect;
import com.bytedance.livestudio.audioeffect.AudioEffectEQEnum;
import com.bytedance.livestudio.audioeffect.AudioEffectParamController;
import com.bytedance.livestudio.audioeffect.AudioEffectStyleEnum;
import com.bytedance.livestudio.audioeffect.AudioInfo;
import com.bytedance.livestudio.recording.RecordingImplType;
import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewScheduler;
import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewView;
import com.bytedance.livestudio.recording.camera.preview.BytedanceVideoCamera;
import com.bytedance.livestudio.recording.camera.preview.PreviewFilterType;
import com.bytedance.livestudio.recording.exception.RecordingStudioException;
import com.bytedance.livestudio.recording.video.CommonVideoRecordingStudio;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.broadcast.sticker.GiftQueue;
import com.ss.android.ies.live.broadcast.sticker.GiftResources;
import com.ss.android.ies.live.broadcast.sticker.GiftStickerCallback;
import com.ss.android.ies.live.broadcast.sticker.StickerEvent;
import com.ss.android.ies.live.broadcast.sticker.StickerManager;
import com.ss.android.ies.live.broadcast.sticker.StickerId;
import com.ss.android.ies.live.broadcast.sticker.ui.StickerDialog;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.MonitorReporter;
import com.ss.android.ies.live.sdk.app.NetworkChangeEvent;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.beauty.BeautyConfig;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.business.FetchMessageManager;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.event.RoomStateEvent;
import com.ss.android.ies.live.sdk.chatroom.interaction.ConfirmDialogs;
import com.ss.android.ies.live.sdk.chatroom.interaction.LiveEndDialog;
import com.ss.android.ies.live.sdk.chatroom.interaction.LiveInteractionFragment;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.StreamUrl;
import com.ss.android.ies.live.sdk.chatroom.model.message.RemindMessage;
import com.ss.android.ies.live.sdk.chatroom.viewmodule.RadioViewModule;
import com.ss.android.ies.live.sdk.base2.ComponentHostFragment;
import com.ss.android.ies.live.sdk.event.GiftResourceEvent;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.interact.InteractApi;
import com.ss.android.ies.live.sdk.interact.InteractBase;
import com.ss.android.ies.live.sdk.interact.InteractManager;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractEvent;
import com.ss.android.ies.live.sdk.live.ChatRoomClient;
import com.ss.android.ies.live.sdk.live.LiveStatusListener;
import com.ss.android.ies.live.sdk.live.Liver;
import com.ss.android.ies.live.sdk.live.stats.StatsReporter;
import com.ss.android.ies.live.sdk.toast.ImageEffectConfig;
import com.ss.android.ies.live.sdk.toast.SystemMonitor;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.GiftInfoView;
import com.ss.android.ies.live.sdk.widget.LiveDialog;

import de.greenrobot.event.EventBus;

/**
 * Serves as its own handler callback, gift-sticker host, interaction-fragment listener, interact
 * callback, chat-room listener and pusher status listener, so every asynchronous source ends up
 * calling methods on this one instance on the thread its handler and callbacks use.
 */
public class LiveBroadcastActivity extends ToastBaseActivity
        implements WeakHandler.HandlerCallback, GiftStickerCallback,
        LiveInteractionFragment.InteractionListener, InteractBase.InteractCallback, ChatRoomClient.ChatRoomListener, LiveStatusListener {
    /**
     * Checked at the top of every method here: when PatchProxy.isSupport accepts the call, the
     * arguments go to PatchProxy.accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    public static final String tag = LiveBroadcastActivity.class.getName();
    /**
     * Passed as the implementation type when initRecording builds the CommonVideoRecordingStudio.
     */
    public static final RecordingImplType recordingImplType = RecordingImplType.ANDROID_PLATFORM;
    SimpleDraweeView backgroundView;
    Room room;
    private LiveDialog confirmDialog;
    private TextView filterStyleView;
    private GiftInfoView giftInfoView;

    private CommonVideoRecordingStudio recordingStudio;

    private AudioEffect audioEffect;
    private AudioInfo audioInfo;

    private BytedanceRecordingPreviewView previewView;
    /**
     * Created in initRecording and handed to InteractManager in initInteract, so both stream paths
     * use the same preview. releaseRecording nulls it in onDestroy, and the sticker and camera
     * methods dereference it without a check.
     */
    public BytedanceRecordingPreviewScheduler previewScheduler;

    private com.ss.android.essay.mi_live.support.AppUtils effectConfig;
    private float[] beautyParams;

    private ScreenStateMonitor screenReceiver;

    /**
     * Starts at -1, meaning no push has succeeded yet. A successful start sets it to 0, and each
     * scheduled reconnection adds one. startHeartbeat only sends while it is exactly 0. Message 16
     * only retries again while it is non-zero.
     */
    private int retryCount = -1;

    /**
     * True only between a successful push start (pusher or interact) and the next failure or
     * endBroadcast. It gates the stop-room action, the preview stop in stopRecording and the
     * restart in onResume.
     */
    private boolean pushing = false;

    private Liver liveStreamer;
    private Dialog exitDialog;

    /**
     * Set only when the one-minute background timeout ends the broadcast. onResume then skips all
     * resume work, because the exit dialog is already shown.
     */
    private boolean liveStarted;

    private ComponentHostFragment liveUiModule;
    private RadioViewModule chatViewModule;
    private LiveInteractionFragment liveDialogFragment;
    /**
     * Tracks screen state from ScreenStateCallback. It becomes false on screen off and true only
     * on user present, so onResume waits for it before restarting the stream.
     */
    private boolean screenOn;
    /**
     * 拉取NGB流地址的网络请求是否在进行
     */
    private boolean ngbFetching = false;
    private ChatRoomClient chatRoomClient;
    /**
     * Set at the end of setupStream; onResume restarts message fetching only after this.
     */
    private boolean hasEnteredLive;
    /**
     * True from onPause until onResume finishes, and also toggled by onTabChanged. While true,
     * restartStreaming does nothing and heartbeats report type 3 instead of 2.
     */
    private boolean inBackground = false;
    /**
     * Every message code used here (0, 3, 8, 9, 13, 16, 627, 628) comes back through handleMsg.
     * The recording studio and ChatRoomManager requests also receive this handler.
     */
    private WeakHandler handler = new WeakHandler(this);
    private LivePusher pusher;
    /**
     * Set by endBroadcast so finishLive does not send the stop action and tear down a second time.
     */
    private boolean stopHandled;
    private boolean frontCamera = LiveSettingsManager.getInstance().isHardwareEncodeEnabled();
    // Ends the broadcast when the app is still in the background a minute later
    private Runnable oneMinuteTimer = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7297, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7297, new Class[0], Void.TYPE);
                return;
            }
            // checkApp returning false schedules message 0 for 60000 ms later. onStart removes
            // both this runnable and message 0, so returning to the page within the minute cancels
            // the timeout.
            if (!LiveBroadcastManager.getInstance().getLiveListener().checkApp(LiveBroadcastActivity.this)) {
                Logger.e(tag, "start 1 minutes timing");
                LiveBroadcastActivity.this.handler.sendEmptyMessageDelayed(0, 60000);
            }
        }
    };
    private GiftQueue stickerLoader;
    private String currentSticker;
    private boolean stickerActive;
    private boolean stickerAutoPlay;
    private Dialog illegalDialog;
    private Dialog bannedDialog;
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (PatchProxy.isSupport(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 7329, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 7329, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
            }
            // Only the key-up of Back on the exit dialog finishes the activity. Returning true
            // consumes it, while the key-down and other keys fall through to the dialog's default
            // handling.
            if (event.getAction() != KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
                LiveBroadcastActivity.this.finish();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 7009, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 7009, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        Logger.e("luxingpei", "LiveBroadcast onCreate");
        this.pageId = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broadcast);
        this.previewView = (BytedanceRecordingPreviewView) findViewById(R.id.preview_view);
        this.backgroundView = (SimpleDraweeView) findViewById(R.id.live_activity_background_view);
        this.filterStyleView = (TextView) findViewById(R.id.filter_style);
        this.giftInfoView = (GiftInfoView) findViewById(R.id.gift_info);

        // Nothing below can be set up without a room and its owner, so the activity finishes and
        // returns before any streamer, recorder or listener exists. onDestroy therefore checks
        // each of them for null.
        this.room = RoomHolder.getInstance().getRoom();
        if (this.room == null || this.room.getOwner() == null) {
            finish();
            return;
        }

        chatRoomClient = new ChatRoomClient(room.getId());
        chatRoomClient.setListener(this);

        // The component host is attached to the content view for every room, but only audio-type
        // rooms get the RadioViewModule component added.
        liveUiModule = ComponentHostFragment.attachToActivity(this, findViewById(android.R.id.content), savedInstanceState);
        if (room.isLiveTypeAudio()) {
            chatViewModule = new RadioViewModule(room.getOwner());
            liveUiModule.addComponent(chatViewModule);
        }

        // Screen aspect ratio passed to the blurred avatar background, e.g. a 1080x1920 screen
        // gives 1080/1920 = 0.5625.
        float ratio = (float) UIUtils.getScreenWidth(this) / UIUtils.getScreenHeight(this);
        FrescoHelper.bindImage(this.backgroundView, room.getOwner().getAvatarThumb(), new ImageEffectConfig(5, ratio, null));

        FetchMessageManager.getInstance().setRoomId(room.getId());

        // The live listener doubles as the effect configuration: initRecording and the sticker
        // methods read the face model name from it.
        this.effectConfig = LiveBroadcastManager.getInstance().getLiveListener();
        this.beautyParams = BeautyConfig.getCurrentBeautyPair();

        // Order matters: initStreamer creates the pusher that initRecording passes into
        // CommonVideoRecordingStudio, and initRecording creates the previewScheduler that
        // initInteract hands to InteractManager.
        initStreamer();
        initRecording();
        initInteract();

        // setupStream may start the ngb URL request before the interaction fragment is shown.
        // Streaming itself starts later, through RoomStateEvent code 3 or a handler message.
        setupStream();
        showLiveDialog();
        LiveSDKContext.inst().getMobClick().onEvent(this, "live_broadcast", "enter", this.room == null ? 0 : this.room.getId(), 0);

        // Gift stickers are only set up when the broadcast manager reports mirroring. Without
        // this, stickerLoader stays null and no sticker list is loaded.
        if (LiveBroadcastManager.getInstance().isMirrored()) {
            Log.e("gift_resources_event", "report");
            GiftResources.reportSupportedGifts(room.getId());
            stickerLoader = new GiftQueue(this);
            StickerManager.getInstance().loadStickers();
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7010, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7010, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Coming back to the foreground cancels the pending background check and any scheduled
        // message 0 timeout from onStop.
        handler.removeCallbacks(oneMinuteTimer);
        handler.removeMessages(0);
        Logger.d(tag, "remove 1 minutes timing");
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7011, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7011, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Skipped entirely once the background timeout has ended the broadcast. Otherwise it
        // resumes the streamer and, if it had been paused, sends a heartbeat.
        if (!this.liveStarted) {
            liveStreamer.resume();
            if (inBackground) {
                startHeartbeat();
            }
            // A stream that was pushing is restarted 800 ms after resuming when the screen is on.
            // With the screen off, message 628 polls every 50 ms until user present sets screenOn,
            // and only one poll chain runs because of the hasMessages check.
            if (pushing) {
                if (this.screenOn) {
                    this.handler.sendEmptyMessageDelayed(627, 800);
                } else {
                    if (!this.handler.hasMessages(628)) {
                        this.handler.sendEmptyMessage(628);
                    }
                }
            }
            if (this.hasEnteredLive) {
                FetchMessageManager.getInstance().start();
            }
            // Cleared last so that restartStreaming, reached later via message 627, is not blocked
            // by the background flag.
            inBackground = false;
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7012, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7012, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // EventBus delivery is stopped while paused; onResume registers again only if not already
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        FetchMessageManager.getInstance().stop();
        // Recording stops on every pause, and the heartbeat then reports the background state
        // because inBackground is set first.
        stopRecording();
        inBackground = true;
        startHeartbeat();
    }


    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7013, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7013, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        // Posting rather than running directly starts the background check after onStop returns.
        // The runnable then schedules the 60-second timeout if the app is not in front.
        handler.post(oneMinuteTimer);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7014, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7014, new Class[0], Void.TYPE);
            return;
        }
        // Teardown order: detach the streamer from the manager, release the chat client and
        // dialogs, detach callbacks, stop the pusher, release the preview, then drop every pending
        // handler message so no heartbeat, retry or timeout runs after destruction.
        LiveBroadcastManager.getInstance().setLiveStreamer(null);
        if (this.liveDialogFragment != null) {
            this.liveDialogFragment.setListener(this);
        }

        if (this.chatRoomClient != null) {
            chatRoomClient.release();
            this.chatRoomClient = null;
        }

        if (confirmDialog != null) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
        if (illegalDialog != null) {
            illegalDialog.dismiss();
            illegalDialog = null;
        }

        // Callbacks are detached before the streamer is stopped, so status reports caused by the
        // shutdown itself do not reach onLiveMessage.
        releaseListeners();

        if (liveStreamer != null) {
            liveStreamer.stop();
            liveStreamer.close();
            liveStreamer.release();
        }
        releaseRecording();
        MessageDispatcher.getInstance().clearMessages();
        Logger.d(tag, "remove 1 minutes timing");
        // Passing null removes every pending message and runnable, including the heartbeat,
        // reconnection and one-minute timeout.
        this.handler.removeCallbacksAndMessages(null);
        // The shared room is cleared so another screen does not pick up this finished broadcast
        // from RoomHolder.
        RoomHolder.getInstance().setRoom(null);
        LiveSDKContext.inst().setIsAnchor(false);

        super.onDestroy();
        if (this.exitDialog != null && this.exitDialog.isShowing()) {
            this.exitDialog.dismiss();
        }

        InteractDataHolder.inst().reset();

        if (stickerLoader != null) {
            stickerLoader.release();
        }
        LiveSDKContext.inst().getMobClick().onEvent(this, "live_broadcast", "exit", this.room == null ? 0 : this.room.getId(), 0);
    }

    /**
     * Unhooks the recording-state callback and the live status listener; both targets may be null
     * when onCreate returned early.
     */
    private void releaseListeners() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7015, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7015, new Class[0], Void.TYPE);
            return;
        }
        if (this.recordingStudio != null) {
            this.recordingStudio.setRecordingStudioStateCallback(null);
        }
        if (liveStreamer != null) {
            liveStreamer.setLiveStatusListener(null);
        }
    }

    /**
     * Builds the screen monitor, the camera preview scheduler and the recording studio. The
     * default preview filter is face beauty, with the beauty parameters read in onCreate and the
     * face model name from effectConfig.
     */
    private void initRecording() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7016, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7016, new Class[0], Void.TYPE);
            return;
        }
        this.screenReceiver = new ScreenStateMonitor(getApplicationContext());
        this.screenReceiver.setListener(new ScreenStateCallback());
        // Assumes the screen is on at creation; only later screen-off and user-present broadcasts
        // change it.
        this.screenOn = true;

        BytedanceVideoCamera videoCamera = new BytedanceVideoCamera(getApplicationContext());
        this.previewScheduler = new BytedanceRecordingPreviewScheduler(this.previewView, videoCamera, getAssets(), getApplicationContext());

        // The pusher from initStreamer is handed to the studio here, so initStreamer must already
        // have run.
        this.recordingStudio = new CommonVideoRecordingStudio(recordingImplType, this.handler, null, pusher);
        AudioEffectStyleEnum style = AudioEffectStyleEnum.ORIGINAL;
        this.audioEffect = AudioEffectParamController.getInstance().extractParam(style, AudioEffectEQEnum.STANDARD);
        this.audioEffect.setAudioInfo(this.audioInfo);
        this.recordingStudio.setAudioEffect(this.audioEffect);
        this.previewScheduler.setDefaultFilter(getAssets(), PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY, this.effectConfig.getFaceModelName(), this.beautyParams, null, null);
    }

    private void initInteract() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7017, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7017, new Class[0], Void.TYPE);
            return;
        }
        // A single shared InteractManager is created once and reused; each new activity only
        // replaces its scheduler with this activity's preview.
        if (InteractManager.getInstance() == null) {
            InteractManager.setInstance(new InteractManager(this));
        }
        InteractManager.getInstance().setScheduler(this.previewScheduler);
    }

    /**
     * Starts the stream only in the foreground and records the memory total at that moment,
     * divided by 1024, as the start figure for stats. In the background the request is dropped,
     * and onResume restarts later.
     */
    private void restartStreaming() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7018, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7018, new Class[0], Void.TYPE);
            return;
        }
        if (!inBackground) {
            startStreaming();
            StatsReporter.setStartMemory(SystemMonitor.getTotalMemory() / 1024.0f);
        }
    }

    /**
     * Stops the preview if it is running before destroying it, then releases the screen monitor.
     * screenOn ends false, so any pending 628 poll keeps waiting.
     */
    private void releaseRecording() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7019, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7019, new Class[0], Void.TYPE);
            return;
        }
        if (this.previewScheduler != null) {
            if (!this.previewScheduler.isStopped()) {
                this.previewScheduler.stop();
            }
            this.previewScheduler.destroy();
            this.previewScheduler = null;
        }
        if (this.screenReceiver != null) {
            this.screenReceiver.release();
            this.screenReceiver = null;
        }
        this.screenOn = false;
    }

    @Override
    public void setStatusBarColor() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7020, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7020, new Class[0], Void.TYPE);
        } else {
            StatusBarUtils.setTranslucent(this);
        }
    }

    /**
     * Keeps the screen awake for the whole broadcast. For provider 2 with a non-empty ngb push URL
     * it asks for that URL's prefix, and the reply arrives as message 13 on this handler.
     */
    private void setupStream() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7021, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7021, new Class[0], Void.TYPE);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        StreamUrl streamUrl = this.room.getStreamUrl();
        int provider = streamUrl.getProvider();
        String ngbRtmpUrl = "";

        if (streamUrl.getExtra() != null) {
            ngbRtmpUrl = streamUrl.getExtra().getNgbPushUrl();
        }

        // Any other provider, or an empty ngb URL, leaves ngbFetching false, so streaming may
        // start as soon as RoomStateEvent code 3 arrives.
        if (2 == provider && !StringUtils.isEmpty(ngbRtmpUrl)) {
            Logger.d(tag, "start fetch ngb rtmp url");
            ChatRoomManager.getInstance().loadChatHistory(this.handler, ngbRtmpUrl);
            this.ngbFetching = true;
        }
        LiveSDKContext.inst().getMobClick().onEvent(this, "anchor_enter_live", "enter", this.room.getId(), 0);

        this.hasEnteredLive = true;
    }
    /**
     * Shows the interaction fragment under tag "dialog" with the live-type flag and room id. After
     * recreation the fragment manager already holds one, so that instance is reused instead of
     * showing a second.
     */
    private void showLiveDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7022, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7022, new Class[0], Void.TYPE);
            return;
        }
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("dialog");
        if (oldFragment == null) {
            this.liveDialogFragment = new LiveInteractionFragment();
            this.liveDialogFragment.setListener(this);
            Bundle args = new Bundle();
            args.putBoolean("com.ss.android.ugc.live.intent.extra.LIVE_TYPE", true);
            args.putLong("com.ss.android.ugc.live.intent.extra.ROOM_ID", this.room.getId());
            this.liveDialogFragment.setArguments(args);
            this.liveDialogFragment.show(getSupportFragmentManager(), "dialog");
            return;
        }
        this.liveDialogFragment = (LiveInteractionFragment) oldFragment;
    }

    /**
     * Creates the pusher that serves both as the Liver whose status reaches onLiveMessage and as
     * the LivePusher given to the recorder, then publishes it through LiveBroadcastManager.
     */
    private void initStreamer() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7023, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7023, new Class[0], Void.TYPE);
            return;
        }

        liveStreamer = new LivePusher();
        pusher = (LivePusher) liveStreamer;
        pusher.init(getApplicationContext());
        liveStreamer.setLiveStatusListener((LiveStatusListener) this);
        LiveBroadcastManager.getInstance().setLiveStreamer(liveStreamer);
    }


    /**
     * Creates a fresh end-of-live dialog only when none is showing and the views are still valid.
     * Repeated calls while it is up do nothing, and exitDialog stays null if the views were never
     * valid.
     */
    final void showExitDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7024, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7024, new Class[0], Void.TYPE);
        } else if ((this.exitDialog == null || !this.exitDialog.isShowing()) && isViewValid()) {
            this.exitDialog = new LiveEndDialog(this, this.room, true);
            this.exitDialog.setOnKeyListener(this.onKeyListener);
            this.exitDialog.show();
        }
    }


    /**
     * Handler dispatch. Message 3 carries a server status and may finish the live. Exception
     * payloads only matter for 13 (ngb fetch failed). All other payloads go through the numbered
     * branches, followed by the message 0 timeout check.
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 7025, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 7025, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        int what = msg.what;
        // Handled before the exception check, so a message 3 whose payload is an
        // ApiServerException also reaches the exception branch afterwards and falls through there
        // harmlessly.
        if (3 == msg.what) {
            LiveStatusInfo status = toLiveStatus(msg.obj);
            handleLiveStatus(status);
        }
        // When the ngb URL request fails, streaming still starts, using whatever push URL the room
        // already has.
        if ((msg.obj instanceof Exception)) {
            if (13 == what) {
                Logger.e(tag, "fetch ngb rtmp url failed");
                this.ngbFetching = false;
                restartStreaming();
            }
        } else {
            // Message 8 is the heartbeat tick. startHeartbeat sends the room action and schedules
            // the next 8 itself, which keeps the loop going.
            if (8 == what) {
                startHeartbeat();
            } else if (9 == what) {
                Logger.d(tag, "restart liver");
                if (NetworkUtils.isNetworkAvailable(this)) {
                    restartStreaming();
                } else {
                    ToastUtils.showToast(this, R.string.network_unavailable);
                }
                this.handler.sendEmptyMessageDelayed(16, 5000);
            } else if (13 == what) {
                this.ngbFetching = false;
                String prefix = (String) msg.obj;
                StreamUrl streamUrl = this.room.getStreamUrl();
                streamUrl.setNgbRTMPUrl(prefix + streamUrl.getExtra().getNgbPushUrl());
                Logger.d(tag, "fetch ngb RTMP url, url = " + prefix);
                restartStreaming();
            } else if (16 == what) {
                if (this.retryCount != 0) {
                    retryPushStream();
                }
            } else if (627 == what) {
                restartStreaming();
            } else if (628 == what) {
                if (this.screenOn) {
                    this.handler.removeMessages(628);
                    this.handler.sendEmptyMessageDelayed(627, 800);
                } else {
                    this.handler.sendEmptyMessageDelayed(628, 50);
                }
            }
            // Message 0 is the 60-second background timeout. It marks the live as ended, sends the
            // stop action with reason 1 if pushing, and shows the end dialog unless the activity
            // is already destroyed.
            if (what == 0 && !isDestroyed2()) {
                this.liveStarted = true;
                endBroadcast(1);
                showExitDialog();
            }
        }
    }

    /**
     * Chooses between two push paths from InteractDataHolder. When interact is enabled it starts
     * interact with the room's RTMP push URL, or resumes it if already started. Otherwise the
     * recording studio pushes directly.
     */
    public void startStreaming() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7026, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7026, new Class[0], Void.TYPE);
            return;
        }
        StreamUrl streamUrl = this.room.getStreamUrl();
        String pushUrl = streamUrl.getRtmpPushUrl();
        // The interact result comes back through onInteractStarted or onInteractStartFailed. A
        // failure disables interact and calls this method again, which then takes the direct
        // branch.
        if (!InteractDataHolder.inst().isDisable()) {
            if (!InteractManager.getInstance().isStarted()) {
                InteractManager.getInstance().setPushUrl(pushUrl);
                InteractManager.getInstance().startInteract(String.valueOf(this.room.getId()), this, !this.room.isLiveTypeAudio());
            } else {
                InteractManager.getInstance().resumeInteractive();
            }
        }else {
            try{
                // Recording resources are bound to the shared preview before the sample rate is
                // read, because the AudioInfo below is built from that rate.
                this.recordingStudio.initRecordingResource(this.previewScheduler);
                this.audioEffect = AudioEffectParamController.getInstance().extractParam(AudioEffectStyleEnum.POPULAR, AudioEffectEQEnum.STANDARD);
                int sampleRate = this.recordingStudio.getRecordSampleRate();
                this.audioInfo = new AudioInfo(1, sampleRate, 36000000, 36000000, 1.0f, 1.0f, 1.0f, "",0);
                this.audioEffect.setAudioInfo(this.audioInfo);
                audioEffect.setAudioVolume(0.5f);
                if(this.pusher != null) {
                    // The push URL also serves as the pusher's session id, so status for this
                    // attempt is tied to the same URL.
                    this.pusher.setSessionId(pushUrl);
                }
                // Pushes at 360x640, with video switched off for audio-type rooms. If
                // initialisation or start throws RecordingStudioException, the resources are
                // destroyed and no status callback follows from this attempt.
                this.recordingStudio.startVideoRecording(pushUrl, 360, 640, sampleRate, this.audioEffect, this.frontCamera, !this.room.isLiveTypeAudio());
            }catch (RecordingStudioException e){
                this.recordingStudio.destroyRecordingResource();
            }

        }
    }

    /**
     * Stops the recorder first. The preview is only stopped while pushing, so a pause before any
     * successful push leaves the camera preview running.
     */
    public void stopRecording() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7027, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect,  false, 7027, new Class[0], Void.TYPE);
            return;
        }
        if (this.recordingStudio != null) {
            this.recordingStudio.stopRecording();
        }
        if ((this.pushing) && (this.previewScheduler != null) && (!this.previewScheduler.isStopped())) {
            this.previewScheduler.stop();
        }
    }


    /**
     * Pusher status callback. A start success resets the retry state and starts heartbeats.
     * Network, encoding, URL and timeout failures schedule a reconnection. Codec or camera
     * failures end up on the exit dialog without retrying.
     */
    @Override
    public void onLiveMessage(Liver.LiveMessage message, Object object) {
        if (PatchProxy.isSupport(new Object[]{message, object}, this, patchRedirect, false, 7028, new Class[]{Liver.LiveMessage.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message, object}, this, patchRedirect, false, 7028, new Class[]{Liver.LiveMessage.class, Object.class}, Void.TYPE);
            return;
        }
        Logger.d(tag, "onLiveListener callback " + object);
        if (message == Liver.LiveMessage.BROADCAST_START_SUCCESS) {
            // A positive count here means the success came from a reconnection, so the user is
            // told the stream recovered.
            if (this.retryCount > 0) {
                ToastUtils.showToast(this, R.string.live_retry_push_stream_success);
            }
            this.pushing = true;
            this.retryCount = 0;
            // Pending heartbeat and retry checks are dropped and a fresh heartbeat starts at once.
            // The heartbeat only sends now that retryCount is 0.
            this.handler.removeMessages(8);
            this.handler.removeMessages(16);
            startHeartbeat();
        } else if ((message == Liver.LiveMessage.BROADCAST_NETWORK_NO_WORK) || (message == Liver.LiveMessage.BROADCAST_ENCODE_FAILED) || (message == Liver.LiveMessage.BROADCAST_OPEN_URL_FIAL)
                || (message == Liver.LiveMessage.BROADCAST_PUSH_STREAM_TIMEOUT)) {
            // Recoverable failures clear pushing first, so a later endBroadcast does not send the
            // stop action for a stream that is down.
            this.pushing = false;
            if (message == Liver.LiveMessage.BROADCAST_OPEN_URL_FIAL) {
                ToastUtils.showToast(this, "");
            } else if (message == Liver.LiveMessage.BROADCAST_PUSH_STREAM_TIMEOUT) {
                ToastUtils.showToast(this, "");
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, R.string.live_push_stream_error);
            }
            retryPushStream();
        } else if ((message == Liver.LiveMessage.BROADCAST_OPEN_CODEC_FAIL) || (message == Liver.LiveMessage.BROADCAST_OPEN_CAMWRA_FAIL)) {
            // Codec or camera open failures cannot be retried, so the exit dialog is shown instead
            // of a reconnection.
            this.pushing = false;
            showExitDialog();
            ToastUtils.showToast(this, "");
        } else if (message == Liver.LiveMessage.BROADCAST_UNKNOW_ERROR) {
            ToastUtils.showToast(this, "");
        }
    }

    /**
     * Ends the broadcast locally. The reason code (1 for timeout or kick, 6 for exhausted retries,
     * 8 from buildToast) is sent to the server only if a push is active. Then every timer and
     * message stops, recording stops and interact stops.
     */
    final void endBroadcast(int reason) {
        if (PatchProxy.isSupport(new Object[]{new Integer(reason)}, this, patchRedirect, false, 7029, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(reason)}, this, patchRedirect, false, 7029, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (this.liveDialogFragment != null) {
            this.liveDialogFragment.resetRoomState();
        }
        if (this.pushing) {
            ChatRoomManager.getInstance().sendRoomAction(this.handler, this.room.getId(), this.room.getStreamId(), 4, reason);
        }
        FetchMessageManager.getInstance().stop();
        // Clears heartbeat, retry and timeout messages together, so after this no scheduled
        // restart can bring the stream back.
        this.handler.removeCallbacksAndMessages(null);
        stopRecording();

        if (this.liveStreamer != null) {
            this.liveStreamer.setLiveStatusListener(null);
        }
        this.pushing = false;
        // InteractManager.getInstance is used without a null check; initInteract creates the
        // instance during onCreate.
        if(InteractManager.getInstance().isStarted()) {
            InteractManager.getInstance().stopInteract();
        }
        // Marks teardown done for finishLive. Nothing here resets it, so one activity ends its
        // broadcast only once through that path.
        this.stopHandled = true;
    }

    /**
     * Stops the current push and recording, then schedules message 9 in 5 seconds. With retryCount
     * at 0 after a success, calls 1 to 11 raise it to 1..11 and schedule reconnections, and the
     * 12th call sees 11 > 10 and ends with reason 6.
     */
    private void retryPushStream() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7030, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7030, new Class[0], Void.TYPE);
            return;
        }
        this.liveStreamer.stop();
        stopRecording();
        if (this.retryCount > 10) {
            ToastUtils.showToast(this, R.string.live_push_stream_failed);
            endBroadcast(6);

            showExitDialog();
        } else if (!this.handler.hasMessages(9)) {
            this.retryCount += 1;
            Logger.d(tag, "send reconnection push stream");
            Message msg = this.handler.obtainMessage(9);
            this.handler.sendMessageDelayed(msg, 5000);
        }
    }

    /**
     * Sends the room ping (type 2 in foreground, 3 in background) and schedules the next one. It
     * is skipped without a streamer, and also while retryCount is not 0, so no pings go out before
     * the first success or during reconnection.
     */
    private void startHeartbeat() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7031, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7031, new Class[0], Void.TYPE);
            return;
        }
        if (this.liveStreamer == null) {
            return;
        }

        if (this.retryCount == 0) {
            int type = this.inBackground ? 3 : 2;
            ChatRoomManager.getInstance().sendRoomAction(this.handler, this.room.getId(), this.room.getStreamId(), type);
            if (!this.handler.hasMessages(8)) {
                Message msg = this.handler.obtainMessage(8);
                // The ping interval setting is in seconds, e.g. 10 gives a 10000 ms delay. The
                // hasMessages check keeps a single pending tick when several paths call this.
                this.handler.sendMessageDelayed(msg, LiveSettingsManager.getInstance().getRoomPingInterval() * 1000);
            }
        }
    }

    /**
     * Server status codes 30001, 50002 and 30003 end the live and show the exit dialog. Any other
     * code, including the default 0, leaves the broadcast running.
     */
    private void handleLiveStatus(LiveStatusInfo status) {
        if (PatchProxy.isSupport(new Object[]{status}, this, patchRedirect, false, 7032, new Class[]{LiveBroadcastActivity.LiveStatusInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{status}, this, patchRedirect, false, 7032, new Class[]{LiveBroadcastActivity.LiveStatusInfo.class}, Void.TYPE);
            return;
        }
        Logger.d(tag, "recv live status:" + status.code);
        if ((status.code == 30001) || (status.code == 50002) || (status.code == 30003)) {
            finishLive();
        }
    }

    /**
     * Room actions from the interaction UI arrive through EventBus while resumed. Most codes are
     * handled and return; only codes 5 and 17 break out of the switch.
     */
    public void onEvent(RoomStateEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 7033, new Class[]{RoomStateEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 7033, new Class[]{RoomStateEvent.class}, Void.TYPE);
            return;
        }
        getAssets();
        switch (event.code) {
            case 2:
                switchCamera();
                return;
            // Code 3 starts the actual stream. It waits while the ngb URL is still being fetched,
            // because the message 13 handler restarts streaming itself once the URL is known.
            case 3:
                if (this.ngbFetching) {
                    Logger.d(tag, "fetching ngb rtmp url...");
                    return;
                }
                // The blurred avatar background is hidden once streaming begins, so the camera
                // preview shows through.
                this.backgroundView.setVisibility(View.INVISIBLE);
                restartStreaming();
                return;
            // Stops the preview before the activity closes; code 17 closes without touching it.
            case 5:
                if ((this.previewScheduler != null) && (!this.previewScheduler.isStopped())) {
                    this.previewScheduler.stop();
                }
                break;
            // Codes 6 and 8 both ask the anchor to confirm closing the live.
            case 6:
            case 8:
                showCloseConfirm();
                return;
            case 7:
                finishLive();
                return;
            case 11:
                handleKickout();
                return;
            case 17:
                break;
            // Code 21 reuses one sticker dialog for the activity and only shows it if it is not
            // already on screen.
            case 21:
                if (illegalDialog == null) {
                    illegalDialog = new StickerDialog(this);
                }
                if (!illegalDialog.isShowing()){
                    illegalDialog.show();
                }
                return;
            // Code 23 ends the live as a ban and code 24 as a kick-out; both go through
            // handleKickReason.
            case 23:
                handleKickReason(true);
                return;
            case 24:
                handleKickReason(false);
                return;
            default:
                return;
        }
        // Only actions 5 and 17 reach here and close the page
        finish();
    }

    /**
     * Ends the live, which shows the exit dialog, then stacks the ban or kick-out notice on top
     * using the exit dialog's context. If no exit dialog exists, for example because the views
     * were invalid, no notice is shown.
     */
    private void handleKickReason(boolean isBanned) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isBanned ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7034, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isBanned ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7034, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        finishLive();
        if (this.exitDialog != null) {
            showBanDialog(this.exitDialog.getContext(), isBanned);
        }
    }

    /**
     * Shows a non-cancelable notice with one confirm button. It does nothing while finishing, with
     * invalid views or while a notice is already showing. Any exception from building the dialog
     * is dropped, so the live ending is not blocked.
     */
    private void showBanDialog(Context context, boolean isBanned) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(isBanned ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7035, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(isBanned ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7035, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        try {
            if ((isFinishing()) || (!isViewValid()) || (this.bannedDialog != null && this.bannedDialog.isShowing())) {
                return;
            }
            int resId = isBanned ? R.string.live_tip_user_banned : R.string.live_tip_watcher_kickout;
            this.bannedDialog = new LiveDialog.Builder(context, 0).setCancelable(false).setMessage(resId).setButton(0, R.string.confirm, new DismissDialogListener(this)).show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Logs that the close popup was shown, then lets the two listener classes confirm or cancel
     * the close.
     */
    private void showCloseConfirm() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7036, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7036, new Class[0], Void.TYPE);
            return;
        }
        LiveSDKContext.inst().getMobClick().onEvent(this, "anchor_close_live_popup", "show", this.room.getId(), 0);
        ConfirmDialogs.showConfirmDialog(this, R.string.live_broadcast_close_title, new ConfirmCloseListener(this), new CancelCloseListener(this));
    }

    /**
     * Only switches to mobile data and total loss of network raise a toast; other network types
     * are ignored.
     */
    public void onEvent(NetworkChangeEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 7037, new Class[]{NetworkChangeEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 7037, new Class[]{NetworkChangeEvent.class}, Void.TYPE);
            return;
        }
        if (event.type == NetworkChangeEvent.TYPE_MOBILE) {
            ToastUtils.showToast(this, R.string.live_network_change_to_mobile);
        } else if (event.type == NetworkChangeEvent.TYPE_NONE) {
            ToastUtils.showToast(this, R.string.live_no_network);
        }
    }

    /**
     * Index 3 counts as background and index 2 as foreground for heartbeats and restarts. Other
     * indices leave inBackground as it is.
     */
    @Override
    public void onTabChanged(int fromIndex) {
        if (fromIndex == 3) {
            this.inBackground = true;
        } else if (fromIndex == 2) {
            this.inBackground = false;
        }
    }

    /**
     * Reminders are passed to the chat client; after onDestroy has released it they are ignored.
     */
    @Override
    public void onRemind(RemindMessage remind) {
        if (PatchProxy.isSupport(new Object[]{remind}, this, patchRedirect, false, 7038, new Class[]{RemindMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{remind}, this, patchRedirect, false, 7038, new Class[]{RemindMessage.class}, Void.TYPE);
            return;
        }
        if (this.chatRoomClient != null) {
            this.chatRoomClient.handleRemind(remind);
        }
    }

    /**
     * Being kicked out sends the stop action with reason 1 (if pushing), shows a long toast and
     * closes the page without the exit dialog.
     */
    private void handleKickout() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7039, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7039, new Class[0], Void.TYPE);
            return;
        }
        endBroadcast(1);
        Toast.makeText(this, R.string.live_user_kickout, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Flips the camera through the preview scheduler. After onDestroy has nulled the scheduler
     * this call would fail.
     */
    private void switchCamera() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7040, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7040, new Class[0], Void.TYPE);
            return;
        }
        this.previewScheduler.switchCameraFacing();
    }

    /**
     * Shared end path for server statuses, room action 7 and kicks. Teardown runs only once thanks
     * to stopHandled, but the exit dialog is shown on every call, with showExitDialog guarding
     * duplicates.
     */
    private void finishLive() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7041, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7041, new Class[0], Void.TYPE);
            return;
        }
        if (!stopHandled) {
            endBroadcast(1);
        }
        showExitDialog();
    }

    /**
     * Extracts the server error code from an ApiServerException payload. Any other payload,
     * including null, yields code 0, which handleLiveStatus ignores.
     */
    private LiveStatusInfo toLiveStatus(Object obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, patchRedirect, false, 7042, new Class[]{Object.class}, LiveBroadcastActivity.LiveStatusInfo.class)) {
            return (LiveBroadcastActivity.LiveStatusInfo) PatchProxy.accessDispatch(new Object[]{obj}, this, patchRedirect, false, 7042, new Class[]{Object.class}, LiveBroadcastActivity.LiveStatusInfo.class);
        }
        LiveStatusInfo status = new LiveStatusInfo();
        if ((obj instanceof ApiServerException)) {
            status.code = ((ApiServerException) obj).getErrorCode();
        }
        return status;
    }

    /**
     * Shows or hides the warning dialog requested by the chat client. The dialog is built once, so
     * the text passed on later calls does not change it. The avatar background is shown over the
     * preview while the warning is up and removed when it is hidden.
     */
    @Override
    public void showStickerDialog(boolean isShow, String text) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), text}, this, patchRedirect, false, 7043, new Class[]{Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), text}, this, patchRedirect, false, 7043, new Class[]{Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        if (!isViewValid())
            return;
        if (isShow) {
            // Button 2 confirms the warning with the chat client. Button 3 ends the live through
            // EndLiveListener, and the dialog cannot be cancelled, so the anchor must pick one.
            if (this.confirmDialog == null) {
                this.confirmDialog = new LiveDialog.Builder(this, 1)
                        .setMessage(text)
                        .setButton(
                                2,
                                "",
                                new DialogInterface.OnClickListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7330, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7330, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                                        } else if (chatRoomClient != null) {
                                            chatRoomClient.confirmWarning();
                                        }
                                    }
                                })
                        .setButton(
                                3,
                                R.string.live_illegal_end_live,
                                new EndLiveListener(this))
                        .setCancelable(false).show();
            } else {
                if(!confirmDialog.isShowing()){
                    confirmDialog.show();
                }
            }
            backgroundView.setVisibility(View.VISIBLE);
        } else {
            // GONE here, unlike the INVISIBLE used for RoomStateEvent code 3, so the view no
            // longer takes layout space.
            backgroundView.setVisibility(View.GONE);
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }
    }

    /**
     * Updates the warning dialog's positive button, such as a countdown text and whether it can be
     * pressed. Nothing happens before the dialog exists or after the views are invalid.
     */
    @Override
    public void updateStickerButton(boolean isPositiveEnabled, String text) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isPositiveEnabled ? (byte) 1 : (byte) 0), text}, this, patchRedirect, false, 7044, new Class[]{Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isPositiveEnabled ? (byte) 1 : (byte) 0), text}, this, patchRedirect, false, 7044, new Class[]{Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        if ((!isViewValid()) || (this.confirmDialog == null)) {
            return;
        }
        // -1 is DialogInterface.BUTTON_POSITIVE.
        Button btn = this.confirmDialog.getButton(-1);
        if (btn != null) {
            btn.setText(text);
            btn.setEnabled(isPositiveEnabled);
        }
    }

    /**
     * Ends the broadcast with reason 8 and closes the page.
     */
    @Override
    public void buildToast() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7045, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7045, new Class[0], Void.TYPE);
            return;
        }
        endBroadcast(8);
        finish();
    }

    /**
     * A gift sticker plays with autoPlay on, and the sender and gift name are shown in the info
     * view while it plays.
     */
    @Override
    public void showSticker(String stickerPath, User user, String gift) {
        if (PatchProxy.isSupport(new Object[]{stickerPath, user, gift}, this, patchRedirect, false, 7046, new Class[]{String.class, User.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{stickerPath, user, gift}, this, patchRedirect, false, 7046, new Class[]{String.class, User.class, String.class}, Void.TYPE);
            return;
        }

        showSticker(stickerPath, true);
        giftInfoView.show(user, gift);
    }

    /**
     * Called when a gift sticker finishes. If more gifts are queued, the next one will replace it.
     * Otherwise the sticker currently chosen in StickerManager is restored without autoplay, or
     * stickers are switched off when the type is 0.
     */
    @Override
    public void hideSticker() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7047, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7047, new Class[0], Void.TYPE);
            return;
        }
        giftInfoView.hide();

        // stickerLoader exists only when onCreate found mirroring enabled.
        if (stickerLoader.hasPending()) {
            return;
        }

        int gift = StickerManager.getInstance().getType();
        if (gift != 0) {
            showSticker(StickerManager.getInstance().getCurrentStickerPath(), false);
        } else {
            closeSticker();
        }
    }

    /**
     * Interact success mirrors BROADCAST_START_SUCCESS: it joins the channel, marks pushing,
     * resets retries, restarts heartbeats, notifies listeners through EventBus and reports 0 to
     * the connection error metric.
     */
    @Override
    public void onInteractStarted() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7048, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7048, new Class[0], Void.TYPE);
            return;
        }

        Logger.d("interact", "start interact succeed");
        if (this.retryCount > 0) {
            ToastUtils.showToast(this, R.string.live_retry_push_stream_success);
        }
        InteractApi.requestJoinChannel(RoomHolder.getInstance().getRoomId());
        this.pushing = true;
        this.retryCount = 0;
        this.handler.removeMessages(8);
        this.handler.removeMessages(16);
        startHeartbeat();
        EventBus.getDefault().post(new InteractEvent(InteractEvent.WHAT_INTERACT_START_SUCCEED));

        MonitorReporter.reportEvent("hotsoon_live_open_connection_error_rate", 0, null);
    }

    /**
     * Interact failure disables interact for this broadcast and restarts through startStreaming,
     * which now takes the direct recording branch. It reports 1 to the same metric.
     */
    @Override
    public void onInteractStartFailed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7049, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7049, new Class[0], Void.TYPE);
            return;
        }
        Logger.d("interact", "start interact failed");
        InteractDataHolder.inst().setDisable(true);
        startStreaming();

        MonitorReporter.reportEvent("hotsoon_live_open_connection_error_rate", 1, null);
    }

    /**
     * Sticker id 0 turns stickers off; any other id switches to that sticker's path without
     * autoplay.
     */
    public void onEvent(StickerId event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 7050, new Class[]{StickerId.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 7050, new Class[]{StickerId.class}, Void.TYPE);
            return;
        }
        if (event.stickerId == 0) {
            closeSticker();
        } else {
            showSticker(StickerManager.getInstance().getStickerPath(event.stickerId), false);
        }
    }

    /**
     * Re-reports the supported gifts when the gift with the changed resource is one of the
     * link-mic gifts. The loop stops at the first match, so each event reports at most once.
     */
    public void onEvent(GiftResourceEvent event){
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 7051, new Class[]{GiftResourceEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 7051, new Class[]{GiftResourceEvent.class}, Void.TYPE);
            return;
        }
        Log.e("gift_resources_event", event.getGiftId()+"");
        if(room != null){
            long id = event.getGiftId();
            for (Gift enalbeLinkMicGift : GiftManager.getInstance().getLinkMicGifts()) {
                if (enalbeLinkMicGift.getId() == id){
                    GiftResources.reportSupportedGifts(room.getId());
                    break;
                }
            }
        }
    }

    /**
     * Applies a sticker that finished downloading, on the main thread, but only when its status is
     * 2, the download is confirmed and it is still the sticker currently chosen. Earlier choices
     * that complete late are ignored.
     */
    public void onEventMainThread(StickerEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 7052, new Class[]{StickerEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 7052, new Class[]{StickerEvent.class}, Void.TYPE);
            return;
        }
        if ((event.stickerId == 0) || (event.status != 2) || (!StickerManager.getInstance().isStickerDownloaded(event.stickerId))) {
            return;
        }

        if (StickerManager.getInstance().getType() == event.stickerId) {
            Logger.d(tag, "sticker " + event.stickerId + " downloaded");
            showSticker(StickerManager.getInstance().getCurrentStickerPath(), false);
        }
    }

    /**
     * Keeps one sticker filter active. The first sticker switches the preview from beauty to the
     * sticker filter with license path, sticker path and "1" or "0" for autoplay. Later stickers
     * are swapped inside that filter via switchSticker.
     */
    private void showSticker(String sticker, boolean autoPlay) {
        if (PatchProxy.isSupport(new Object[]{sticker, new Byte(autoPlay ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7053, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sticker, new Byte(autoPlay ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7053, new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        Logger.d(tag, "show sticker:" + sticker);
        if (this.stickerActive) {
            String config = LiveBroadcastManager.getInstance().getLiveListener().getLicensePath();
            this.previewScheduler.switchSticker(config, sticker, autoPlay);
        } else {
            this.previewScheduler.switchPreviewFilter(getAssets(),
                    PreviewFilterType.PREVIEW_SENSETIME_STICKER,
                    this.effectConfig.getFaceModelName(),
                    null,
                    new String[]{LiveBroadcastManager.getInstance().getLiveListener().getLicensePath(), sticker, autoPlay ? "1" : "0"},
                    null);
            this.stickerActive = true;
        }
        // The current sticker and its autoplay flag are kept alongside stickerActive and cleared
        // by closeSticker.
        this.currentSticker = sticker;
        this.stickerAutoPlay = autoPlay;
    }

    /**
     * Switches the preview to the no-sticker filter and resets the sticker state, so the next
     * showSticker switches filters again instead of calling switchSticker.
     */
    private void closeSticker() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7054, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7054, new Class[0], Void.TYPE);
            return;
        }
        Logger.d(tag, "close sticker");
        this.previewScheduler.switchPreviewFilter(getAssets(),
                PreviewFilterType.PREVIEW_SENSETIME_STICKER_NONE,
                this.effectConfig.getFaceModelName(),
                null,
                null,
                null);
        this.stickerActive = false;
        this.currentSticker = null;
        this.stickerAutoPlay = false;
    }

    /**
     * Holds a server status code, or 0 when the reply was not an ApiServerException.
     */
    private class LiveStatusInfo {
        int code = 0;
    }

    /**
     * Feeds screen broadcasts into screenOn. Screen on only logs; the flag becomes true on user
     * present, so a locked screen still counts as off for the restart in onResume.
     */
    class ScreenStateCallback implements ScreenStateMonitor.ScreenStateListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onScreenOn() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6956, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6956, new Class[0], Void.TYPE);
                return;
            }
            Logger.e(LiveBroadcastActivity.tag, "onScreenOn");
        }

        @Override
        public void onScreenOff() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6957, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6957, new Class[0], Void.TYPE);
                return;
            }
            Logger.e(LiveBroadcastActivity.tag, "onScreenOff");
            LiveBroadcastActivity.this.screenOn = false;
        }

        @Override
        public void onUserPresent() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6958, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6958, new Class[0], Void.TYPE);
                return;
            }
            Logger.e(LiveBroadcastActivity.tag, "onUserPresent");
            LiveBroadcastActivity.this.screenOn = true;
        }
    }
}
