/*
 * Binds a browser download button's listener to DownloadManagerWrapper's updates for one download
 * id, and turns button taps into pause or resume calls on the downloader. The single instance
 * keeps the application context, or the given context when that is null.
 */
package com.ss.android.download;

import android.content.Context;

import com.ss.android.sdk.activity.BrowserFragment;
import com.ss.android.socialbase.downloader.downloader.Downloader;

import org.json.JSONObject;

/** Connects the in-app browser's download button to its download (DownloadManagerWrapper). */
public class DownloadController {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DownloadController instance;
    private final Context context;

    private DownloadController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadController getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadController.class) {
                // Checked again under the lock so two threads passing the first check create only
                // one instance.
                if (instance == null) {
                    instance = new DownloadController(context);
                }
            }
        }
        return instance;
    }

    /** The listener hears (on the main thread) each change of the download with that id. */
    public void registerListener(final long id, final BrowserFragment.DownloadStatusListener listener, JSONObject extra) {
        if (listener == null) {
            return;
        }
        // The id is set before registering, so the listener knows it before any update arrives.
        listener.setDownloadId(id);
        DownloadManagerWrapper.getInstance(context).addListener(id, new com.ss.android.download.listener.DownloadEventConfig() {
            @Override
            public void onDownloadStart(long downloadId) {
            }

            @Override
            public void onDownloadUpdate(DownloadManagerWrapper.DownloadTask task, int newStatus, long totalBytes,
                                         long currentBytes, long deltaBytes) {
                // Each update becomes a DownloadInfo snapshot; deltaBytes is not passed on.
                listener.onDownloadStatus(DownloadHelper.DownloadInfo.of(task), newStatus, totalBytes, currentBytes);
            }
        }, extra);
    }

    /** What a tap on the button does in the download's status (1/2 running: pause; 4 paused, 16 failed: go on). */
    public static void handleStatusClick(Context context, int status, long id) {
        if (context == null || id < 0) {
            return;
        }
        Downloader d = Downloader.getInstance(context);
        switch (status) {
            case DownloadManagerWrapper.STATUS_PENDING:
            case DownloadManagerWrapper.STATUS_RUNNING:
                // DownloadManagerWrapper's ids are the downloader's int ids read as unsigned, so
                // this cast gives back the same int.
                d.pause((int) id);
                break;
            case DownloadManagerWrapper.STATUS_PAUSED:
            case DownloadManagerWrapper.STATUS_FAILED:
                d.resume((int) id);
                break;
            // Successful (8) and unknown statuses do nothing here, unlike
            // DownloadManagerWrapper.updateStatus, which installs.
            default:
                break;
        }
    }
}
