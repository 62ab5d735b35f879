package com.ss.android.essay.mi_upload;

public interface UploadListener {

    void onStart(String url);

    void onProgress(int progress);

    void onSuccess(String url, String text);

    /**
     * A failure carries the url, a numeric error code and a throwable.
     */
    void onFailure(String url, int errorCode, Throwable throwable);

    void onSpeedUpdate(long writeNum, long t, double speed);

}
