/*
 * Stores the time of the last update, in milliseconds since the epoch, in private preferences;
 * save stamps it and getLastUpdate reads it back.
 */
package com.bytedance.ies.geckoclient;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers when the packages were last brought up to date. */
public class UpdateTracker {

    private final SharedPreferences prefs;

    UpdateTracker(Context context) {
        prefs = context.getSharedPreferences("gecko_update_tracker", Context.MODE_PRIVATE);
    }

    void save() {
        prefs.edit().putLong("last_update", System.currentTimeMillis()).apply();
    }

    long getLastUpdate() {
        // 0 before any save.
        return prefs.getLong("last_update", 0L);
    }
}
