package com.ss.android.common.util;

/** Told the progress of a long task in percent; at 100, data is the result (a file path for a download). */
public interface ProgressCallback {
    void onProgress(int progress, Object data);
}
