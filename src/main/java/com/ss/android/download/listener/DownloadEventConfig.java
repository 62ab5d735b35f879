package com.ss.android.download.listener;

import com.ss.android.download.DownloadManagerWrapper;

/** Hears one download of DownloadManagerWrapper (added with addListener). */
public interface DownloadEventConfig {
    void onDownloadStart(long id);

    /** The download's state changed or it progressed (deltaBytes since the last call). */
    void onDownloadUpdate(DownloadManagerWrapper.DownloadTask task, int newStatus, long totalBytes, long currentBytes,
                          long deltaBytes);
}
