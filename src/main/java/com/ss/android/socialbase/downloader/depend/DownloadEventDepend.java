package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Hears the start, failures and success of one download; a failure may stop the retries. */
public interface DownloadEventDepend {
    void onDownloadStart(DownloadInfo info);

    /** true: give up after this failure (no more retries). */
    boolean onDownloadFailed(DownloadInfo info, Exception e);

    void onDownloadSuccess(DownloadInfo info);
}
