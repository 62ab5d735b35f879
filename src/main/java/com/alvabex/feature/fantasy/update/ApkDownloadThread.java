/*
 * Each run does one download: it reports the start, streams the URL into a fixed file in the
 * external cache (or the internal cache when there is none), then either starts a package install
 * intent or deletes the file, and reports the end. cancel only sets a flag that the read loop
 * checks on the download thread.
 */
package com.alvabex.feature.fantasy.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.bytedance.common.utility.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package of the game and opens the installer for it. The handler gets
 * message 1 when the download starts and message 2 when it ends, whether it worked or not.
 * cancel stops it between two reads; a cancelled download leaves no file.
 */
public class ApkDownloadThread extends Thread {
    private final Context context;
    private final String url;
    private final Handler handler;
    /**
     * Volatile so a cancel from another thread is seen by the read loop without locking.
     */
    private volatile boolean cancelled;

    public ApkDownloadThread(Context context, String url, Handler handler) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.handler = handler;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1);
        // The file name never changes, so each download overwrites the package left by the
        // previous one.
        File target = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "fantasy_update.apk");
        boolean done = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // True only when both streams closed without an exception and no cancel came; a cancel
            // after the last read still counts as not done.
            done = !cancelled;
        } catch (Exception e) {
            Logger.e("ApkDownloadThread", "download failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (done) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the stored context is the application context, not an
            // Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(install);
            } catch (RuntimeException e) {
                Logger.e("ApkDownloadThread", "no installer: " + e);
            }
        } else {
            target.delete();
        }
        handler.sendEmptyMessage(2);
    }
}
