package com.ss.android.common.util;

/** Decides whether a finished download is good; a rejected file is deleted (NetworkUtils.downloadFile). */
public interface DownloadChecker<T> {
    boolean checkDownloaded(T data);
}
