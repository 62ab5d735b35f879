package com.ss.android.newmedia.download;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;

/**
 * Keeps the listeners a page puts on the app downloads it started, and takes them off again.
 */
public interface AppDownloadController {
    /** A listener told about every download attached afterwards (besides its own). */
    void registerListener(IDownloadListener listener);

    /** Follows the download with this id with the listener. */
    void attachListener(int downloadId, IDownloadListener listener);

    /** Takes every listener off its download. */
    void release();
}
