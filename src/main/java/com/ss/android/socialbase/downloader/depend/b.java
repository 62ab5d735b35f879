package com.ss.android.socialbase.downloader.depend;

/** A download's interceptor: a() answering true means the download is not needed and is skipped. */
public interface b {
    boolean a();
}
