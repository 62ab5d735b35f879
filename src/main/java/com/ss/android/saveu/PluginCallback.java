package com.ss.android.saveu;

import android.content.Context;

import org.json.JSONObject;

/**
 * What the plugin updater reports: a plugin's download status, its install and resolve results,
 * and the stat events it logs.
 */
public interface PluginCallback {
    void onStatus(String packageName, int minVersion, int maxVersion, int status, String url);

    void onInstall(String packageName, int version, int status, String reason);

    void onResolve(String packageName, int version, int status, String reason);

    void onStatEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson);

    /** A plugin's status as it changes (with its download progress); a listener may leave it. */
    default void onPluginStatusChanged(String packageName, int progress, int status, String message) {
    }
}
