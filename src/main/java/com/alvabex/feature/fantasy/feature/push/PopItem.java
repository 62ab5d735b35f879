/*
 * Holds one local pop entry parsed from settings JSON. fromJson reads the fields with defaults and
 * turns start_show_time, a time of day written as hour:minute, into milliseconds after midnight.
 * getScheduledTime adds that offset to the current day's local midnight, so the same item maps to
 * a new instant each day. rawJson keeps the object's JSON text so the item can be passed through
 * intents and rebuilt with fromJsonString.
 */
package com.alvabex.feature.fantasy.feature.push;

import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class PopItem {
    public final long activityId;
    public final int userType;
    public final String title;
    public final String content;
    public final long randomDelay;
    public final long dismissTime;
    public final int isAuto;
    public final int showPushInBackground;

    //以此毫秒数做过滤和排序，不暴露给外面用
    private final long startShowTime;//开始展示时间 已经转为毫秒值来处理
    public final String rawJson;

    public PopItem(long activityId, int userType, String title, String content, long startShowTime,
                   long randomDelay, long dismissTime, int isAuto, int showPushInBackground, String rawJson) {
        this.activityId = activityId;
        this.userType = userType;
        this.title = title;
        this.content = content;
        this.startShowTime = startShowTime;
        this.randomDelay = randomDelay;
        this.dismissTime = dismissTime;
        this.isAuto = isAuto;
        this.showPushInBackground = showPushInBackground;
        this.rawJson = rawJson;
    }

    /**
     * Returns null for empty or malformed JSON; parse errors are printed, not thrown.
     */
    public static PopItem fromJsonString(String json) {
        PopItem popItem = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                popItem = fromJson(new JSONObject(json));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return popItem;
    }

    public static PopItem fromJson(JSONObject object) {
        PopItem popItem = null;
        if (object != null) {
            long activityId = object.optLong("activity_id");
            // A missing user_type counts as 1.
            int userType = object.optInt("user_type", 1);
            String title = object.optString("title");
            String content = object.optString("content");
            long scheduleStartTime = parseShowTime(object.optString("start_show_time"));
            // random_delay and dismiss_time are read as seconds and stored as milliseconds. A
            // missing dismiss_time gives 5000 ms, and a missing random_delay gives 0.
            long randomDelay = 1000L * object.optLong("random_delay");
            long dismissTime = object.optLong("dismiss_time", 5) * 1000L;
            int isAuto = object.optInt("is_auto");
            int showPush = object.optInt("show_push_in_background");
            popItem = new PopItem(activityId, userType, title, content, scheduleStartTime,
                    randomDelay, dismissTime, isAuto, showPush, object.toString());
        }
        return popItem;
    }

    /**
     * Accepts exactly one colon, an hour from 0 to 23 and a minute from 0 to 59, with spaces
     * allowed around each part; anything else, such as "24:00" or "8:30:00", gives -1. Example: "
     * 8 : 05" gives (8*60+5)*60*1000 = 29,100,000 ms.
     */
    private static long parseShowTime(String showTime) {
        long time = -1;
        if (!TextUtils.isEmpty(showTime) && showTime.contains(":")) {
            String[] timeArray = showTime.split(":");
            if (timeArray != null && timeArray.length == 2) {
                String hourString = timeArray[0];
                String minuteString = timeArray[1];
                int hour = -1;
                try {
                    hour = Integer.parseInt(hourString.trim());
                } catch (Throwable ignored) {
                }

                if (hour >= 0 && hour <= 23) {
                    int minute = -1;
                    try {
                        minute = Integer.parseInt(minuteString.trim());
                    } catch (Throwable ignored) {
                    }

                    if (minute >= 0 && minute <= 59) {
                        time = ((hour * 60) + minute) * 60 * 1000L;
                    }
                }
            }
        }
        return time;
    }

    /**
     * Recomputed from the current date on every call, so a call just after midnight returns the
     * next day's instant. An invalid time stays -1.
     */
    public long getScheduledTime() {
        if (startShowTime < 0) {
            return -1;
        }
        // Calendar.getInstance uses the default time zone, so the result is local midnight plus
        // the offset.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() + startShowTime;
    }


}
