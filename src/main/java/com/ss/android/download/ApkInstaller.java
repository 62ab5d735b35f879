/*
 * Passes a finished download's id to the app downloader's installer and returns its result.
 */
package com.ss.android.download;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;

/** Installs the apk of a finished download. */
public final class ApkInstaller {
    private ApkInstaller() {
    }

    public static boolean install(Context context, long downloadId) {
        // Narrowing gives back the downloader's int id.
        return AppDownloaderHolder.install(context, (int) downloadId);
    }
}
