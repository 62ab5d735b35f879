package com.ss.android.download.util;

import android.content.Context;

import com.ss.android.common.util.DownloadFileUtils;

/** Apk file helpers. */
public final class ApkUtils {
    private ApkUtils() {
    }

    /** Whether the app in the apk file is installed (in its version or a newer one). */
    public static boolean isApkInstalled(Context context, String apkPath) {
        return DownloadFileUtils.isApkInstalled(context, apkPath);
    }
}
