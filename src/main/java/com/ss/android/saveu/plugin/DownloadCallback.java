package com.ss.android.saveu.plugin;

import java.io.File;

/** What a plugin download reports: each start, the first start, the file, or the failure. */
public interface DownloadCallback {
    void onDownloadStart();

    void onDownloadResumed();

    void onDownloadSuccess(File file);

    void onDownloadFailed(int code, String message);
}
