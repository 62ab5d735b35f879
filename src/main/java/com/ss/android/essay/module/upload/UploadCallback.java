package com.ss.android.essay.module.upload;

/**
 * 自定义上传回调接口
 */
public interface UploadCallback {
    /**
     * Total length first, then the running count of bytes sent.
     */
    void onProgress(long contentLength, long bytesRead);

    void onPercent(int percent);

    void onSuccess(String path, String response);

    void onFailure(String path, Throwable e);
}
