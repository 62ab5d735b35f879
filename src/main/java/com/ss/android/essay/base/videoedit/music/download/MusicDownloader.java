/*
 * Starts a named background thread on each call, which passes the url, the target file's folder,
 * its name and that name plus ".tmp" to downloadFile. Progress below 100 and the final success are
 * posted to the main looper. A failure is reported directly on the worker thread, so a failure
 * handler that touches views must switch threads itself.
 */
package com.ss.android.essay.base.videoedit.music.download;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ProgressCallback;

import java.io.File;

/**
 * Downloads a track to a local file on a thread of its own. Progress and success are told on the
 * main thread; a failure on the download's thread.
 */
public class MusicDownloader {

    public interface DownloadCallback {
        void onDownloadSuccess(String path);

        void onDownloadProgress(String path, int progress);

        void onDownloadFailed(String url, String error);
    }

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes, passed as downloadFile's first argument.
     */
    private static final int MAX_BYTES = 30 * 1024 * 1024;

    public static void download(final String url, final String path, final DownloadCallback callback) {
        final File target = new File(path);
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // calls download.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    boolean ok = NetworkUtils.downloadFile(MAX_BYTES, url, target.getParent(), target.getName(),
                            target.getName() + ".tmp", new ProgressCallback() {
                                @Override
                                public void onProgress(int progress, Object data) {
                                    // A progress value of 100 is not forwarded; completion is
                                    // reported only through onDownloadSuccess.
                                    if (progress < 100) {
                                        final int value = progress;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onDownloadProgress(path, value);
                                            }
                                        });
                                    }
                                }
                            }, null, null, null, null, null);
                    // A false return without an exception still counts as a failure, with a fixed
                    // message.
                    if (!ok) {
                        error = "download failed";
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null", so error is never null
                    // after a catch and the failure path is always taken.
                    error = String.valueOf(e.getMessage());
                }
                if (error != null) {
                    callback.onDownloadFailed(url, error);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadSuccess(path);
                    }
                });
            }
        }, "music-download").start();
    }
}
