/*
 * Callback that receives a failed download's info, its exception and the retryedCount.
 */
package com.ss.android.saveu;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadErrorListener {
    void onDownloadError(DownloadInfo info, Exception e, int retryedCount);
}
