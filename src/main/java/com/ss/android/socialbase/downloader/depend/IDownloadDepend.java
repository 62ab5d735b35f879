package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** The app's hooks into one download. */
public interface IDownloadDepend {
    /** A monitor record of the download (logType: 0 success, 1 failure, 2 retry). */
    void monitorLogSend(DownloadInfo info, Exception e, int logType);
}
