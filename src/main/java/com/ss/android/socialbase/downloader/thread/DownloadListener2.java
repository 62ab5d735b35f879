/*
 * Callbacks for chunk progress, errors and retry decisions.
 */
package com.ss.android.socialbase.downloader.thread;

public interface DownloadListener2 {
    void onProgress(long progress);

    void onChunkProgress(DownloadRunnable2 downloadRunnable, long alreadyDownloadBytes, long oldProgress);

    /**
     * 是否需要重试，某些异常都是不需要重试的，直接报错
     * @param t 异常类型
     * @return 是否需要重试该任务
     * */
    boolean shouldRetry(Exception t);

    /**
     * DownloadRunnable2 passes 0 if connecting failed, otherwise the bytes fetched since its run
     * began.
     */
    boolean shouldRetryAfterProgress(Exception t, long currentLength);

    void onError(Exception t);
}
