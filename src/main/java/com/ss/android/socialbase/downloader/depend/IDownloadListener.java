package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Told how a download goes, from prepare to its end. */
public interface IDownloadListener {
    void onPrepare(DownloadInfo info);

    /** Before onStart, when the download starts from its first byte (not a resume). */
    default void onFirstStart(DownloadInfo info) {
    }

    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onSuccessed(DownloadInfo info);

    void onFailed(DownloadInfo info, Exception e);

    void onCanceled(DownloadInfo info);
}
