/*
 * Puts a media engine and a signaling layer behind one object, together with the recording preview
 * scheduler used for camera and interactive-mode switching. Callers run init first. It creates the
 * engine through RTCEngineFactory and, only if that succeeds, the signaling implementation through
 * SignalFactory. Every later call checks the matching reference and forwards to it. Int-returning
 * engine and scheduler calls return a distinct negative constant when their target is missing,
 * while the void forwarding methods simply do nothing. Logging masks the channel key and the login
 * token.
 */
package com.bytedance.livestudio.rtc;

import android.content.Context;
import android.view.SurfaceView;

import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewScheduler;
import com.bytedance.livestudio.rtc.engine.CustomizedVideoCompositingLayout;
import com.bytedance.livestudio.rtc.engine.PublisherConfig;
import com.bytedance.livestudio.rtc.engine.RTCEngineEventHandler;
import com.bytedance.livestudio.rtc.engine.RTCEngineFactory;
import com.bytedance.livestudio.rtc.engine.RTCEngineImplType;
import com.bytedance.livestudio.rtc.engine.VideoCanvasWrapper;
import com.bytedance.livestudio.rtc.engine.interfaces.Engine;
import com.bytedance.livestudio.rtc.signaling.SignalFactory;
import com.bytedance.livestudio.rtc.signaling.SignalImplType;
import com.bytedance.livestudio.rtc.signaling.interfaces.ISignalInterface;
import com.bytedance.livestudio.rtc.signaling.model.MessageModel;
import com.bytedance.utils.LogHelper;

public class RTCController {

    private static final String TAG = "RTCController";

    /**
     * Each missing dependency has its own negative code, so a caller can tell from the returned
     * value which part was not set up. Since init treats only negative results as failures, these
     * codes read as failures there too.
     */
    private static final int ERROR_TYPE_ENGINE_NOT_INITED = -1001;
    private static final int ERROR_TYPE_SIGNAL_NOT_INITED = -2001;
    private static final int ERROR_TYPE_SCHEDULER_NOT_INITED = -3001;

    /**
     * Runs the two setup steps in order and stops at the first failure. If initEngine returns,
     * say, -5, initSignal is never called and -5 comes back. If the engine succeeds, the value
     * returned is the signaling init result instead, so a non-negative engine code is not passed
     * back. Calling init again after success returns 0 from both steps without re-creating
     * anything.
     */
    public int init(Context ctx, RTCEngineImplType engineImplType, RTCEngineEventHandler engineEventHandler, int cRole, int vIdx, boolean audioonly,
                    SignalImplType signalImplType, ISignalInterface.ICallBack icallBack) {
        LogHelper.debug(TAG, "cRole " + cRole + ", vIdx =" + vIdx + ",audioOnly = " + audioonly + ",signalType = " + signalImplType);
        int engineRet = initEngine(ctx, engineImplType, engineEventHandler, cRole, vIdx, audioonly);
        if (engineRet < 0) {
            LogHelper.error(TAG, "initEngine engineRet = " + engineRet);
        } else {
            engineRet = initSignal(ctx, signalImplType, icallBack);
            if (engineRet < 0) {
                LogHelper.error(TAG, "initSignal engineRet = " + engineRet);
            }
        }
        return engineRet;
    }

    private int initEngine(Context ctx, RTCEngineImplType engineImplType, RTCEngineEventHandler engineEventHandler, int cRole, int vIdx, boolean audioonly) {
        LogHelper.debug(TAG, "initEngine++++");
        // The engine is created once per controller unless its init failed. A second init after
        // success returns 0 at once, and its event handler is not registered; use addEventHandler for that.
        if (mEngine == null) {
            int engineRet;
            // mEngine is cleared if initEngine below fails, so a later init retries.
            mEngine = RTCEngineFactory.getInstance().getRTCEngine(engineImplType);
            engineRet = mEngine.initEngine(ctx, cRole, vIdx, audioonly);
            if (engineRet < 0) {
                LogHelper.error(TAG, "imEngine.initEngine ret = " + engineRet);
                mEngine = null;
            } else {
                mEngine.addEventHandler(engineEventHandler);
            }
            return engineRet;
        }
        return 0;
    }

    /**
     * Public, so signaling can also be set up on its own. Like initEngine, it creates the
     * implementation only while the field is null. Otherwise it returns 0 without touching the
     * callback, so a later callback must go through sigCallbackSet.
     */
    public int initSignal(Context ctx, SignalImplType signalType, ISignalInterface.ICallBack callBack) {
        LogHelper.debug(TAG, "initSignal++++");
        if (mSignalInterface == null) {
            int engineRet;
            mSignalInterface = SignalFactory.getInstance().getSignalImpl(signalType);
            LogHelper.debug(TAG, "signal type = " + signalType);
            engineRet = mSignalInterface.init(ctx, "");
            if (engineRet < 0) {
                LogHelper.error(TAG, "mSignalInterface.init ret = " + engineRet);
            } else {
                // The callback is attached only after a non-negative init result.
                mSignalInterface.callbackSet(callBack);
            }
            return engineRet;
        }
        return 0;
    }

    /**
     * Records the scheduler even when enable is false or scheduler is null, because switchCamera
     * later reads mScheduler. Passing null therefore makes switchCamera return
     * ERROR_TYPE_SCHEDULER_NOT_INITED. With enable false, storing the scheduler is all that
     * happens.
     */
    public void switchInteractiveComm(BytedanceRecordingPreviewScheduler scheduler, boolean enable, boolean isAudioMixing) {
        LogHelper.debug(TAG, "switchInteractiveComm++++, start = " + enable + ", scheduler = " + scheduler);
        mScheduler = scheduler;
        if (mScheduler != null) {
            if (enable) {
                // Encoding is stopped before the scheduler is switched into RTC mode. startRTC
                // always receives true here because it sits inside the enable branch.
                mScheduler.stopEncoding();
                mScheduler.startRTC(enable, isAudioMixing);
            }
        }
    }

    /**
     * Like the other int forwarders below, returns the engine's own result when an engine exists
     * and ERROR_TYPE_ENGINE_NOT_INITED (-1001) otherwise.
     */
    public int setVideoCompositingLayout(CustomizedVideoCompositingLayout layout) {
        LogHelper.debug(TAG, "setVideoCompositingLayout++++");
        if (mEngine != null) {
            return mEngine.setVideoCompositingLayout(layout);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int clearVideoCompositingLayout() {
        LogHelper.debug(TAG, "clearVideoCompositingLayout++++");
        if (mEngine != null) {
            return mEngine.clearVideoCompositingLayout();
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    /**
     * Void, so with no engine the canvas is silently ignored and the caller is not told.
     */
    public void setupRemoteVideo(VideoCanvasWrapper canvasWrapper) {
        LogHelper.debug(TAG, "setupRemoteVideo++++");
        if (mEngine != null) {
            mEngine.setupRemoteVideo(canvasWrapper);
        }
    }

    /**
     * Returns null when no engine exists, so callers must check the result before using the view.
     */
    public SurfaceView CreateRendererView(Context ctx) {
        LogHelper.debug(TAG, "CreateRendererView++++");
        if (mEngine != null) {
            return mEngine.CreateRendererView(ctx);
        }
        return null;
    }

    public int configPublisher(PublisherConfig config) {
        LogHelper.debug(TAG, "configPublisher++++");
        if (mEngine != null) {
            return mEngine.configPublisher(config);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int joinChannel(String channelKey, String channelName, String optionalInfo, int optionalUid) {
        // The channel key is replaced by *** in the log line, while the other arguments are
        // printed in full.
        LogHelper.debug(TAG, "joinChannel++++, channelKey = ***, channelName = " + channelName + ", optionalInfo = " + optionalInfo + ", optionalUid = " + optionalUid);
        if (mEngine != null) {
            return mEngine.joinChannel(channelKey, channelName, optionalInfo, optionalUid);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int disableVideo() {
        LogHelper.debug(TAG, "disableVideo++++");
        if (mEngine != null) {
            return mEngine.disableVideo();
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int enableVideo() {
        LogHelper.debug(TAG, "enableVideo++++");
        if (mEngine != null) {
            return mEngine.enableVideo();
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        LogHelper.debug(TAG, "enableAudioVolumeIndication++++");
        if (mEngine != null) {
            return mEngine.enableAudioVolumeIndication(interval, smooth);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int muteLocalAudioStream(boolean mute) {
        LogHelper.debug(TAG, "muteLocalAudioStream++++, mute = " + mute);
        if (mEngine != null) {
            return mEngine.muteLocalAudioStream(mute);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int muteLocalVideoStream(boolean mute) {
        LogHelper.debug(TAG, "muteLocalVideoStream++++, muted = " + mute);
        if (mEngine != null) {
            return mEngine.muteLocalVideoStream(mute);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int muteAllRemoteAudioStreams(boolean mute) {
        LogHelper.debug(TAG, "muteAllRemoteAudioStreams++++, muted = " + mute);
        if (mEngine != null) {
            return mEngine.muteAllRemoteAudioStreams(mute);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int muteAllRemoteVideoStreams(boolean mute) {
        LogHelper.debug(TAG, "muteAllRemoteVideoStreams++++, muted = " + mute);
        if (mEngine != null) {
            return mEngine.muteAllRemoteVideoStreams(mute);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        LogHelper.debug(TAG, "muteRemoteAudioStream++++, muted = " + muted);
        if (mEngine != null) {
            return mEngine.muteRemoteAudioStream(uid,muted);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int muteRemoteVideoStream(int uid, boolean mute) {
        LogHelper.debug(TAG, "muteRemoteVideoStream++++, muted = " + mute + ", uid = " + uid);
        if (mEngine != null) {
            return mEngine.muteRemoteVideoStream(uid, mute);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    /**
     * streamType and uid are passed to the engine unchanged, with no range check made here.
     */
    public int setRemoteVideoStreamType(int uid, int streamType) {
        LogHelper.debug(TAG, "setRemoteVideoStreamType++++, streamType = " + streamType + ", uid = " + uid);
        if (mEngine != null) {
            return mEngine.setRemoteVideoStreamType(uid, streamType);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    /**
     * Acts on the scheduler stored by switchInteractiveComm rather than on the engine. Returns 0
     * whenever a scheduler is present, since the scheduler call's outcome is not used, and -3001
     * without one.
     */
    public int switchCamera() {
        LogHelper.debug(TAG, "switchCamera++++");
        if (mScheduler != null) {
            mScheduler.switchCameraFacing();
            return 0;
        }
        return ERROR_TYPE_SCHEDULER_NOT_INITED;
    }

    public int setEnableSpeakerphone(boolean enableSpeaker) {
        LogHelper.debug(TAG, "setEnableSpeakerphone++++");
        if (mEngine != null) {
            return mEngine.setEnableSpeakerphone(enableSpeaker);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    /**
     * Ignored without an engine, so a handler added before a successful init is lost and must be
     * added again afterwards.
     */
    public void addEventHandler(RTCEngineEventHandler engineEventHandler) {
        LogHelper.debug(TAG, "addEventHandler++++");
        if (mEngine != null) {
            mEngine.addEventHandler(engineEventHandler);
        }
    }

    public void removeEventHandler(RTCEngineEventHandler engineEventHandler) {
        LogHelper.debug(TAG, "removeEventHandler++++");
        if (mEngine != null) {
            mEngine.removeEventHandler(engineEventHandler);
        }
    }

    /**
     * Only the engine leaves here; the signaling channel is left separately through
     * sigChannelLeave.
     */
    public int leaveChannel(String channel) {
        LogHelper.debug(TAG, "leaveChannel++++, channle = " + channel);
        if (mEngine != null) {
            return mEngine.leaveChannel(channel);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    /**
     * Returns 0 whenever an engine exists. The engine's preview call is made, but no outcome of it
     * is passed back.
     */
    public int preview(boolean enable, SurfaceView videoView, int uid) {
        LogHelper.debug(TAG, "preview++++, start = " + enable + ", uid" + uid);
        if (mEngine != null) {
            mEngine.preview(enable, videoView, uid);
            return 0;
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int setParameters(String parameters) {
        LogHelper.debug(TAG, "setParameters++++, var1 = " + parameters);
        if (mEngine != null) {
            return mEngine.setParameters(parameters);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int setLogFile(String filePath) {
        LogHelper.debug(TAG, "setLogFile++++, var1 = " + filePath);
        if (mEngine != null) {
            return mEngine.setLogFile(filePath);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    public int setLogFilter(int filter) {
        LogHelper.debug(TAG, "setLogFilter++++, var1 = " + filter);
        if (mEngine != null) {
            return mEngine.setLogFilter(filter);
        }
        return ERROR_TYPE_ENGINE_NOT_INITED;
    }

    /**
     * Replaces the signaling callback once initSignal has created the implementation; before that
     * it does nothing.
     */
    public void sigCallbackSet(ISignalInterface.ICallBack callBack) {
        LogHelper.debug(TAG, "sigCallbackSet++++");
        if (mSignalInterface != null) {
            mSignalInterface.callbackSet(callBack);
        }
    }

    public void sigLogin2(String appID, String account, String token, int uid, String deviceID, int retry_time_in_s, int retry_count) {
        // The token is masked as *** in the log, while the other login fields are printed.
        LogHelper.debug(TAG, "sigLogin2++++, appId = " + appID + "account =" + account +
                "token = ***" + "uid=" + uid + "deviceID = " + deviceID + "retry_time_in_s = " + retry_time_in_s +
                "retry_count=" + retry_count);
        if (mSignalInterface != null) {
            mSignalInterface.login2(appID, account, token, uid, deviceID, retry_time_in_s, retry_count);
        }
    }

    public void sigChannelJoin(String channelID) {
        LogHelper.debug(TAG, "sigChannelJoin++++, channelID = " + channelID);
        if (mSignalInterface != null) {
            mSignalInterface.channelJoin(channelID);
        }
    }

    /**
     * Hands an incoming message string to the signaling implementation; the string is dropped when
     * signaling is not initialized.
     */
    public void OnRTCMessageReceive(String msg) {
        LogHelper.debug(TAG, "OnRTCMessageReceive++++, msg = " + msg);
        if (mSignalInterface != null) {
            mSignalInterface.OnRTCMessageReceive(msg);
        }
    }

    public void sigEnterBackgroundMessageChannelSend(String account, String uid, String channelID) {
        LogHelper.debug(TAG, "sigEnterBackgroundMessageChannelSend++++, account = " + account +
                "uid = " + uid + "channel = " + channelID);
        // Builds a channel message from the sender's account and uid, with target id and target
        // uid both "0", no extras, priority 1 and version "1". The foreground variant below
        // differs only in its type value.
        MessageModel builder = new MessageModel.Builder().setType(100101)
                .setSendId(account)
                .setSendUId(uid)
                .setTargetId(String.valueOf(0))
                .setTargetUId(String.valueOf(0))
                .setExtras(null)
                .setPriority(1)
                .setVer(String.valueOf(1))
                .create();
        // Sending goes through sigMessageChannelSend, so with no signaling layer the message is
        // built and then discarded.
        sigMessageChannelSend(channelID, builder);
    }

    public void sigEnterForegroundMessageChannelSend(String account, String uid, String channelID) {
        LogHelper.debug(TAG, "sigEnterForegroundMessageChannelSend++++, account = " + account +
                "uid = " + uid + "channel = " + channelID);
        MessageModel builder = new MessageModel.Builder().setType(100102)
                .setSendId(account)
                .setSendUId(uid)
                .setTargetId(String.valueOf(0))
                .setTargetUId(String.valueOf(0))
                .setExtras(null)
                .setPriority(1)
                .setVer(String.valueOf(1))
                .create();
        sigMessageChannelSend(channelID, builder);
    }

    /**
     * Logs only the destination; the message model itself is not printed.
     */
    public void sigMessageInstantSend(String destUserID, MessageModel message) {
        LogHelper.debug(TAG, "sigMessageInstantSend++++, account = " + destUserID +
                "model = ");
        if (mSignalInterface != null) {
            mSignalInterface.messageInstantSend(destUserID, message);
        }
    }

    public void sigMessageChannelSend(String channelID, MessageModel message) {
        LogHelper.debug(TAG, "sigMessageChannelSend++++, channelID = " + channelID);
        if (mSignalInterface != null) {
            mSignalInterface.messageChannelSend(channelID, message);
        }
    }

    public void sigChannelLeave(String channelID) {
        LogHelper.debug(TAG, "sigChannelLeave++++, channelID = " + channelID);
        if (mSignalInterface != null) {
            mSignalInterface.channelLeave(channelID);
        }
    }

    /**
     * Acts only on the signaling layer; an engine channel joined through joinChannel is not left
     * by this call.
     */
    public void sigLogout() {
        LogHelper.debug(TAG, "sigLogout++++");
        if (mSignalInterface != null) {
            mSignalInterface.logout();
        }
    }

    public void sigDbg(String name, String value) {
        LogHelper.debug(TAG, "sigDbg++++, v1 = " + name + "v2= " + value);
        if (mSignalInterface != null) {
            mSignalInterface.dbg(name, value);
        }
    }

    /**
     * The deprecated overloads forward raw strings to the signaling layer without logging. Like
     * the other signaling calls, they do nothing when it is absent.
     */
    @Deprecated
    public void sigMessageInstantSend(String destUserID, int ver, String cmd, String message) {
        if (mSignalInterface != null) {
            mSignalInterface.messageInstantSend(destUserID, ver, cmd, message);
        }
    }

    @Deprecated
    public void sigMessageChannelSend(String channelID, String cmd, String message) {
        if (mSignalInterface != null) {
            mSignalInterface.messageChannelSend(channelID, cmd, message);
        }
    }

    @Deprecated
    public void sigChannelInviteEnd(String userID, String destUserID, int uid) {
        if (mSignalInterface != null) {
            mSignalInterface.channelInviteEnd(userID, destUserID, uid);
        }
    }

    @Deprecated
    public void sigChannelInviteUser(String channelID, String account, int uid) {
        if (mSignalInterface != null) {
            mSignalInterface.channelInviteUser(channelID, account, uid);
        }
    }

    @Deprecated
    public void sigChannelInviteAccept(String channelID, String account, int uid) {
        if (mSignalInterface != null) {
            mSignalInterface.channelInviteAccept(channelID, account, uid);
        }
    }

    /**
     * Assigned only inside initEngine and initSignal while still null. mEngine is cleared if its
     * init fails; otherwise these references stay for the life of the controller.
     */
    private Engine mEngine;
    private ISignalInterface mSignalInterface;
    /**
     * Package-private, replaced on every switchInteractiveComm call, including with null, and read
     * by switchCamera.
     */
    BytedanceRecordingPreviewScheduler mScheduler;
}
