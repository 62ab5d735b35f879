package com.ss.android.newmedia.downloads;

/**
 * Told of a download's course, the download named by its key (for the media libraries' downloader,
 * its address): started, its progress (0-100), finished (or failed), cancelled.
 */
public interface DownloadListener<T> {
    void onCanceled(T key);

    void startDownload(T key);

    void progress(T key, int progress);

    void finishDownload(T key, boolean success);
}
