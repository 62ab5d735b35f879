/*
 * Collects live-player statistics in a PlayerStats record and a LiveLeaveInfo record and sends
 * them to the host delegate as events. startPeriodicUpdate posts a main-thread runnable that first
 * fires after 6 seconds and then reports and reschedules itself every 60 seconds. Each report
 * sends the current stats and replaces them with a fresh record that keeps only the current play
 * URL from LivePlayerManager. stopPeriodicUpdate sends a final report and drops all pending
 * callbacks. The record fields are public and mutable, so other code updates them between reports.
 */
package com.alvabex.feature.fantasy.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.ttm.player.TTPlayerConfiger;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.player.LivePlayerManager;

import java.util.Map;

import org.json.JSONObject;

public class PlayerMonitor {
    private static PlayerMonitor instance;

    /**
     * Reposts itself after each report, so once started it runs until stopPeriodicUpdate removes
     * it. Each extra startPeriodicUpdate call queues another chain.
     */
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            reportPlayerInfo();
            handler.postDelayed(updateRunnable, 60000L);
        }
    };
    /**
     * Bound to the main looper, so the runnable and its reports run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlayerStats playerStats = new PlayerStats();
    public LiveLeaveInfo liveLeaveInfo = new LiveLeaveInfo();

    public static PlayerMonitor getInstance() {
        if (instance == null) {
            instance = new PlayerMonitor();
        }
        return instance;
    }

    public void startPeriodicUpdate() {
        handler.postDelayed(updateRunnable, 6000L);
    }

    public void stopPeriodicUpdate() {
        reportPlayerInfo();
        // A null token removes every pending callback and message on this handler, including the
        // queued updateRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends nothing for an empty URL. A null host address or null error text is sent as an empty
     * string. Exceptions, including a missing host delegate, are printed and swallowed.
     */
    public void reportUrlIpInfo(String playUrl, String hostIpAddress, int playerType, String errorInfo, int errorCnt) {
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("playUrl", playUrl);
            param.put("hostIpAddr", TextUtils.isEmpty(hostIpAddress) ? "" : hostIpAddress);
            param.put("playerType", playerType);
            param.put("errorInfo", TextUtils.isEmpty(errorInfo) ? "" : errorInfo);
            param.put("errorCnt", errorCnt);
            FantasyHost.getHostDelegate().sendEventWithCode("fantasy_player_url_ip_info", 0, param);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * toJson is built twice, once for the event and once for the debug log. The stats are replaced
     * even if sending throws, so counts such as stallCount cover only the time since the previous
     * report.
     */
    public void reportPlayerInfo() {
        if (playerStats != null) {
            try {
                FantasyHost.getHostDelegate().onEventWithExtra("fantasy_player_info",
                        playerStats.toJson(), null);
                Logger.d("fantasy_player_info", playerStats.toJson().toString());
            } catch (Throwable ignore) {
            }
        }
        playerStats = new PlayerStats();
        // 继承上一次的url记录
        playerStats.curPlayUrl = LivePlayerManager.getInstance().getUrl();
    }

    /**
     * Fills in the activity id and player version just before sending. The record is nested as a
     * JSON string under a single key, not as an object, and is replaced with a fresh one after
     * every call.
     */
    public void reportLiveLeave() {
        if (liveLeaveInfo != null) {
            liveLeaveInfo.activityId = String.valueOf(FantasyState.getInstance().getTaskId());
            liveLeaveInfo.playerVersion = TTPlayerConfiger.getValue(14, "");
            try {
                JSONObject param = new JSONObject();
                param.put("fantasy_video_live_leave", liveLeaveInfo.toJson().toString());
                FantasyHost.getHostDelegate().sendEventWithCode("fantasy_player_info",
                        0, param);
            } catch (Throwable ignore) {

            }
        }
        liveLeaveInfo = new LiveLeaveInfo();
    }

    /**
     * Statistics for one reporting period; the numeric fields stay 0 until something sets them.
     */
    public static class PlayerStats {
        /**
         * 首帧时间.
         */
        public long firstFrameTime = 0;
        /**
         * 获取播放地址耗时.
         */
        public long playUrlCost = 0;
        public long playUrlStartTime = 0;

        /**
         * 第一次降级的播放url，如果没有降级，则上报为空字符串.
         */
        public String firstDemotionUrl = "";
        /**
         * 第一次卡顿时的播放url.
         */
        public String firstStallUrl = "";

        public String curPlayUrl = "";

        /**
         * 卡顿次数.
         */
        public int stallCount = 0;
        /**
         * 第一次返回错误到恢复播放的耗时.
         */
        public long firstErrorTime = 0;
        /**
         * 卡顿总耗时.
         */
        public long stallTime = 0;
        /** When the running stall began; 0 when none runs. */
        public long stallStartTime = 0;
        public int urlChangeTimes = 0;
        /**
         * 第一次返回错误类型.
         */
        public int firstErrorCode = 0;

        /**
         * firstFrameTime and getPlayUrlCost are omitted while they are zero; the other listed
         * fields are always written. playUrlStartTime, stallStartTime and firstErrorTime are never
         * serialized.
         */
        public JSONObject toJson() {
            Map<String, Object> map = new ArrayMap<>(9);
            if (firstFrameTime > 0) {
                map.put("firstFrameTime", firstFrameTime);
            }
            if (playUrlCost > 0) {
                map.put("getPlayUrlCost", playUrlCost);
            }
            map.put("firstDemotionUrl", firstDemotionUrl);
            map.put("firstStallUrl", firstStallUrl);
            map.put("curPlayUrl", curPlayUrl);

            map.put("stallCount", stallCount);
            map.put("stallTime", stallTime);
            map.put("urlChangeTimes", urlChangeTimes);
            map.put("firstErrorCode", firstErrorCode);

            return new JSONObject(map);
        }
    }

    /**
     * Payload of the leave event. The version, channel and event name are constants, eventName is
     * not serialized, and only the player version, activity id and the two timestamps vary.
     */
    public static class LiveLeaveInfo {
        public final String eventName = "fantasy_video_live_leave";
        public final String fantasyVersion = "51";
        public String playerVersion = "";

        public final String channel = "fantasy";

        public String activityId = "";
        public String firstFrameTs = "";

        public String exitTs = "";

        public JSONObject toJson() {
            Map<String, Object> map = new ArrayMap<>(6);
            map.put("fantasy_version", fantasyVersion);
            map.put("player_version", playerVersion);
            map.put("channel", channel);
            map.put("activityId", activityId);
            map.put("first_frame_ts", firstFrameTs);
            map.put("exit_ts", exitTs);
            return new JSONObject(map);
        }
    }
}
