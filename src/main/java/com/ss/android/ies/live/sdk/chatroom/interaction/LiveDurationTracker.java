/*
 * Measures how long a live room is watched. recordStartTime stamps the clock, and reportDuration
 * later sends the elapsed seconds as a "live_duration" analytics event tagged with the room id and
 * request id.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.Context;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDurationTracker {
    private static LiveDurationTracker instance;
    /**
     * Static, so every caller shares one start time, and each recordStartTime call overwrites it.
     */
    private static long startTimeMillis;

    private LiveDurationTracker() {
    }

    public static LiveDurationTracker getInstance() {
        if (instance == null) {
            synchronized (LiveDurationTracker.class) {
                if (instance == null) {
                    instance = new LiveDurationTracker();
                }
            }
        }
        return instance;
    }

    public void recordStartTime() {
        startTimeMillis = System.currentTimeMillis();
    }

    public void reportDuration(Context context, Room room) {
        // Counts whole seconds, truncated: 2999 ms reports 2.
        long duration = (System.currentTimeMillis() - startTimeMillis) / 1000;

        JSONObject extra = new JSONObject();
        try {
            extra.put("request_id", room.getRequestId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobClickCombiner.onEvent(context, "live_duration", "live", room.getId(), duration, extra);
    }
}
