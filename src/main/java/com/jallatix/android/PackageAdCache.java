/*
 * Maps a package name to its ad JSON in a static in-memory map backed by the private
 * SharedPreferences file "jallatix_package_ads". save writes to both, and load serves the memory
 * copy unless refresh is set, reading the stored string otherwise. Without
 * JallaTixAppInfo.appContext only memory is used.
 */
package com.jallatix.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad data of each downloaded app, by package name (ad group, ad, token, placement ...), kept
 * in memory and in SharedPreferences; load(refresh) reads the stored copy again.
 */
public class PackageAdCache {

    private static final Map<String, JSONObject> sCache = new HashMap<String, JSONObject>();

    private static SharedPreferences prefs() {
        Context context = JallaTixAppInfo.appContext;
        // Null until JallaTixAppInfo.appContext is set; both callers then skip storage.
        return context == null ? null : context.getSharedPreferences("jallatix_package_ads", Context.MODE_PRIVATE);
    }

    public static synchronized JSONObject load(String packageName, boolean refresh) {
        if (packageName == null) {
            return null;
        }
        if (!refresh && sCache.containsKey(packageName)) {
            return sCache.get(packageName);
        }
        SharedPreferences prefs = prefs();
        String text = prefs == null ? null : prefs.getString(packageName, null);
        JSONObject json = null;
        if (text != null) {
            try {
                json = new JSONObject(text);
            } catch (Exception ignored) {
            }
        }
        // A missing or unparsable stored string keeps any earlier memory entry, yet this call
        // still returns null.
        if (json != null) {
            sCache.put(packageName, json);
        }
        return json;
    }

    public static synchronized void save(String packageName, JSONObject json) {
        if (packageName == null || json == null) {
            return;
        }
        sCache.put(packageName, json);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes in the background, but the map already holds the new value, so load
            // sees it at once.
            prefs.edit().putString(packageName, json.toString()).apply();
        }
    }
}
