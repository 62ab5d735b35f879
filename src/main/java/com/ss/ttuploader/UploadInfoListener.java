package com.ss.ttuploader;

/**
 * An UploadListener that gets the result as UploadInfo: onUploadInfo(event, value, info) for upload
 * events, onUploadLog(level, code, info) for log lines.
 */
public interface UploadInfoListener extends UploadListener {

    void onUploadInfo(int event, long value, UploadInfo result);

    void onUploadLog(int level, int code, String info);

    @Override
    default void onUploadEvent(int event, long value, UploadResult result) {
        onUploadInfo(event, value, result == null ? null
                : new UploadInfo(result.videoId, result.coverUrl, result.coverUri, result.mProgress));
    }

    @Override
    default void onLog(int level, int code, String info) {
        onUploadLog(level, code, info);
    }
}
