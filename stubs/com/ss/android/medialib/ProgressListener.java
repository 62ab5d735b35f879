package com.ss.android.medialib;

/** Stand-in for the media library's progress callback (the native ffmpeg engine is not served): told the percent done of a video job. */
public interface ProgressListener {
    void onProgress(int progress);
}
