package com.ss.ttuploader;

/**
 * UploadListener under its short names: a(event, value, result) for upload events, a(level,
 * code, info) for log lines. The uploader's UploadResult reaches it in its short form.
 */
public interface b extends UploadListener {

    void a(int event, long value, UploadInfo result);

    void a(int level, int code, String info);

    @Override
    default void onUploadEvent(int event, long value, UploadResult result) {
        a(event, value, result == null ? null
                : new UploadInfo(result.videoId, result.coverUrl, result.coverUri, result.mProgress));
    }

    @Override
    default void onLog(int level, int code, String info) {
        a(level, code, info);
    }
}
