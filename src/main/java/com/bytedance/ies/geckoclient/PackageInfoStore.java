/*
 * Keeps every channel's info as one JSON object under a single preferences key, mapping each
 * channel to its toJson form. load parses the whole object, and update merges channels into it.
 * Both are synchronized on the store.
 */
package com.bytedance.ies.geckoclient;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The packages the device has, by channel, kept in SharedPreferences. */
public class PackageInfoStore {

    private final SharedPreferences prefs;

    PackageInfoStore(Context context) {
        prefs = context.getSharedPreferences("gecko_package_info", Context.MODE_PRIVATE);
    }

    synchronized Map<String, PackageInfo2> load() {
        Map<String, PackageInfo2> result = new HashMap<String, PackageInfo2>();
        try {
            // A malformed entry stops parsing at that point. The channels read before it are still
            // returned, and the error is only logged.
            JSONObject all = new JSONObject(prefs.getString("packages", "{}"));
            for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                String channel = it.next();
                result.put(channel, PackageInfo2.fromJson(all.getJSONObject(channel)));
            }
        } catch (Exception e) {
            Logger2.error("bad package info: " + e);
        }
        return result;
    }

    /** Replaces the stored info of the given channels. */
    synchronized void update(Map<String, PackageInfo2> packages) {
        try {
            // Reads, merges and writes back the whole object, so channels not in the map keep
            // their stored info. If parsing fails, nothing is written.
            JSONObject all = new JSONObject(prefs.getString("packages", "{}"));
            for (PackageInfo2 info : packages.values()) {
                all.put(info.getChannel(), info.toJson());
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putString("packages", all.toString()).apply();
        } catch (Exception e) {
            Logger2.error("save package info failed: " + e);
        }
    }
}
