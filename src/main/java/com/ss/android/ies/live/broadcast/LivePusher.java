/*
 * Stream pusher that reacts to the recording studio's callbacks and reports push statistics.
 * Connection, camera and timeout callbacks update connectState, post a LiveMessage for the UI
 * side, and call notifyState. notifyState cancels the pending periodic report and posts a
 * state-change message. handleMessage turns both periodic and state-change messages into a JSON
 * report through reportStats, and forwards every other message to liveListener. Each reportStats
 * call schedules the next periodic report 5 s later, so after onStarted the reports repeat until a
 * message arrives while liveListener is null. statisticsCallback keeps rtmpSpeed and dropCount
 * current for those reports.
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
import com.ss.android.ies.live.sdk.live.stats.StatsReporter;

public class LivePusher extends Liver implements VideoRecordingStudio.RecordingStudioStateCallback {

    public static ChangeQuickRedirect changeQuickRedirect;
    // 默认码率
    private int minFps = 15;
    /**
     * baseFps and baseBitrate set the centres of the fps and bitrate ranges computed in
     * reportStats.
     */
    private int baseFps = 15;
    private int maxFps = 15;
    private int minBitrate = 200;
    private int baseBitrate = 400;
    private int maxBitrate = 450;
    private int keyFrameInterval = 30;

    private int audioSampleRate = 44100;
    private int audioChannels = 2;
    private int videoBitrateKbps = 1200;
    private int retryCount = 3;
    /**
     * connectState is 1 after a successful RTMP connect and 0 after a failed connect or a publish
     * timeout. It selects the status text that goes into reports.
     */
    private int connectState = 0;
    private boolean filterOpened = false;
    /**
     * rtmpSpeed and dropCount hold the values from the latest statisticsCallback and stay 0 until
     * the first one arrives.
     */
    private float rtmpSpeed = 0;
    private int dropCount = 0;
    private String liverTag = "liver";

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7108, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7108, new Class[0], Void.TYPE);
            return;
        }
        if(context != null) {
            // Filters count as opened unless CommonUtility forbids them for this device. With a
            // null context the flag stays false.
            filterOpened = CommonUtility.shouldForbidFilter(context) ? false : true;
        }
    }

    @Override
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7110, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7110, new Class[0], Void.TYPE);
        } else {
            super.start();
        }
    }

    /**
     * sessionId tags each uploaded report in reportStats, so set it before reports start.
     */
    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }

    @Override
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7111, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7111, new Class[0], Void.TYPE);
        } else {
            super.stop();
        }
    }

    @Override
    public void onStarted() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7112, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7112, new Class[0], Void.TYPE);
        } else {
            // This arms the first periodic report 5 s after start. reportStats re-arms it each
            // time it runs.
            handler.sendEmptyMessageDelayed(Liver.LiveMessage.BROADCAST_LOG_TIME.ordinal(), 5000);
        }
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void handleMessage(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 7113, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 7113, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // While liveListener is null, every message is dropped, including the periodic report. The
        // 5 s loop then stops until a later state change or onStarted arms it again.
        if (liveListener == null) {
            return;
        }
        if (message.what == Liver.LiveMessage.BROADCAST_LOG_TIME.ordinal()) {
            // Periodic reports pass an empty error, so the rtmp_error field is left out.
            this.reportStats(this.getConnectStateText(), "");
        } else if (message.what == Liver.LiveMessage.BROADCAST_LOG_STATE_CHANGED.ordinal()) {
            // notifyState sends the state in the data Bundle of a Message carried in obj, not in
            // this message's own data.
            Message msg = (Message)message.obj;
            if(msg != null){
                Bundle data = msg.getData();
                this.reportStats(data.getString("key_state"), data.getString("key_error"));
            }
        } else {
            // Callback messages posted without obj, such as BROADCAST_START_SUCCESS, end up here.
            // The int what is mapped back to its LiveMessage.
            liveListener.onLiveMessage(Liver.LiveMessage.valueOf(message.what), message.obj);
        }
    }

    @Override
    public void onInitFailed() {
    }

    @Override
    public void onConnectRTMPServerFailed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7114, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7114, new Class[0], Void.TYPE);
            return;
        }
        // The state is updated before notifyState so that getConnectStateText already shows the
        // failure.
        connectState = 0;
        handler.obtainMessage(Liver.LiveMessage.BROADCAST_OPEN_URL_FIAL.ordinal()).sendToTarget();
        notifyState(this.getConnectStateText(), "onConnectRTMPServerFailed");
    }

    @Override
    public void onConnectRTMPServerSuccessed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7115, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7115, new Class[0], Void.TYPE);
            return;
        }
        // Setting the state to 1 first makes the report that follows carry the success text.
        connectState = 1;
        handler.obtainMessage(Liver.LiveMessage.BROADCAST_START_SUCCESS.ordinal()).sendToTarget();
        notifyState(this.getConnectStateText(), "");
    }

    @Override
    public void onStartRecordingException(StartRecordingException exception) {
        if (PatchProxy.isSupport(new Object[]{exception}, this, changeQuickRedirect, false, 7116, new Class[]{StartRecordingException.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{exception}, this, changeQuickRedirect, false, 7116, new Class[]{StartRecordingException.class}, Void.TYPE);
            return;
        }
        handler.obtainMessage(Liver.LiveMessage.BROADCAST_OPEN_CAMWRA_FAIL.ordinal()).sendToTarget();
        // The exception message fills both the state and the error fields of the report.
        notifyState(exception.getMessage(), exception.getMessage());
    }

    @Override
    public void onPublishTimeOut() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7117, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7117, new Class[0], Void.TYPE);
            return;
        }
        // A publish timeout counts as disconnected, so later periodic reports show the failure
        // text.
        connectState = 0;
        handler.obtainMessage(Liver.LiveMessage.BROADCAST_PUSH_STREAM_TIMEOUT.ordinal()).sendToTarget();
        notifyState("onPublishTimeOut", "onPublishTimeOut");
    }

    @Override
    public void statisticsCallback(long startTimeMills, int connectTimeMills, int publishDurationInSec, float discardFrameRatio, float publishAvgBitRate, float expectedBitRate) {
        if (PatchProxy.isSupport(new Object[]{new Long(startTimeMills), new Integer(connectTimeMills), new Integer(publishDurationInSec), new Float(discardFrameRatio), new Float(publishAvgBitRate), new Float(expectedBitRate)}, this, changeQuickRedirect, false, 7118, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(startTimeMills), new Integer(connectTimeMills), new Integer(publishDurationInSec), new Float(discardFrameRatio), new Float(publishAvgBitRate), new Float(expectedBitRate)}, this, changeQuickRedirect, false, 7118, new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE}, Void.TYPE);
            return;
        }
        Logger.d("livepushsdk", "startTimeMills= " + startTimeMills + ", connectTimeMills = " + connectTimeMills + ", publishDurationInSec = " + publishDurationInSec + ", discardFrameRatio = " + discardFrameRatio + ", publishAVGBitRate = " + publishAvgBitRate + ", expectedBitRate = " + expectedBitRate);
        // Example: publishAvgBitRate 812345.6 is cast to int 812345 and divided by 1000f to give
        // 812.345. reportStats then prints (int) 812, as "812KB".
        rtmpSpeed = ((int) (publishAvgBitRate)) / 1000f;
        // Example: a discardFrameRatio of 0.034 becomes 3.4 and is truncated to 3.
        dropCount = (int) (discardFrameRatio * 100.0);
    }

    private String getConnectStateText(){
        // Any connectState other than 1, including the initial 0, gives the failure text.
        return connectState == 1 ? "连接成功" : "连接失败";
    }

    private void notifyState(String state, String error) {
        if (PatchProxy.isSupport(new Object[]{state, error}, this, changeQuickRedirect, false, 7119, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state, error}, this, changeQuickRedirect, false, 7119, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // Removing the pending periodic report stops a timed report from landing right after this
        // state report. reportStats re-arms the timer once it has handled the state change.
        handler.removeMessages(Liver.LiveMessage.BROADCAST_LOG_TIME.ordinal());
        // This inner message only carries the Bundle in obj and is never sent itself.
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("key_state", state);
        bundle.putString("key_error", error);
        msg.setData(bundle);
        handler.obtainMessage(Liver.LiveMessage.BROADCAST_LOG_STATE_CHANGED.ordinal(), msg).sendToTarget();
    }

    private void reportStats(String state, String error) {
        if (PatchProxy.isSupport(new Object[]{state, error}, this, changeQuickRedirect, false, 7120, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state, error}, this, changeQuickRedirect, false, 7120, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        int videoBitrate = 0;
        int videoFps = 0;
        // Example with baseBitrate 400: the minimum starts at max(100, 300) = 300 and the maximum
        // at max(500, 100) = 500.
        int bitrateMin = Math.max(100, baseBitrate - 100);
        int bitrateMax = Math.max(baseBitrate +  100, 100);
        // Settings can only widen the range. A min setting of 250000 gives 250, which lowers
        // bitrateMin to 250. A max setting of 800000 gives 800, which raises bitrateMax to 800.
        // The midpoint is then (250 + 800) / 2 = 525.
        bitrateMin = Math.min(bitrateMin, Math.max(100, LiveSettingsManager.getInstance().getMinEncodeBitrate() / 1000));
        bitrateMax = Math.max(bitrateMax, Math.max(100, LiveSettingsManager.getInstance().getMaxEncodeBitrate() / 1000));

        videoBitrate = (bitrateMin + bitrateMax) / 2;

        // Example with baseFps 15: a min setting of 10 stays 10 after min(14, 10), and a max
        // setting of 24 stays 24 after max(16, 24), so videoFps = 17. A min setting of 0 is lifted
        // to 1 first.
        int fpsMin = Math.max(1, LiveSettingsManager.getInstance().getTtMinCaptureFps());
        int fpsMax = Math.max(0, LiveSettingsManager.getInstance().getTtMaxCaptureFps());
        fpsMin = Math.min(baseFps - 1, fpsMin);
        fpsMax = Math.max(baseFps + 1, fpsMax);

        videoFps = (fpsMin + fpsMax) / 2;
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"video_bitrate\" : ").append(videoBitrate).append(",");
        sb.append("\"video_fps\" : ").append(videoFps).append(",");
        sb.append("\"video_encode_input\" : ").append(0).append(",");
        sb.append("\"video_encode_output\" : ").append(0).append(",");
        sb.append("\"video_mix_input\" : ").append(0).append(",");
        sb.append("\"video_mix_output\" : ").append(0).append(",");
        sb.append("\"rtmp_dropcnt\" : ").append(dropCount).append(",");
        sb.append("\"rtmp_buf\" : ").append(0).append(",");

        sb.append("\"rtmp_speed\" :").append("\"").append((int)rtmpSpeed).append("KB\"").append(",");
        sb.append("\"rtmp_state\" : ").append("\"" + state + "\"").append(",");
        // Only non-empty errors add rtmp_error. Every field but sdk_version ends with a comma, so
        // the object is still closed correctly.
        if (!StringUtils.isEmpty(error)) {
            sb.append("\"rtmp_error\" : ").append("\"" + error + "\"").append(",");
        }


        sb.append("\"hardware\" :").append(LiveSettingsManager.getInstance().isHardwareEncodeEnabled() ? 1 : 0).append(",");
        sb.append("\"filter_opened\" :").append(filterOpened ? 1 : 0).append(",");
        sb.append("\"sdk_version\" : ").append("\"v2.0_test\"");
        sb.append("}");

        Logger.d("livepushsdk", sb.toString());
        // The report is always written to the debug log, but it is uploaded with sessionId only
        // when broadcaster logging is enabled in settings.
        if (LiveSettingsManager.getInstance().isBroadcasterLogEnabled()) {
            StatsReporter.reportPlayStatsAsync(sessionId, sb.toString());
        }

        // Every call re-arms the next report. Because notifyState removes the pending one first,
        // state changes do not add a second timer.
        handler.sendEmptyMessageDelayed(Liver.LiveMessage.BROADCAST_LOG_TIME.ordinal(), 5000);
    }

}
