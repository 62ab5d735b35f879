package com.ss.android.essay.module.upload;

/**
 * 自定义上传回调接口
 * The HTTP clients' report of one upload (UploadHelper: onPercent/onFailure; UploadClient:
 * onRetry/onError); a task overrides the calls of the client it uses.
 */
public interface UploadCallback {
    /**
     * Total length first, then the running count of bytes sent.
     */
    void onProgress(long contentLength, long bytesRead);

    default void onPercent(int percent) {
    }

    void onSuccess(String path, String response);

    default void onFailure(String path, Throwable e) {
    }

    default void onError(String requestId, Throwable e) {
    }

    default void onRetry(int retryIndex) {
    }
}
