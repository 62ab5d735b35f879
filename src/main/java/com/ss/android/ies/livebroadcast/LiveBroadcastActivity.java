/*
 * Runs the host side of a live broadcast, from the start dialog through camera preview, encoding
 * and stream pushing to the end dialog. onCreate loads the current room and builds the GL
 * screenshot surface, the push client and the recording studio, and each must succeed before any
 * later step runs. Room actions arrive as event-bus events, and push-client results arrive through
 * onLiveMessage. All timed work goes through one WeakHandler: heartbeats, reconnect retries,
 * restarting recording, replies from room requests and screenshot results. The flags streaming,
 * started, paused and retryCount decide when a heartbeat is sent, when a retry is scheduled and
 * whether finishing the live also tells the server.
 */
package com.ss.android.ies.livebroadcast;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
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
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.BaseActivity;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettings;
import com.ss.android.ies.live.sdk.app.NetworkChangeEvent;
import com.ss.android.ies.live.sdk.app.api.exceptions.server.ApiServerException;
import com.ss.android.ies.live.sdk.chatroom.bl.RoomActionManager;
import com.ss.android.ies.live.sdk.chatroom.bl.RoomMessageManager;
import com.ss.android.ies.live.sdk.chatroom.dialog.DialogUtils;
import com.ss.android.ies.live.sdk.chatroom.dialog.LiveDialogFragment;
import com.ss.android.ies.live.sdk.chatroom.dialog.LiveEndDialog;
import com.ss.android.ies.live.sdk.chatroom.event.RoomControlEvent;
import com.ss.android.ies.live.sdk.chatroom.event.RoomScreenshotEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.StreamUrl;
import com.ss.android.ies.live.sdk.live.Liver;
import com.ss.android.ies.live.sdk.live.OnLiveListener;
import com.ss.android.ies.livebroadcast.dialog.LiveStartDialog;
import com.ss.android.ies.livebroadcast.event.ShareBroadcastEvent;
import com.ss.ugc.live.cocos2dx.LiveGLSurfaceView;
import com.ss.ugc.live.cocos2dx.PushRender;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class LiveBroadcastActivity extends BaseActivity implements WeakHandler.Callback, LiveDialogFragment.OnStateChangeListener, OnLiveListener {
    public static final String TAG = LiveBroadcastActivity.class.getName();
    private static final int MSG_SEND_HEARTBEAT = 8;
    private static final int MSG_RESTART_LIVER = 9;
    private static final int MSG_RECONNECTION = 16;
    private static final int MSG_RESTART_RECORDING = 627;
    private static final int MSG_PUSH_STREAM_SUCCESS = 3;

    PushRender renderer;

    LiveGLSurfaceView surfaceView;

    Room room;

    private LiveStartDialog startDialog;
    private Dialog endDialog;
    private LiveDialogFragment liveDialogFragment;

    private boolean stateSaved;
    private boolean pendingDialog;
    private boolean finished;
    private boolean liveStarted;
    /**
     * Starts at -1 so sendHeartbeat, which needs 0, sends nothing until the first push succeeds.
     * onLiveMessage resets it to 0 on success, and scheduleReconnect raises it by one for each
     * retry it queues.
     */
    private int retryCount = -1;
    private Liver liver;
    private boolean fetchingNgbUrl = false;
    private boolean paused = false;
    private boolean shareBroadcast = false;
    private boolean started = false;
    private boolean previewStarted = false;

    // 视频录制，编码以及推流
    public static final RecordingImplType RECORDING_IMPL_TYPE = RecordingImplType.ANDROID_PLATFORM;
    private BytedanceRecordingPreviewView previewView;
    private CommonVideoRecordingStudio recordingStudio;

    WeakHandler handler = new WeakHandler(this);
    private BytedanceRecordingPreviewScheduler previewScheduler;
    private boolean streaming = false;
    boolean flashLightOn = false;
    /**
     * Read once when the activity is built, and passed to every startVideoRecording call.
     */
    private boolean hwAccelerated = LiveSettings.getInstance().isHardwareEncodeEnabled();
    private AudioEffect audioEffect;
    private AudioInfo audioInfo;
    private LivePusher livePusher;
    /**
     * Posted by onStop and removed again by onStart, so it only runs while the activity stays
     * stopped.
     */
    private Runnable stopTimeoutTask = new StopTimeoutTask(this);
    private DialogInterface.OnKeyListener keyListener = new DialogKeyListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityMode = 1;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_aivsper_broadcast);
        initViews();

        shareBroadcast = savedInstanceState != null && savedInstanceState.getBoolean("android:share_broadcast", false);
        room = LiveSDKContext.inst().getCurrentRoom();
        // Without a room and its owner there is nothing to broadcast. Returning here skips
        // initLiver and initRecording, so onDestroy must cope with a null liver.
        if (room == null || room.getOwner() == null) {
            finish();
            return;
        }
        RoomMessageManager.getInstance().init(room.getId());
        showStartDialog(room);

        // Must run before initRecording, because initRecording hands livePusher to the recording
        // studio. Reversing the order would pass null.
        initLiver();
        initRecording();
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.removeCallbacks(stopTimeoutTask);
        // Besides the stop task, this drops any pending message 0, which handleMsg treats as the
        // end of the live session.
        handler.removeMessages(0);
        Logger.d(TAG, "remove 1 minutes timing");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resume eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (!finished) {

            // Set by a share event or restored from saved state. The live begins only once the
            // host returns from sharing.
            if (shareBroadcast) {
                // share broadcast
                startLive();
                shareBroadcast = false;
                started = true;
            }

            liver.resume();

            if (liver.needRestart()) {
                liver.restart();

                // paused is still true from onPause at this point, so this heartbeat reports state
                // 3 before paused is cleared below.
                if (paused) {
                    sendHeartbeat();
                }
            }

            // onPause stopped the encoder, so an active stream restarts recording after an 800 ms
            // delay.
            if (streaming) {
                handler.sendEmptyMessageDelayed(MSG_RESTART_RECORDING, 800);
            }

            // The live session has begun, so room messages restart here to match the stop in
            // onPause.
            if (liveStarted) {
                RoomMessageManager.getInstance().start();
            }

            paused = false;
            surfaceView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        RoomMessageManager.getInstance().stop();

        liver.pause();
        // pause encoding
        stopRecording();
        // Set before the heartbeat so the ping reports state 3 (paused) rather than 2.
        paused = true;
        sendHeartbeat();

        surfaceView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("android:share_broadcast", shareBroadcast);
        // Fragment transactions after state is saved throw IllegalStateException, so startLive
        // defers the live dialog while this is true.
        stateSaved = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        stateSaved = false;
        // Shows the live dialog that startLive could not show while state was saved.
        if (pendingDialog) {
            showLiveDialog();
            pendingDialog = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.post(stopTimeoutTask);
    }

    @Override
    protected void onDestroy() {
        if (liveDialogFragment != null) {
            liveDialogFragment.setListener(this);
        }

        // Clears the studio and liver callbacks first, so late callbacks from them cannot reach
        // this torn-down activity.
        releaseCallbacks();

        if (liver != null) {
            liver.stop();
            liver.release();
            liver.destroy();
        }

        RoomMessageManager.getInstance().release();
        Logger.d(TAG, "remove 1 minutes timing");
        handler.removeCallbacksAndMessages(null);
        LiveSDKContext.inst().setCurrentRoom(null);

        dismissDialogs();
        // Renderer resources belong to the GL thread, so their release is queued on that thread
        // instead of running here.
        surfaceView.queueEvent(new ReleaseTask(this));

        super.onDestroy();

        if (startDialog != null && startDialog.isShowing()) {
            startDialog.dismiss();
        }
        if (endDialog != null && endDialog.isShowing()) {
            endDialog.dismiss();
        }
    }

    private void releaseCallbacks() {
        if (recordingStudio != null) {
            recordingStudio.setRecordingStudioStateCallback(null);
        }
        if (liver != null) {
            liver.setLiveListener(null);
        }
    }

    private void initViews() {
        surfaceView = (LiveGLSurfaceView) findViewById(R.id.camera_preview);
        // The renderer gets the activity handler so its work can report back to the main thread.
        renderer = new ScreenshotRenderer(handler);
        surfaceView.setLiveRenderer(renderer);
        // Posted so the task runs after the view is attached and laid out.
        surfaceView.post(new SurfaceReadyTask(this));

        RelativeLayout container = (RelativeLayout) findViewById(R.id.broadcaster_root_view);
        previewView = new BytedanceRecordingPreviewView(this);
        // Index 0 places the camera preview beneath every other child of the root layout, so the
        // UI overlays draw on top of it.
        container.addView(previewView, 0);
        previewView.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();
        previewView.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight();
    }

    private void initRecording() {
        BytedanceVideoCamera camera = new BytedanceVideoCamera(this);
        previewScheduler = new BytedanceRecordingPreviewScheduler(previewView, camera, getAssets());

        recordingStudio = new CommonVideoRecordingStudio(RECORDING_IMPL_TYPE, handler,null , livePusher);

        AudioEffectStyleEnum style = AudioEffectStyleEnum.ORIGINAL;
        // startRecording builds a new effect and AudioInfo on each run and replaces these.
        audioEffect = AudioEffectParamController.getInstance().extractParam(style, AudioEffectEQEnum.STANDARD);
        audioEffect.setAudioInfo(audioInfo);
        recordingStudio.setAudioEffect(audioEffect);
    }

    private void restartRecording() {
        startRecording();
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtils.setTranslucent(this);
    }

    private void startLive() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Provider 2 with a non-empty push URL needs a separate address fetch first. The reply
        // returns to handleMsg as message 13, with an Exception as obj on failure.
        StreamUrl streamUrl = room.getStreamUrl();
        int provider = streamUrl.getProvider();
        String url = streamUrl.getExtra() != null ? streamUrl.getExtra().getNgbPushUrl() : "";
        if (2 == provider && !StringUtils.isEmpty(url)) {
            Logger.d(TAG, "start fetch ngb rtmp url");
            RoomActionManager.getInstance().fetchNgbUrl(handler, url);
            // While true, room action 3 does not start recording, so recording does not start
            // before the fetched address is in place.
            fetchingNgbUrl = true;
        }

        // Marked pending first, then cleared only if the dialog could be shown now. Otherwise
        // onPostResume shows it.
        pendingDialog = true;
        if (!stateSaved) {
            showLiveDialog();
            pendingDialog = false;
        }

        RoomMessageManager.getInstance().start();
        LiveSDKContext.inst().getMobClick().onEvent(this, "anchor_enter_live", "enter", room.getId(), 0L);
        // Lets onResume restart room messages once the live has begun.
        liveStarted = true;
    }

    private void showLiveDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog");
        // A fragment already tagged "dialog", for example one restored by the fragment manager, is
        // reused so two live dialogs are never stacked.
        if (fragment == null) {
            liveDialogFragment = new LiveDialogFragment();
            liveDialogFragment.setListener(this);
            Bundle args = new Bundle();
            args.putBoolean("com.ss.android.ugc.live.intent.extra.LIVE_TYPE", true);
            args.putLong("com.ss.android.ugc.live.intent.extra.ROOM_ID", room.getId());
            liveDialogFragment.setArguments(args);
            liveDialogFragment.show(getSupportFragmentManager(), "dialog");
        } else {
            liveDialogFragment = (LiveDialogFragment) fragment;
        }
    }

    private void initLiver() {
        liver = LiverFactory.factory.create(Liver.LTYPE.RECORDINGBROADCAST);
        // The created liver is also used as the LivePusher, so the cast holds only if the factory
        // returns a LivePusher for this type.
        livePusher = (LivePusher) liver;
        livePusher.setContext(getApplicationContext());
        liver.setLiveListener(this);
    }

    private void showStartDialog(Room room) {
        startDialog = new LiveStartDialog(this, R.style.live_start_dialog, room);
        startDialog.setOnKeyListener(keyListener);
        startDialog.show();
    }

    private void dismissDialogs() {
        if (endDialog != null) {
            endDialog.dismiss();
            endDialog = null;
        }
        if (startDialog != null) {
            startDialog.dismiss();
            startDialog = null;
        }
    }

    final void showEndDialog() {
        // Returns without doing anything if the end dialog is already on screen, so repeated end
        // triggers show it only once.
        if (endDialog != null && endDialog.isShowing()) {
            return;
        }

        if (isViewValid()) {
            // An app-supplied factory, when present, replaces the default end dialog.
            if (LiveSDKContext.inst().getLiveEndDialogFactory() == null) {
                endDialog = new LiveEndDialog(this, room, true);
            } else {
                endDialog = LiveSDKContext.inst().getLiveEndDialogFactory().create(this, room, true);
            }
            endDialog.setOnKeyListener(keyListener);
            endDialog.show();
        }
    }

    private void showCloseConfirm() {
        LiveSDKContext.inst().getMobClick().onEvent(this, "anchor_close_live_popup", "show", room.getId(), 0L);
        DialogUtils.showConfirmDialog(LiveBroadcastActivity.this, R.string.live_broadcast_close_title,
                new ConfirmClickListener(this), new CancelClickListener(this));
    }

    @Override
    public void handleMsg(Message msg) {
        int what = msg.what;
        // No else follows, so a message 3 also goes through the checks below. parseStatus yields
        // code 0 for anything but ApiServerException, and code 0 ends nothing.
        if (MSG_PUSH_STREAM_SUCCESS == what) {
            handleLiveStatus(parseStatus(msg.obj));
        }
        if (msg.obj instanceof Exception) { // error
            // Only the address fetch is handled on error. Recording then starts with the stream
            // URL as it already stands.
            if (13 == what) {
                Logger.e(TAG, "fetch ngb rtmp url failed");
                fetchingNgbUrl = false;
                restartRecording();
            }
        } else {
            if (MSG_SEND_HEARTBEAT == what) {   // send heartbeat
                sendHeartbeat();
            } else if (MSG_RESTART_LIVER == what) { // retry push stream
                Logger.d(TAG, "restart liver");
                if (NetworkUtils.isNetworkAvailable(this)) {
                    startRecording();
                } else {
                    ToastUtils.showToast(this, R.string.network_unavailable);
                }
                // The reconnect check is queued even after a successful start attempt. It only
                // acts if retryCount is still nonzero, because a push success sets retryCount to 0
                // and also removes this message.
                handler.sendEmptyMessageDelayed(MSG_RECONNECTION, 5000);
            } else if (13 == what) {    // fetch url
                fetchingNgbUrl = false;
                String host = (String) msg.obj;
                StreamUrl streamUrl = room.getStreamUrl();
                // The fetched host is joined in front of the room's prefix, so a host "h" and
                // prefix "/p" give "h/p".
                streamUrl.setNgbRTMPUrl(host + streamUrl.getExtra().getNgbPushUrlPrefix());
                Logger.d(TAG, "fetch ngb RTMP url, url = " + host);
                restartRecording();
            } else if (MSG_RECONNECTION == what) { // schedule reconnection task
                if (retryCount != 0) {
                    scheduleReconnect();
                }
            } else if (MSG_RESTART_RECORDING == what) {
                startRecording();
            }

            // Message 0 ends the session. finished stops onResume from restarting anything, and
            // isDestroyed2 skips the step if the activity is already gone.
            if (what == 0 && !isDestroyed2()) {
                finished = true;
                stopLive(1);
                showEndDialog();
            }
        }
    }

    public void startRecording() {

        try {

            //初始化预览和编码资源
            recordingStudio.initRecordingResource(this.previewScheduler);

            // 设置默认音频特效参数
            audioEffect = AudioEffectParamController.getInstance().extractParam(AudioEffectStyleEnum.POPULAR, AudioEffectEQEnum.STANDARD);

            // The studio's own sample rate is used for the AudioInfo and for startVideoRecording,
            // so both get the same rate.
            int samplingRate = recordingStudio.getRecordSampleRate();

            // 设置音视频参数（AudioInfo）
            int channels = 1;
            // This evaluates to 36,000,000 and is passed as both bitrate arguments of AudioInfo.
            int audioBitrate = 36000 * 1000;
            audioInfo = new AudioInfo(channels, samplingRate, audioBitrate, audioBitrate, 1.f, 1.f, 1.f, "", 0);
            audioEffect.setAudioInfo(audioInfo);

            // 设置音频音量
            audioEffect.setAudioVolume(0.5f);
            String recordcodingOutputName = room.getStreamUrl().getRtmpPushUrl();
            Logger.d(TAG, "" + recordcodingOutputName);

            // The push client also needs the RTMP URL.
            if(livePusher != null){
                livePusher.setPushUrl(recordcodingOutputName);
            }
            // Gives 360 by 640 output, with width and height passed in that order.
            final int outputHeight = 640;
            final int outputWidth = 360;
            recordingStudio.startVideoRecording(recordcodingOutputName, outputWidth, outputHeight, samplingRate, audioEffect, hwAccelerated);

        } catch (RecordingStudioException e) {
            //消毁特效资源
            recordingStudio.destroyRecordingResource();
        }
    }

    public void stopRecording() {
        if (recordingStudio != null) {
            recordingStudio.stopRecording();
        }

        // While streaming, the camera preview keeps running and only the encoder stops. stopLive
        // clears streaming first, so ending the live stops the preview too.
        if (previewStarted && !streaming) {
            if (previewScheduler != null && !previewScheduler.isStopped()) {
                previewScheduler.stop();
            }
        }
    }

    @Override
    public void onLiveMessage(Liver.LiveMessage what, Object obj) {
        Logger.d(TAG, "onLiveListener callback " + obj);
        if (what == Liver.LiveMessage.BROADCAST_START_SUCCESS) {
            // 推流
            if (retryCount > 0) {
                ToastUtils.showToast(this, R.string.live_retry_push_stream_success);
            }
            streaming = true;
            retryCount = 0;
            // Clears pending heartbeat and reconnect messages, so sendHeartbeat starts one fresh
            // heartbeat chain.
            handler.removeMessages(MSG_SEND_HEARTBEAT);
            handler.removeMessages(MSG_RECONNECTION);
            sendHeartbeat();
        } else if (what == Liver.LiveMessage.BROADCAST_NETWORK_NO_WORK
                || what == Liver.LiveMessage.BROADCAST_ENCODE_FAILED
                || what == Liver.LiveMessage.BROADCAST_OPEN_URL_FIAL
                || what == Liver.LiveMessage.BROADCAST_PUSH_STREAM_TIMEOUT) {
            // can't open pushstream
            streaming = false;
            if (what == Liver.LiveMessage.BROADCAST_OPEN_URL_FIAL) {
                ToastUtils.showToast(this, "");
            } else if (what == Liver.LiveMessage.BROADCAST_PUSH_STREAM_TIMEOUT) {
                ToastUtils.showToast(this, "");
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, R.string.live_push_stream_error);
            }
            // Each of these four failures stops the liver and recording and queues another
            // attempt, until scheduleReconnect's limit is reached.
            scheduleReconnect();
        } else if (what == Liver.LiveMessage.BROADCAST_OPEN_CODEC_FAIL
                || what == Liver.LiveMessage.BROADCAST_OPEN_CAMWRA_FAIL) {
            // A codec or camera failure ends the session with the end dialog and schedules no
            // reconnect.
            streaming = false;
            showEndDialog();
            ToastUtils.showToast(this, "");
        } else if (what == Liver.LiveMessage.BROADCAST_UNKNOW_ERROR) {
            ToastUtils.showToast(this, "");
        }
    }

    final void stopLive(int finishType) {
        if (liveDialogFragment != null) {
            liveDialogFragment.dismissSafely();
        }

        // The server is told the room finished only if a stream was actually pushing. finishType
        // records why the live ended: 1 for a normal end or a kick-out, 6 after too many retries.
        if (streaming) {
            RoomActionManager.getInstance().finishRoom(handler, room.getId(),
                    room.getStreamId(), 4, finishType);
        }
        RoomMessageManager.getInstance().stop();
        // Removes every pending heartbeat, retry, restart and the stop task in one step, so
        // nothing restarts the stream after it ends.
        handler.removeCallbacksAndMessages(null);
        streaming = false;
        stopRecording();
    }

    private void scheduleReconnect() {
        liver.stop();

        stopRecording();

        // Ends the live once the count passes 10. Counting from 0, the twelfth failure in a row
        // ends it with finish type 6.
        if (retryCount > 10) {
            ToastUtils.showToast(this, R.string.live_push_stream_failed);
            stopLive(6);
            showEndDialog();
        } else {
            // Several failures before the queued retry runs add only one retry and one count
            // increment.
            if (!handler.hasMessages(MSG_RESTART_LIVER)) {
                retryCount++;
                Logger.d(TAG, "send reconnection push stream");
                Message msg = handler.obtainMessage(MSG_RESTART_LIVER);
                handler.sendMessageDelayed(msg, 5000);
            }
        }
    }

    private void sendHeartbeat() {
        // Requires a started room, an existing liver and retryCount exactly 0, which is set only
        // by a successful push start.
        if (started && liver != null && retryCount == 0) {
            RoomActionManager.getInstance().ping(handler, room.getId(),
                    room.getStreamId(), paused ? 3 : 2);

            // The guard keeps a single heartbeat chain. The handled message has already left the
            // queue, so the next one can be scheduled, and the delay is the interval setting
            // multiplied by 1000.
            if (!handler.hasMessages(MSG_SEND_HEARTBEAT)) {
                Message msg = handler.obtainMessage(MSG_SEND_HEARTBEAT);
                handler.sendMessageDelayed(msg, LiveSettings.getInstance().getHeartbeatInterval() * 1000);
            }
        }
    }

    private void handleLiveStatus(LiveStatus status) {
        Logger.d(TAG, "recv live status:" + status.code);
        if (status.code == 30001 ||
                status.code == 50002 ||
                status.code == 30003) {
            stopAndShowEnd();
        }
    }

    public void onEvent(ShareBroadcastEvent event) {
        previewStarted = true;

        // A share keeps shareBroadcast set, which is saved across recreation, and onResume starts
        // the live when the host returns.
        if (!event.share) {
            startLive();
        }

        shareBroadcast = event.share;
    }

    public void onEvent(RoomControlEvent event) {
        AssetManager manager = getAssets();
        switch (event.action) {
            case 3:
                // Allows heartbeats from now on.
                started = true;
                // If the address fetch is still running, its reply in handleMsg starts recording
                // instead.
                if (fetchingNgbUrl) {   // fetching ngb rtmp url
                    Logger.d(TAG, "fetching ngb rtmp url...");
                } else {
                    restartRecording();
                }
                break;
            case 8:
                onCloseRequested();
                break;
            case 11:    // kicked out
                onKickedOut();
                break;
            case 6:     // show close broadcast confirm dialog
                showCloseConfirm();
                break;
            case 5: // stop broadcast
                onCloseRequested();
                break;
            case 7: // broadcast end
                stopAndShowEnd();
                break;
            case 1: // flashlight
                // The stored state is flipped first and then applied, so it tracks the light
                // across repeated toggles.
                flashLightOn = !flashLightOn;
                toggleFlashLight(flashLightOn);
                break;
            case 2: // switch camera
                switchCamera();
                break;
            case 15:
                // The scheduler receives the asset manager with each filter switch.
                previewScheduler.switchPreviewFilter(manager, PreviewFilterType.PREVIEW_WHITENING);
                break;
            case 13:
                previewScheduler.switchPreviewFilter(manager, PreviewFilterType.PREVIEW_ORIGIN);
                break;
            case 14:
                previewScheduler.switchPreviewFilter(manager, PreviewFilterType.PREVIEW_NONE);
                break;
            case 17:
                // The preview is stopped only while the start dialog is still up. After that,
                // finishing leaves the preview to the normal teardown.
                if (startDialog != null && startDialog.isShowing())
                    stopPreview();
                dismissDialogs();
                finish();
                break;
        }
    }

    /**
     * Invoked upon receiving close request from UI.
     */
    final void onCloseRequested() {
        // While the start or end dialog is up there is no live to confirm closing, so the activity
        // finishes at once.
        if ((startDialog != null && startDialog.isShowing()) || (endDialog != null && endDialog.isShowing())) {
            if (startDialog != null && startDialog.isShowing())
                stopPreview();
            finish();
        } else {
            showCloseConfirm();
        }
    }

    private void stopPreview() {
        // Unlike stopRecording alone, the scheduler is stopped here even while streaming.
        stopRecording();
        if(previewScheduler!=null)
            previewScheduler.stop();
    }

    public void onEvent(NetworkChangeEvent event) {
        if (event.type == NetworkChangeEvent.TYPE_MOBILE) {
            ToastUtils.showToast(this, R.string.live_network_change_to_mobile);
        } else if (event.type == NetworkChangeEvent.TYPE_NONE) {
            ToastUtils.showToast(this, R.string.live_no_network);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // States come from the live dialog fragment: 3 marks the host as paused and 2 as active,
        // and this changes the state value that heartbeats report.
        if (state == 3) {
            paused = true;
        } else if (state == 2) {
            paused = false;
        }
    }

    private void onKickedOut() {
        stopLive(1);
        Toast.makeText(this, R.string.live_user_kickout, Toast.LENGTH_LONG).show();
        // stopLive runs first so the server is told the room finished before the activity closes.
        finish();
    }

    private void toggleFlashLight(boolean flashLightOn) {
        previewScheduler.toggleFlashLight(flashLightOn);
    }

    private void switchCamera() {
        previewScheduler.switchCameraFacing();
    }

    private void stopAndShowEnd() {
        stopLive(1);
        showEndDialog();
    }

    private class LiveStatus {
        int code = 0;
    }

    private LiveStatus parseStatus(Object obj) {
        // Anything other than an ApiServerException leaves code at 0.
        LiveStatus status = new LiveStatus();
        if (obj instanceof ApiServerException) {
            status.code = ((ApiServerException) obj).getErrorCode();
        }

        return status;
    }

    public void onEvent(RoomScreenshotEvent event) {
        if (event.type == 1) {
            // Render-on-demand mode holds the frame while the capture task runs 20 ms later. Type
            // 3 goes back to continuous rendering.
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            handler.postDelayed(new ScreenshotTask(this, event), 20);
        } else if (event.type == 3) {
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    class ScreenshotRenderer extends PushRender {
        /**
         * This field hides the activity's handler. captureFrame posts through it, so setHandler
         * must be called before a capture is requested.
         */
        private WeakHandler handler;
        private int width;
        private int height;
        private Bitmap overlay;
        private boolean capturePending;

        public ScreenshotRenderer(Handler handler) {
            super(handler);
        }

        public void setHandler(WeakHandler handler) {
            this.handler = handler;
        }

        public void setOverlay(Bitmap overlay) {
            this.overlay = overlay;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setCapturePending(boolean pending) {
            this.capturePending = pending;
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            super.onDrawFrame(gl10);

            // A capture happens only on a frame drawn while a request is pending and an overlay is
            // set. Clearing both afterwards gives one file per request.
            if (capturePending && overlay != null) {
                captureFrame(0, 0, width, height, gl10);
                capturePending = false;
                overlay = null;
            }
        }

        private void captureFrame(int x, int y, int width, int height, GL10 gl) {
            // One int per pixel, so 720 by 1280 needs 921,600 ints.
            int totalSize = width * height;
            int[] pixels = new int[totalSize];
            IntBuffer buffer = IntBuffer.wrap(pixels);
            buffer.position(0);

            // opengles默认是逆时针的，所以需要颠倒
            gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
            Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            screenshot.copyPixelsFromBuffer(buffer);
            Matrix m = new Matrix();
            // A horizontal mirror followed by a 180° turn flips the image top to bottom. GL rows
            // start at the bottom, so the bitmap comes out upright.
            m.setScale(-1, 1);
            m.preRotate(180);
            screenshot = Bitmap.createBitmap(screenshot, 0, 0, width, height, m, false);

            String result = composeOverlay(screenshot, overlay);
            // The saved file path goes back to the handler as message 999999.
            Message msg = handler.obtainMessage(999999);
            msg.obj = result;
            handler.sendMessage(msg);
        }

        private String composeOverlay(Bitmap background, Bitmap overlay) {
            Bitmap bmOverlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(background, new Matrix(), null);
            // The overlay is drawn unscaled at the top-left corner over the captured frame.
            canvas.drawBitmap(overlay, 0, 0, null);

            return saveBitmap(getApplicationContext(), bmOverlay);
        }

        private String saveBitmap(Context context, Bitmap bitmap) {
            File galleryDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    getString(com.ss.android.ies.live.sdk.R.string.app_name));

            if (!galleryDir.exists()) {
                // mkdir creates only the last directory level, and its result is not checked.
                galleryDir.mkdir();
            }

            // A millisecond timestamp names the file. Write errors are only printed, so the
            // returned path can point to a file that was never written.
            String filename = System.currentTimeMillis() + ".jpg";
            File file = new File(galleryDir, filename);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // save to system gallery
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), filename, getString(R.string.app_name));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Asks the media scanner to index the new file so it appears in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

            return file.getAbsolutePath();
        }
    }
}
