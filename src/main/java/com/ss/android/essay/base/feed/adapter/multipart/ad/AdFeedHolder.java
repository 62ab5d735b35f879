package com.ss.android.essay.base.feed.adapter.multipart.ad;

import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;

/** The ad holders' download hooks: who clicked the ad (bound to its download) and its results. */
public interface AdFeedHolder {

    /** The click that started an ad's download; the download manager keeps it with the task. */
    interface AdClickInfo {
    }

    /** Told about an ad app's download: its result text and each status change. */
    interface DownloadResultListener {
        void onDownloadResult(DownloadTask2 task, String text);

        void onStatusChanged(String tag, DownloadTask2 task, int progress, long totalBytes, long currentBytes, long extra);
    }
}
