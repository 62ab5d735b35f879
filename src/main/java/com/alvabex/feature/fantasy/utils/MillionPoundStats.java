/*
 * Holds static page and playback timing state for the game page and turns it into analytics events
 * sent through EventReporter. Callers set the entry source and page type and mark start and end
 * times for the page and for live and watch intervals. reportStay then sums the recorded intervals
 * into a stay event and resets most of that state. Every event that uses getOppo also carries the
 * task id from FantasyState. All state lives in unsynchronized static fields.
 */
package com.alvabex.feature.fantasy.utils;

import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协助埋点的工具类.
 */
public class MillionPoundStats {

    /**
     * Entry source attached to most reports; reset() sets it to an empty string, not null.
     */
    private static String enterFrom;
    private static long pageStartTime;

    private static long liveStartTime;
    private static long liveEndTime;

    private static long watchStartTime;
    private static long watchEndTime;

    private static int isClosed = 0;
    private static int itemNum = 0;
    private static int pageType = 0;

    /**
     * Each completed live or watch interval adds one entry in milliseconds; reportStay sums the
     * entries and clears the lists.
     */
    private static List<Long> liveDurations = new ArrayList<>();
    private static List<Long> watchDurations = new ArrayList<>();

    /**
     * stay_time is measured from markPageStart. Afterwards, enterFrom, pageStartTime and itemNum
     * are kept, unlike in reset(), so a later stay report still measures from the original page
     * start.
     */
    public static void reportStay() {
        long stay_time = System.currentTimeMillis() - pageStartTime;
        JSONObject json = new JSONObject();
        try {
            json.put("million_pound_id", FantasyState.getInstance().getTaskId());
            json.put("oppo", getOppo());
            json.put("enter_from", enterFrom);
            json.put("stay_time", stay_time);
            json.put("is_close", isClosed);
            json.put("live_time", sumDurations(liveDurations));
            json.put("watch_time", sumDurations(watchDurations));
            json.put("item_num", itemNum);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        EventReporter.reportEvent("stay_million_pound", json);
        // reset flags
        liveStartTime = 0;
        liveEndTime = 0;
        watchStartTime = 0;
        watchEndTime = 0;
        isClosed = 0;
        pageType = 0;
        liveDurations.clear();
        watchDurations.clear();
    }

    /**
     * Example: entries [1200, 800] give 2000, and a null list gives 0.
     */
    private static long sumDurations(List<Long> list) {
        long result = 0;
        if (list != null) {
            int len = list.size();
            for (int i = 0; i < len; ++i) {
                result += list.get(i);
            }
        }
        return result;
    }

    /**
     * from_gid and last_gid_time are read with get, which throws if a key is absent. The catch
     * then stops adding fields, and the event is sent without them.
     */
    public static void reportEnterOpen() {
        JSONObject extraJson = FantasyState.getInstance().getExtraJson();
        JSONObject json = new JSONObject();
        try {
            json.put("million_pound_id", FantasyState.getInstance().getTaskId());
            json.put("oppo", getOppo());
            json.put("enter_from", enterFrom);
            json.put("is_open", 1);
            if (extraJson != null) {
                json.put("from_gid", extraJson.get("from_gid"));
                json.put("last_gid_time", extraJson.get("last_gid_time"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        EventReporter.reportEvent("enter_million_pound", json);
    }

    /**
     * Same as reportEnterOpen, except that is_open is 0.
     */
    public static void reportEnterClosed() {
        JSONObject extraJson = FantasyState.getInstance().getExtraJson();
        JSONObject json = new JSONObject();
        try {
            json.put("million_pound_id", FantasyState.getInstance().getTaskId());
            json.put("oppo", getOppo());
            json.put("enter_from", enterFrom);
            json.put("is_open", 0);
            if (extraJson != null) {
                json.put("from_gid", extraJson.get("from_gid"));
                json.put("last_gid_time", extraJson.get("last_gid_time"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        EventReporter.reportEvent("enter_million_pound", json);
    }

    /**
     * Only pageType 1 produces an event. Any other type sends nothing, including the 0 that
     * reportStay sets.
     */
    public static void reportLivePageEnter() {
        if (pageType == 1) {
            JSONObject json = new JSONObject();
            try {
                json.put("million_pound_id", FantasyState.getInstance().getTaskId());
                json.put("oppo", getOppo());
                json.put("enter_from", enterFrom);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            EventReporter.reportEvent("enter_million_pound_live_page", json);
        }
    }

    /**
     * stay_time is left out while pageStartTime is 0, that is, before markPageStart or after
     * reset().
     */
    public static void reportLivePageStay() {
        JSONObject json = new JSONObject();
        try {
            json.put("million_pound_id", FantasyState.getInstance().getTaskId());
            json.put("oppo", getOppo());
            json.put("enter_from", enterFrom);
            json.put("is_close", isClosed);
            if (pageStartTime != 0) {
                json.put("stay_time", System.currentTimeMillis() - pageStartTime);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        EventReporter.reportEvent("stay_million_pound_live_page", json);
    }

    public static void markClosed() {
        isClosed = 1;
    }

    public static void markLiveStart() {
        liveStartTime = System.currentTimeMillis();
    }

    /**
     * Records a duration only if a start was marked since the last reset. The start is not
     * cleared, so with a start at 1000, ends at 4000 and 5000 add 3000 and 4000.
     */
    public static void markLiveEnd() {
        liveEndTime = System.currentTimeMillis();
        if (liveStartTime > 0) {
            liveDurations.add(liveEndTime - liveStartTime);
        }
    }

    public static void markWatchStart() {
        watchStartTime = System.currentTimeMillis();
    }

    public static void markWatchEnd() {
        watchEndTime = System.currentTimeMillis();
        if (watchStartTime > 0) {
            watchDurations.add(watchEndTime - watchStartTime);
        }
    }

    /**
     * Keeps the previous itemNum when there is no reward info; otherwise the count is narrowed to
     * int.
     */
    public static void loadItemNum() {
        if (FantasyState.getInstance().getRewardInfo() != null) {
            itemNum = (int) FantasyState.getInstance().getRewardInfo().count;
        }
    }

    public static void setPageType(int type) {
        pageType = type;
    }

    public static void setEnterFrom(String from) {
        enterFrom = from;
    }

    public static void markPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * Takes the first label that matches, in this order: before, success, single-mode time_out or
     * fail, late, playing, and otherwise unknow. Success and single-mode need the network to be
     * available. Mode 2 always counts as late, and so does a running state or activity status 6
     * when the network is down. Example: a running game without network yields million_pound_late.
     */
    public static String getOppo() {
        String result = "unknow";
        boolean isNetAvailable = FantasyHost.getHostBridge().isNetworkAvailable();
        if (FantasyState.getInstance().isBeforeStart()) {
            result = "million_pound_before";
        } else if (FantasyState.getInstance().isSuccess() && isNetAvailable) {
            result = "million_pound_success";
        } else if (FantasyState.getInstance().isSingleMode() && isNetAvailable) {
            result = FantasyState.getInstance().isTimeOut() ? "million_pound_time_out" : "million_pound_fail";
        } else if (FantasyState.getInstance().getMode() == 2 || (!isNetAvailable && (FantasyState.getInstance().isStateRunning() || FantasyState.getInstance().getActivityStatus() == 6))) {
            result = "million_pound_late";
        } else if (FantasyState.getInstance().isStateReady()) {
            result = "million_pound_playing";
        }
        return result;
    }

    public static String getEnterFrom() {
        return enterFrom;
    }

    /**
     * Unlike reportStay, leaves pageType and both duration lists as they are.
     */
    public static void reset() {
        enterFrom = "";
        pageStartTime = 0;

        liveStartTime = 0;
        liveEndTime = 0;

        watchStartTime = 0;
        watchEndTime = 0;

        isClosed = 0;
        itemNum = 0;
    }

    public static void reportInviteCodeWrite(String section) {
        JSONObject json = new JSONObject();
        try {
            json.put("section", section);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        EventReporter.reportEvent("write_invite_code", json);
    }

    public static void reportInviteCodeDone(String section) {
        JSONObject json = new JSONObject();
        try {
            json.put("section", section);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        EventReporter.reportEvent("write_invite_code_done", json);
    }

    /**
     * Without a payload, the fields go through the varargs overload. With one, they are written
     * into the caller's object, which is changed in place, and a JSON error drops the event.
     */
    public static void reportTaskDone(String section, JSONObject object) {
        if (object == null) {
            EventReporter.reportEvent("lifecard_task_done", "enter_from", getEnterFrom(), "section", section,
                    "million_pound_id", "" + FantasyState.getInstance().getTaskId());
        } else {
            try {
                object.put("enter_from", getEnterFrom());
                object.put("section", section);
                object.put("million_pound_id", "" + FantasyState.getInstance().getTaskId());
                EventReporter.reportEvent("lifecard_task_done", object);
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

    /**
     * award is addItemNum divided by 100 as a float; for example, 250 becomes "2.5".
     */
    public static void reportRedPocket(long oldItemNum, long addItemNum) {
        EventReporter.reportEvent("million_red_pocket",
                "item_num", "" + oldItemNum, "million_pound_id", "" + FantasyState.getInstance().getTaskId(),
                "award", "" + addItemNum / 100.0f);
    }
}
