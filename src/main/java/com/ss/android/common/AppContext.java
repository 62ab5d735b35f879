package com.ss.android.common;

import android.content.Context;

/**
 * The application as the libraries see it: its context, name, ids, version and release channel.
 * The app's Application implements it.
 */
public interface AppContext {
    Context getContext();

    String getAppName();

    /** The directory name of the app's files on external storage. */
    String getStorageDirName();

    /** The app id of the server side. */
    int getAid();

    int getAppId();

    /** The version of the server API the app speaks. */
    int getApiVersion();

    /** An id of this device that survives reinstalls (the Android id). */
    String getUuid();

    String getVersion();

    int getVersionCode();

    int getManifestVersionCode();

    int getUpdateVersionCode();

    String getChannel();

    /** Reads what the getters above report (version, channel); called once at start. */
    void init();
}
