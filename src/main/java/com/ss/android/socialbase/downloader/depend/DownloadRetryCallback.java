package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Decides about retries and hears the outcome of one download. */
public interface DownloadRetryCallback {
    /** true: give up after this failure (no more retries). */
    boolean shouldStopRetry(DownloadInfo info, Exception e);

    void onRetry(DownloadInfo info);

    /** The file was written to its target path. */
    void onDownloadSaved(DownloadInfo info);
}
