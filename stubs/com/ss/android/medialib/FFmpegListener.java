package com.ss.android.medialib;

/**
 * Stand-in for the media library's ffmpeg listener type (the native ffmpeg engine is not served).
 * The callers only hand {@link FFmpegManager2#setListener} null, to drop a listener; none is told anything.
 */
public interface FFmpegListener {
}
