package com.ss.android.download.callback;

import com.ss.android.download.DownloadManagerWrapper;

/** Hears one download of DownloadManagerWrapper (bound with bindListener). */
public interface DownloadEventConfig {
    /** The id of the download it is bound to. */
    void setTaskId(long id);

    void onDownloadProgress(DownloadManagerWrapper.DownloadTask2 task, int status, long totalBytes, long currentBytes,
                            long deltaBytes);
}
