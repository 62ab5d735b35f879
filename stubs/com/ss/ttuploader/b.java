package com.ss.ttuploader;

/**
 * Stand-in for the maker's video uploader SDK (com.ss.ttuploader): the uploader's listener.
 * a(status, progress, info): status 0 done, 1 progress, 2 failed; a(level, code, message): log.
 */
public interface b {
    void a(int status, long progress, a info);

    void a(int level, int code, String message);
}
