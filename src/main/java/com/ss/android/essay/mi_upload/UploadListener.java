package com.ss.android.essay.mi_upload;

/**
 * Hears one upload. Every upload ends in onSuccess or onFailure; the other calls are optional
 * for a listener, which overrides those it uses.
 */
public interface UploadListener {

    /** The upload starts (or the uploader hands over its event log, as text). */
    default void onStart(String url) {
    }

    /** Percent sent. */
    default void onProgress(int progress) {
    }

    /** Bytes sent so far, of the total, and the percent (or speed) that gives. */
    default void onProgress(long writeNum, long total, double percent) {
    }

    /** The uploader's state changed. */
    default void onStatus(int status) {
    }

    /** The upload is tried again; the number of the try. */
    default void onRetry(int retry) {
    }

    /** The uploader's log of the upload. */
    default void onLog(String log) {
    }

    /** The upload was cancelled (the engines here report a cancel as onFailure). */
    default void onCancel(String id) {
    }

    /** The upload ended, after onSuccess or onFailure (the engines here don't call it). */
    default void onComplete(String key) {
    }

    void onSuccess(String url, String text);

    /**
     * A failure carries the url, a numeric error code and a throwable.
     */
    void onFailure(String url, int errorCode, Throwable throwable);

}
