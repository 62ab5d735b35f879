package com.ss.android.common.push;

import android.content.Context;

import com.ss.android.common.PushStatsReporter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Which push types the server allows on this install: the list the push settings keep
 * ("allow_push_list" in the "applog_stats" preferences, as newmedia.message.PushManager stores it).
 */
public final class PushConfig {
    private PushConfig() {
    }

    /** 1 when the type is in the stored allow list, 0 when it is not, -1 when there is no list. */
    public static int getPushState(int pushType) {
        Context context = PushStatsReporter.appContext();
        if (context == null) {
            return -1;
        }
        String stored = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).getString("allow_push_list", null);
        if (stored == null) {
            return -1;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                if (array.optInt(i) == pushType) {
                    return 1;
                }
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }
}
