/*
 * Relays the Agora RTC SDK's engine callbacks to the application's own RTCEngineEventHandler
 * listeners. The SDK-facing object is mRtcEventHandler; each of its callbacks logs the event, then
 * loops over every registered listener and forwards the arguments. Stats and volume objects are
 * rebuilt as RTCEngineEventHandler's nested types before forwarding. Listeners join and leave
 * through addEventHandler and removeEventHandler, which can run on another thread while a dispatch
 * is in progress. The only shared state the callbacks write is the uid stored into the
 * EngineConfig on a successful join.
 */
package com.bytedance.livestudio.rtc.engine.agaro;

import android.content.Context;

import com.bytedance.livestudio.rtc.engine.EngineConfig;
import com.bytedance.livestudio.rtc.engine.RTCEngineEventHandler;
import com.bytedance.utils.LogHelper;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyEngineEventHandler {
    private static final String TAG = "MyEngineEventHandler";
    /**
     * Shared with whoever built this object, not copied; onJoinChannelSuccess writes mUid into it,
     * so other holders of the same config see the joined uid.
     */
    private final EngineConfig mConfig;
    private final Context mContext;
    /**
     * Used as a concurrent set: only the keys matter and every value is 0. A ConcurrentHashMap
     * rejects null keys, so a null handler throws NullPointerException on add. Its iterators are
     * weakly consistent, so a listener added or removed during a dispatch may or may not get that
     * event, and no ConcurrentModificationException is thrown. Dispatch order between listeners is
     * unspecified.
     */
    private final ConcurrentHashMap<RTCEngineEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();


    /**
     * Only stores the two references; no listener is registered yet, so events arriving before
     * addEventHandler is called are logged and reach nobody.
     */
    public MyEngineEventHandler(Context ctx, EngineConfig config) {
        mContext = ctx;
        mConfig = config;
    }

    /**
     * Adding a handler that is equal to one already present leaves a single entry, so that handler
     * still receives each event once rather than twice.
     */
    public void addEventHandler(RTCEngineEventHandler handler) {
        this.mEventHandlerList.put(handler, 0);
    }

    /**
     * Removing a handler that was never added does nothing. A removal made while a callback is
     * looping may not stop that handler from getting the current event.
     */
    public void removeEventHandler(RTCEngineEventHandler handler) {
        this.mEventHandlerList.remove(handler);
    }

    /**
     * The callback object handed to the SDK. Every forwarding override follows the same pattern:
     * log, then iterate the keys and call the matching listener method. A listener that throws
     * stops the loop, so later listeners miss that event, and the exception leaves the callback.
     */
    public final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // A separate slf4j logger named after this anonymous class. Several callbacks log twice,
        // once through LogHelper with a short tag and once here with the full arguments.
        private final Logger log = LoggerFactory.getLogger(this.getClass());

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, final int elapsed) {
            // uid & 0xFFFFFFFFL widens to a long holding the unsigned value, so the log shows it
            // unsigned. For example, uid -2 is logged as 4294967294.
            LogHelper.debug(
                    TAG,
                    "onFirstRemoteVideoDecoded" + " " + (uid & 0xFFFFFFFFL) + " " + width + " " + height + " " + elapsed
            );

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Casting the masked long back to int restores the same 32 bits. With uid -2,
                // 0xFFFFFFFE becomes -2 again, so listeners receive exactly the SDK's int.
                handler.onFirstRemoteVideoDecoded((int) (uid & 0xFFFFFFFFL), width, height, elapsed);
            }

        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            LogHelper.debug(TAG, "onFirstLocalVideoFrame" + " " + width + " " + height + " " + elapsed);

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onFirstLocalVideoFrame(width, height, elapsed);
            }

        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Here the masked value is cast back to int before concatenation, so the log shows the
            // signed form, unlike onFirstRemoteVideoDecoded and onUserOffline.
            LogHelper.debug(TAG, "onUserJoined uid = " + (int) (uid & 0xFFFFFFFFL) + ", elapsed = " + elapsed);

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onUserJoined((int) (uid & 0xFFFFFFFFL), elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogHelper.debug(TAG, "onUserOffline" + " " + (uid & 0xFFFFFFFFL) + " " + reason);

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onUserOffline((int) (uid & 0xFFFFFFFFL), reason);
            }
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            // The LogHelper line carries only the event name; uid and mute state go to the slf4j
            // logger below.
            LogHelper.debug(TAG, "onUserMuteVideo" + " ");
            this.log.debug("onUserMuteVideo" + " " + (uid & 0xFFFFFFFFL) + " " + muted);

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onUserMuteVideo((int) (uid & 0xFFFFFFFFL), muted);
            }
        }

        @Override
        public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
            LogHelper.debug(TAG, "onRtcStats" + " ");

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // A fresh RtcStats is built inside the loop, so each listener gets its own object.
                // The twelve SDK fields are passed positionally, so any change to the
                // constructor's parameter order must be mirrored here and in onLeaveChannel.
                RTCEngineEventHandler.RtcStats stats1 = new RTCEngineEventHandler.RtcStats(stats.totalDuration, stats.txBytes, stats.rxBytes, stats.txKBitRate, stats.rxKBitRate, stats.txAudioKBitRate, stats.rxAudioKBitRate, stats.txVideoKBitRate, stats.rxVideoKBitRate, stats.users, stats.cpuTotalUsage, stats.cpuAppUsage);
                handler.onRtcStats(stats1);
            }

        }

        @Override
        public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
            // stats.uid is logged without masking, so a uid above Integer.MAX_VALUE appears
            // negative here.
            LogHelper.debug(TAG, "onRemoteVideoStats " + stats.uid + " " + stats.delay + " " + stats.receivedBitrate + " " + stats.receivedFrameRate + " " + stats.width + " " + stats.height);

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // The constructor takes width and height before bitrate and frame rate, which
                // differs from the log order above. The uid is passed unmasked as well.
                RTCEngineEventHandler.RemoteVideoStats stats1 = new RTCEngineEventHandler.RemoteVideoStats(stats.uid, stats.delay, stats.width, stats.height, stats.receivedBitrate, stats.receivedFrameRate, stats.rxStreamType);
                handler.onRemoteVideoStats(stats1);
            }

        }

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakerInfos, final int totalVolume) {
            LogHelper.debug(TAG, "onAudioVolumeIndication" + " ");
            // A null array is only logged; dispatch still goes ahead and listeners receive null.
            if (speakerInfos == null) {
                LogHelper.debug(TAG, "onAudioVolumeIndication" + " " + "speakerInfos is null");
            }

            Iterator iterator = mEventHandlerList.keySet().iterator();

            // The outer loop runs exactly once: the inner loop drains the iterator and the return
            // ends the method.
            while (true) {
                while (iterator.hasNext()) {
                    RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                    // A null array and an empty array are treated alike: listeners receive null,
                    // never a zero-length array, so they must handle null.
                    if (speakerInfos != null && speakerInfos.length != 0) {
                        // The converted array is rebuilt for each listener, copying only uid and
                        // volume of each speaker entry.
                        RTCEngineEventHandler.AudioVolumeInfo[] infos = new RTCEngineEventHandler.AudioVolumeInfo[speakerInfos.length];

                        for (int i = 0; i < speakerInfos.length; ++i) {
                            // Entries keep the SDK's order, and each speaker uid is passed without
                            // masking.
                            RTCEngineEventHandler.AudioVolumeInfo info = new RTCEngineEventHandler.AudioVolumeInfo(speakerInfos[i].uid, speakerInfos[i].volume);
                            infos[i] = info;
                        }

                        handler.onAudioVolumeIndication(infos, totalVolume);
                    } else {
                        handler.onAudioVolumeIndication(null, totalVolume);
                    }
                }

                return;
            }
        }

        @Override
        public void onLeaveChannel(final IRtcEngineEventHandler.RtcStats stats) {
            LogHelper.debug(TAG, "onLeaveChannel" + " ");
            // stats is read only inside the loop, so with no listeners registered its fields are
            // never touched.
            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Skips null keys before building the stats copy and calling the listener.
                if (handler != null) {
                    // Same twelve-field copy as onRtcStats, built once per listener.
                    RTCEngineEventHandler.RtcStats stats1 = new RTCEngineEventHandler.RtcStats(stats.totalDuration, stats.txBytes, stats.rxBytes, stats.txKBitRate, stats.rxKBitRate, stats.txAudioKBitRate, stats.rxAudioKBitRate, stats.txVideoKBitRate, stats.rxVideoKBitRate, stats.users, stats.cpuTotalUsage, stats.cpuAppUsage);
                    handler.onLeaveChannel(stats1);
                }
            }
        }

        @Override
        public void onLastmileQuality(int quality) {
            LogHelper.debug(TAG, "onLastmileQuality" + " ");
            // The quality value appears only in the slf4j log; the LogHelper line carries just the
            // event name.
            this.log.debug("onLastmileQuality" + " " + quality);

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onLastmileQuality(quality);
            }
        }

        @Override
        public void onError(final int err) {
            // RtcEngine.getErrorDescription adds the SDK's text for the code to the log; listeners
            // still get only the numeric code.
            LogHelper.debug(TAG, "onError" + " " + err + " " + RtcEngine.getErrorDescription(err));

            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onError(err);
            }
        }

        @Override
        public void onStreamMessage(final int uid, final int streamId, final byte[] data) {
            LogHelper.debug(TAG, "onStreamMessage" + " ");
            // Arrays.toString prints the full payload, element by element, so large messages
            // produce long log lines; a null payload prints as "null".
            this.log.debug("onStreamMessage" + " " + (uid & 0xFFFFFFFFL) + " " + streamId + " " + Arrays.toString(data));

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Every listener receives the same byte array reference, so a listener that
                // changes its contents changes what later listeners see.
                handler.onStreamMessage((int) (uid & 0xFFFFFFFFL), streamId, data);
            }
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            LogHelper.debug(TAG, "onStreamMessageError" + " ");
            // Logged at warn level, unlike the other callbacks' debug output.
            this.log.warn("onStreamMessageError" + " " + (uid & 0xFFFFFFFFL) + " " + streamId + " " + error + " " + missed + " " + cached);

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onStreamMessageError((int) (uid & 0xFFFFFFFFL), streamId, error, missed, cached);
            }
        }

        @Override
        public void onConnectionLost() {
            LogHelper.debug(TAG, "onConnectionLost" + " ");
            this.log.debug("onConnectionLost");

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // No arguments are passed on; listeners only learn that the connection was lost.
                handler.onConnectionLost();
            }
        }

        @Override
        public void onConnectionInterrupted() {
            LogHelper.debug(TAG, "onConnectionInterrupted" + " ");
            this.log.debug("onConnectionInterrupted");

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Forwarded the same way as onConnectionLost, with no arguments.
                handler.onConnectionInterrupted();
            }
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            // Logs the uid twice, first signed and then unsigned, so both readings appear in one
            // line.
            LogHelper.debug(TAG, "onJoinChannelSuccess" + " " + channel + " " + uid + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            // Stores the raw SDK uid before any listener is notified, so a listener that reads
            // mConfig.mUid during this callback already sees the new value.
            mConfig.mUid = uid;
            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onJoinChannelSuccess(channel, (int) (uid & 0xFFFFFFFFL), elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            LogHelper.debug(TAG, "onRejoinChannelSuccess" + " ");
            // The LogHelper line is name-only; channel, uid and elapsed time go to the slf4j
            // logger.
            this.log.debug("onRejoinChannelSuccess" + " " + channel + " " + (int) (uid & 0xFFFFFFFFL) + " " + elapsed);

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Unlike onJoinChannelSuccess, a rejoin does not update mConfig.mUid.
                handler.onRejoinChannelSuccess(channel, (int) (uid & 0xFFFFFFFFL), elapsed);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            LogHelper.debug(TAG, "onAudioRouteChanged" + " ");
            // The routing value is passed on unchanged; it appears in the slf4j log only.
            this.log.debug("onAudioRouteChanged" + " " + routing);

            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onAudioRouteChanged(routing);
            }
        }

        @Override
        public void onWarning(int warn) {
            LogHelper.debug(TAG, "onWarning" + " " + warn);

            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onWarning(warn);
            }
        }

        @Override
        public void onApiCallExecuted(String api, int error) {
            // The error value follows the api name with no space before "error".
            LogHelper.debug(TAG, "onApiCallExecuted" + " " + api + "error = " + error);
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // api and error are forwarded as received, with no lookup of the error text.
                handler.onApiCallExecuted(api, error);
            }
        }

        @Override
        public void onCameraReady() {
            LogHelper.debug(TAG, "onCameraReady" + " ");
            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onCameraReady();
            }
        }

        @Override
        public void onVideoStopped() {
            LogHelper.debug(TAG, "onVideoStopped" + " ");
            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onVideoStopped();
            }
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            // delay and lost arrive as shorts and are forwarded as shorts, unchanged.
            LogHelper.debug(TAG, "onAudioQuality" + " uid = " + (int) (uid & 0xFFFFFFFFL) + ", quality = " + quality + ", delay = " + delay + ", lost = " + lost);
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onAudioQuality((int) (uid & 0xFFFFFFFFL), quality, delay, lost);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Both quality values are forwarded as received; only the uid goes through the
            // mask-and-cast step.
            LogHelper.debug(TAG, "onNetworkQuality" + " uid = " + (int) (uid & 0xFFFFFFFFL) + ", txQuality = " + txQuality + ", rxQuality = " + rxQuality);
            Iterator iterator = mEventHandlerList.keySet().iterator();

            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onNetworkQuality((int) (uid & 0xFFFFFFFFL), txQuality, rxQuality);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            LogHelper.debug(TAG, "onUserMuteAudio" + " uid = " + (int) (uid & 0xFFFFFFFFL) + ", muted = " + muted);
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onUserMuteAudio((int) (uid & 0xFFFFFFFFL), muted);
            }
        }

        // This callback and onRemoteVideoStat below only log; neither is forwarded, so listeners
        // get no event for them.
        @Deprecated
        @Override
        public void onLocalVideoStat(int sentBitrate, int sentFrameRate) {
            LogHelper.debug(TAG, "deprecated onLocalVideoStat" + " sentBitrate = " + sentBitrate + ", sentFrameRate" + sentFrameRate);
        }

        @Deprecated
        @Override
        public void onRemoteVideoStat(int uid, int delay, int receivedBitrate, int receivedFrameRate) {
            // Logs the uid in signed form because of the int cast.
            LogHelper.debug(TAG, "deprecated onRemoteVideoStat" + " uid = " + (int) (uid & 0xFFFFFFFFL) + ", delay = " + delay + ", receivedBitrate" + receivedBitrate + ", receivedFrameRate = " + receivedFrameRate);
        }

        @Override
        public void onUserEnableVideo(int uid, boolean enabled) {
            LogHelper.debug(TAG, "onUserEnableVideo" + " uid = " + (int) (uid & 0xFFFFFFFFL) + ", enabled = " + enabled);
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onUserEnableVideo((int) (uid & 0xFFFFFFFFL), enabled);
            }
        }

        @Override
        public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
            LogHelper.debug(TAG, "onRefreshRecordingServiceStatus" + " status = " + stats);
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Only sentBitrate and sentFrameRate are copied; any other fields of the new
                // LocalVideoStats keep their defaults.
                RTCEngineEventHandler.LocalVideoStats stats1 = new RTCEngineEventHandler.LocalVideoStats();
                stats1.sentBitrate = stats.sentBitrate;
                stats1.sentFrameRate = stats.sentFrameRate;
                handler.onLocalVideoStats(stats1);
            }
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            // The uid is labelled "status" in this log line.
            LogHelper.debug(TAG, "onVideoSizeChanged" + " status = " + (int) (uid & 0xFFFFFFFFL) + ", width = " + width + ", height = " + height + ", rotation = " + rotation);
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Rotation is forwarded as received, along with width and height.
                handler.onVideoSizeChanged((int) (uid & 0xFFFFFFFFL), width, height, rotation);
            }
        }

        @Override
        public void onRefreshRecordingServiceStatus(int status) {
            LogHelper.debug(TAG, "onRefreshRecordingServiceStatus" + " status = " + status);
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // The status code is forwarded as received.
                handler.onRefreshRecordingServiceStatus(status);
            }
        }

        @Override
        public void onMediaEngineLoadSuccess() {
            LogHelper.debug(TAG, "onMediaEngineLoadSuccess" + " ");
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Takes no arguments; each listener is simply notified.
                handler.onMediaEngineLoadSuccess();
            }
        }

        @Override
        public void onMediaEngineStartCallSuccess() {
            LogHelper.debug(TAG, "onMediaEngineStartCallSuccess" + " ");
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Same bare notification as onMediaEngineLoadSuccess.
                handler.onMediaEngineStartCallSuccess();
            }
        }

        @Override
        public void onAudioMixingFinished() {
            LogHelper.debug(TAG, "onAudioMixingFinished" + " ");
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // No arguments; each listener is told that mixing ended.
                handler.onAudioMixingFinished();
            }
        }

        @Override
        public void onRequestChannelKey() {
            LogHelper.debug(TAG, "onRequestChannelKey" + " ");
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // No arguments; any reply to the SDK has to come from the listeners.
                handler.onRequestChannelKey();
            }
        }

        @Override
        public void onFirstLocalAudioFrame(int elapsed) {
            LogHelper.debug(TAG, "onFirstLocalAudioFrame" + " " + elapsed);
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                // Only elapsed is forwarded, and it is also logged.
                handler.onFirstLocalAudioFrame(elapsed);
            }
        }

        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            // Logs the uid only; elapsed is forwarded but not logged.
            LogHelper.debug(TAG, "onFirstRemoteAudioFrame" + " " + (int) (uid & 0xFFFFFFFFL));
            Iterator iterator = mEventHandlerList.keySet().iterator();
            while (iterator.hasNext()) {
                RTCEngineEventHandler handler = (RTCEngineEventHandler) iterator.next();
                handler.onFirstRemoteAudioFrame((int) (uid & 0xFFFFFFFFL), elapsed);
            }
        }
    };
}
