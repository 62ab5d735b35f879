package com.ss.android.saveu;

import android.content.Context;

import org.json.JSONObject;

/** Hears the plugin events (download, install, resolve) to report them. */
public interface PluginStatCallback {
    /** retryCount: the stage of the download (see DownloadConstants). */
    void onDownload(String packageName, int versionCode, int status, int retryCount, String message);

    void onInstall(String packageName, int versionCode, int status, String message);

    void onResolve(String packageName, int versionCode, int status, String message);

    /** A plugin event for the event log (category "plugin"). */
    void onEvent(Context context, String category, String eventName, long value, long extValue, JSONObject extJson);
}
