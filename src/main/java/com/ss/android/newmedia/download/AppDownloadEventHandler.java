package com.ss.android.newmedia.download;

/**
 * A page that offers app downloads hears how the downloads it started go (by the download's url).
 */
public interface AppDownloadEventHandler {
    void onDownloadStarted(String url);

    void onDownloadProgress(String url, int percent);

    void onDownloadCompleted(String url);
}
