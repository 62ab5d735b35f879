/*
 * Adapts the recording studio's RTMP callbacks to the Liver handler. Each callback records the
 * connection state, posts a LiveMessage to this.handler and queues a state log. handleMessage runs
 * on that handler: it forwards ordinary messages to liveListener and turns the two log messages
 * into a JSON stats line built by reportLog. Logging is a self-rescheduling loop: resume posts a
 * BROADCAST_LOG_TIME tick, and each reportLog queues the next tick 5000 ms later. saveLogState
 * drops the pending tick so that a state change is reported at once, and statisticsCallback
 * supplies the speed and drop figures that the next report reads.
 */
package com.ss.android.ies.live.broadcast;

import android.os.Bundle;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.livestudio.recording.exception.StartRecordingException;
import com.bytedance.livestudio.recording.video.VideoRecordingStudio;
import com.bytedance.utils.CommonUtility;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.live.Liver;
import com.ss.android.ies.live.sdk.live.Liver.LiveMessage;
import com.ss.android.ies.live.sdk.live.stats.StatsReporter;

public class LiveBroadcastPusher extends Liver implements VideoRecordingStudio.RecordingStudioStateCallback {
    private int defaultFps = 15;
    /**
     * Reference fps. reportLog keeps the reported fps range at least as wide as fpsBase - 1 to
     * fpsBase + 1.
     */
    private int fpsBase = 15;
    private int bitrateBase = 15;
    /**
     * Robust patch hook. When PatchProxy.isSupport finds a patch for a method id, that method
     * forwards its arguments to the patch and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private int minBitrate = 200;
    /**
     * reportLog keeps the reported bitrate range at least 100 below and 100 above this value.
     */
    private int targetBitrate = 400;
    private int maxBitrate = 450;
    private int frameRate = 30;
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int videoBitrateCap = 1200;
    private int retryCount = 3;
    /**
     * Set to 1 after a successful RTMP connect and to 0 after a failed connect or a publish
     * timeout. getConnectState turns it into the rtmp_state label.
     */
    private int connectState = 0;
    /**
     * Set by init when a context exists and reported as filter_opened, 1 or 0.
     */
    private boolean filterOpened = false;
    /**
     * Average publish bitrate divided by 1000, written by statisticsCallback and reported as
     * rtmp_speed.
     */
    private float publishBitrateKb = 0.0f;
    /**
     * Dropped-frame ratio as a whole percent, written by statisticsCallback and reported as
     * rtmp_dropcnt.
     */
    private int discardRatioPercent = 0;
    private String defaultTag = "liver";

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6166, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6166, new Class[0], Void.TYPE);
            return;
        }
        // Without a context, filterOpened keeps its initial false.
        if (this.context != null) {
            this.filterOpened = !CommonUtility.shouldForbidFilter(this.context);
        }
    }

    @Override
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6168, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6168, new Class[0], Void.TYPE);
        } else {
            super.start();
        }
    }

    /**
     * reportLog passes this URL along with every stats report sent to StatsReporter.
     */
    public void setPushUrl(String url) {
        this.pushUrl = url;
    }

    @Override
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6169, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6169, new Class[0], Void.TYPE);
        } else {
            super.stop();
        }
    }

    @Override
    public void resume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6170, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6170, new Class[0], Void.TYPE);
        } else {
            // Removing first keeps a single pending tick, so repeated resume calls do not start
            // parallel 5 s logging loops.
            this.handler.removeMessages(LiveMessage.BROADCAST_LOG_TIME.ordinal());
            this.handler.sendEmptyMessageDelayed(LiveMessage.BROADCAST_LOG_TIME.ordinal(), 5000);
        }
    }

    /**
     * Does nothing, so a tick that is already scheduled still fires while paused.
     */
    @Override
    public void pause() {
    }

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 6171, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 6171, new Class[]{Message.class}, Void.TYPE);
        } else if (this.liveListener != null) {
            if (msg.what == LiveMessage.BROADCAST_LOG_TIME.ordinal()) {
                String connectState = getConnectState();
                reportLog(connectState, "");
            } else if (msg.what == LiveMessage.BROADCAST_LOG_STATE_CHANGED.ordinal()) {
                // saveLogState puts a Message in obj whose data bundle holds key_state and
                // key_error.
                Message log = (Message) msg.obj;
                if (log != null) {
                    Bundle bundle = log.getData();
                    String state = bundle.getString("key_state");
                    String error = bundle.getString("key_error");
                    reportLog(state, error);
                }
            } else {
                // Any other what code is mapped back to its LiveMessage and forwarded with obj
                // unchanged.
                this.liveListener.onLiveMessage(Liver.LiveMessage.valueOf(msg.what), msg.obj);
            }
        }
    }

    @Override
    public void onInitFailed() {
    }

    @Override
    public void onConnectRTMPServerFailed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6172, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6172, new Class[0], Void.TYPE);
            return;
        }
        // Reset before getConnectState is read below, so the logged state is the failure label.
        connectState = 0;
        int message = LiveMessage.BROADCAST_OPEN_URL_FIAL.ordinal();
        // Posted through the handler so that handleMessage forwards it to liveListener on the
        // handler's thread.
        this.handler.obtainMessage(message).sendToTarget();

        saveLogState(getConnectState(), "onConnectRTMPServerFailed");
    }

    @Override
    public void onConnectRTMPServerSuccessed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6173, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6173, new Class[0], Void.TYPE);
            return;
        }
        connectState = 1;

        int message = LiveMessage.BROADCAST_START_SUCCESS.ordinal();
        this.handler.obtainMessage(message).sendToTarget();
        saveLogState(getConnectState(), "");

    }

    @Override
    public void onStartRecordingException(StartRecordingException exception) {
        if (PatchProxy.isSupport(new Object[]{exception}, this, patchRedirect, false, 6174, new Class[]{StartRecordingException.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{exception}, this, patchRedirect, false, 6174, new Class[]{StartRecordingException.class}, Void.TYPE);
            return;
        }
        int message = LiveMessage.BROADCAST_OPEN_CAMWRA_FAIL.ordinal();
        this.handler.obtainMessage(message).sendToTarget();
        // The exception message goes in as both rtmp_state and rtmp_error of the state report.
        // connectState is left unchanged.
        saveLogState(exception.getMessage(), exception.getMessage());

    }

    @Override
    public void onPublishTimeOut() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6175, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6175, new Class[0], Void.TYPE);
            return;
        }
        connectState = 0;
        int message = LiveMessage.BROADCAST_PUSH_STREAM_TIMEOUT.ordinal();
        this.handler.obtainMessage(message).sendToTarget();
        saveLogState("onPublishTimeOut", "onPublishTimeOut");

    }

    @Override
    public void statisticsCallback(long startTimeMills, int connectTimeMills, int publishDurationInSec, float discardFrameRatio, float publishAvgBitRate, float expectedBitRate) {
        if (PatchProxy.isSupport(new Object[]{new Long(startTimeMills), new Integer(connectTimeMills), new Integer(publishDurationInSec), new Float(discardFrameRatio), new Float(publishAvgBitRate), new Float(expectedBitRate)}, this, patchRedirect, false, 6176, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(startTimeMills), new Integer(connectTimeMills), new Integer(publishDurationInSec), new Float(discardFrameRatio), new Float(publishAvgBitRate), new Float(expectedBitRate)}, this, patchRedirect, false, 6176, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE}, Void.TYPE);

        } else {
            Logger.d("livepushsdk", "startTimeMills= " + startTimeMills + ", connectTimeMills = " + connectTimeMills + ", publishDurationInSec = " + publishDurationInSec + ", discardFrameRatio = " + discardFrameRatio + ", publishAVGBitRate = " + publishAvgBitRate + ", expectedBitRate = " + expectedBitRate);

            // The cast applies to publishAvgBitRate alone, so the fraction is dropped before
            // dividing. For example, 523456.7 becomes 523456 and then 523.456, which reportLog
            // prints as 523KB.
            this.publishBitrateKb = (int) publishAvgBitRate / 1000.0f;
            // Truncated, not rounded: a ratio of 0.129 gives 12.
            this.discardRatioPercent = (int) (discardFrameRatio * 100.0);
        }
    }

    private String getConnectState() {
        // Only state 1 gives the success label. Any other value, including the initial 0, gives
        // the failure label.
        return this.connectState == 1 ? "连接成功" : "连接失败";
    }

    private void saveLogState(String state, String errorMsg) {
        if (PatchProxy.isSupport(new Object[]{state, errorMsg}, this, patchRedirect, false, 6177, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state, errorMsg}, this, patchRedirect, false, 6177, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // Cancels the pending periodic tick. reportLog queues a new one after the state report, so
        // the 5 s interval restarts from the state change.
        this.handler.removeMessages(LiveMessage.BROADCAST_LOG_TIME.ordinal());
        // This inner message only carries the bundle. It is never sent itself; it travels as obj
        // of the BROADCAST_LOG_STATE_CHANGED message.
        Message message = this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("key_state", state);
        bundle.putString("key_error", errorMsg);
        message.setData(bundle);
        this.handler.obtainMessage(LiveMessage.BROADCAST_LOG_STATE_CHANGED.ordinal(), message).sendToTarget();
    }

    private void reportLog(String state, String errorMsg) {
        if (PatchProxy.isSupport(new Object[]{state, errorMsg}, this, patchRedirect, false, 6178, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state, errorMsg}, this, patchRedirect, false, 6178, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // Midpoints of the configured bitrate and fps ranges, clamped around the current targets
        int bitrate = (Math.min(Math.max(100, this.targetBitrate - 100), Math.max(100, LiveSettingsManager.getInstance().getMinEncodeBitrate() / 1000)) + Math.max(this.targetBitrate + 100, Math.max(100, LiveSettingsManager.getInstance().getMaxEncodeBitrate() / 1000))) / 2;
        // With fpsBase 15, a max capture fps of 30 and a min of 10, this gives (30 + 10) / 2 = 20.
        // If both settings are 0, it gives (16 + 1) / 2 = 8 after integer division.
        int fps = (Math.max(this.fpsBase + 1, Math.max(0, LiveSettingsManager.getInstance().getTtMaxCaptureFps())) + Math.min(this.fpsBase - 1, Math.max(1, LiveSettingsManager.getInstance().getTtMinCaptureFps()))) / 2;
        // Each field is appended in a fixed order with a trailing comma, and sdk_version comes
        // last without one, so new fields belong before it.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"video_bitrate\" : ").append(bitrate).append(",");
        builder.append("\"video_fps\" : ").append(fps).append(",");
        // The encode, mix and buffer counters are written as 0 in every report.
        builder.append("\"video_encode_input\" : ").append(0).append(",");
        builder.append("\"video_encode_output\" : ").append(0).append(",");
        builder.append("\"video_mix_input\" : ").append(0).append(",");
        builder.append("\"video_mix_output\" : ").append(0).append(",");
        builder.append("\"rtmp_dropcnt\" : ").append(this.discardRatioPercent).append(",");
        builder.append("\"rtmp_buf\" : ").append(0).append(",");
        builder.append("\"rtmp_speed\" :").append("\"").append((int) this.publishBitrateKb).append("KB\"").append(",");
        builder.append("\"rtmp_state\" : ").append("\"" + state + "\"").append(",");
        // rtmp_error appears only when a non-empty error is given. Periodic ticks and successful
        // connects pass an empty one.
        if (!StringUtils.isEmpty(errorMsg)) {
            builder.append("\"rtmp_error\" : ").append("\"" + errorMsg + "\"").append(",");
        }
        builder.append("\"hardware\" :").append(LiveSettingsManager.getInstance().isHardwareEncodeEnabled() ? 1 : 0).append(",");
        builder.append("\"filter_opened\" :").append(this.filterOpened ? 1 : 0).append(",");
        builder.append("\"sdk_version\" : ").append("\"v2.0_test\"");
        builder.append("}");

        Logger.d("livepushsdk", builder.toString());
        // The line always goes to the debug log, but it is sent to StatsReporter only when
        // broadcaster logging is enabled in LiveSettingsManager.
        if (LiveSettingsManager.getInstance().isBroadcasterLogEnabled()) {
            StatsReporter.reportPlayStatsAsync(this.pushUrl, builder.toString());
        }
        // Queuing the next tick here keeps the 5 s loop alive for as long as handleMessage keeps
        // calling reportLog.
        this.handler.sendEmptyMessageDelayed(LiveMessage.BROADCAST_LOG_TIME.ordinal(), 5000);
    }

}
