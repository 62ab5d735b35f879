/*
 * Wraps external storage queries. The storage state is cached for five seconds, and the storage
 * directory falls back to /sdcard/ when storage is not mounted or the lookup fails. The app's
 * external cache path is built from that directory and created if missing.
 */
package com.alvabex.feature.fantasy.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    private static final long CHECK_STATE_INTERVAL = 5000;

    private static volatile long lastStateCheckTime = -1;
    private static volatile String cachedStorageState;

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(getStorageState());
    }

    /**
     * Example: a state read at t=0 is reused until t=4999, and the next call reads it again. An
     * empty state is never reused. If reading throws, "" is returned, but the timestamp has
     * already moved, so an older non-empty state is served for five more seconds.
     */
    public static String getStorageState() {
        if (!TextUtils.isEmpty(cachedStorageState) && System.currentTimeMillis() - lastStateCheckTime < CHECK_STATE_INTERVAL) {
            return cachedStorageState;
        }

        String state = "";
        try {
            lastStateCheckTime = System.currentTimeMillis();
            cachedStorageState = Environment.getExternalStorageState();
            state = cachedStorageState;
        } catch (Throwable ignored) {
        }
        return state;
    }

    public static String getStorageDirPath() {
        return getStorageDir().getAbsolutePath();
    }

    public static File getStorageDir() {
        File result = null;
        if (isMounted()) {
            try {
                result = Environment.getExternalStorageDirectory();
            } catch (Throwable ignored) {
            }
        }
        return result == null ? new File("/sdcard/") : result;
    }

    /**
     * Yields <storage>/Android/data/<package>/cache/ with a trailing slash; a failed mkdirs is
     * ignored, so the directory may not exist.
     */
    public static String getCacheDir(Context context) {
        String path = getStorageDirPath() + "/Android/data/" + context.getPackageName() + "/cache/";
        StorageUtils.ensureDir(path);
        return path;
    }

    public static void ensureDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            ensureDir(new File(path));
        }
    }

    public static void ensureDir(File dir) {
        if (dir != null && !dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Throwable ignored) {
            }
        }
    }

}
