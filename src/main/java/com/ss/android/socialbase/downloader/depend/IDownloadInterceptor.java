package com.ss.android.socialbase.downloader.depend;

/**
 * A download's interceptor: intercept() answering true means the download is not needed and is
 * skipped.
 */
public interface IDownloadInterceptor {
    boolean intercept();
}
