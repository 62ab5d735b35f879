package com.ss.android.essay.lib.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.util.NetworkUtils;

/**
 * The media libraries' own kept settings: the version of the native media libraries (ffmpeg and
 * its companions) on the server and the one downloaded, kept in the app's preferences.
 */
public class AppData {
    private static final String PREFS = "lib_app_data";
    private static final String KEY_REMOTE = "remote_ffmpeg_version";
    private static final String KEY_LOCAL = "local_ffmpeg_version";
    private static AppData sInstance;

    public static synchronized AppData getInstance() {
        if (sInstance == null) {
            sInstance = new AppData();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return NetworkUtils.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getRemoteFFmpegVersion() {
        return prefs().getInt(KEY_REMOTE, 0);
    }

    public void setRemoteFFmpegVersion(int version) {
        prefs().edit().putInt(KEY_REMOTE, version).apply();
    }

    public int getLocalFFmpegVersion() {
        return prefs().getInt(KEY_LOCAL, 0);
    }

    public void setLocalFFmpegVersion(int version) {
        prefs().edit().putInt(KEY_LOCAL, version).apply();
    }
}
