/*
 * Keeps one process-wide holder of the patch updater's folder and listener, created lazily with
 * double-checked locking. The setters only store values, in volatile fields so that other threads
 * see the latest.
 */
package com.ss.android.saveu.util;

import android.content.Context;

/** The patch updater's settings: the folder that holds downloaded patches and its listener. */
public class SaveUPatchManager {
    private static volatile SaveUPatchManager sInstance;

    private final Context context;
    private volatile String patchDir;
    private volatile SaveUPatchListener listener;

    private SaveUPatchManager(Context context) {
        // Keeps the application context when there is one, so the singleton holds no activity;
        // only the first caller's context is ever used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SaveUPatchManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SaveUPatchManager.class) {
                if (sInstance == null) {
                    sInstance = new SaveUPatchManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setPatchDir(String patchDir) {
        this.patchDir = patchDir;
    }

    public void setListener(SaveUPatchListener listener) {
        this.listener = listener;
    }
}
