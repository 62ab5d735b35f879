package com.ss.android.essay.media.utils;

/**
 * Stand-in piece of the media maker's native media engine (libnhmm_sf, not served): what the file
 * probe (MediaUtil.getMediaFileInfo) read of a video.
 */
public class MediaInfo {
    private final int duration;
    private final int width;
    private final int height;

    public MediaInfo(int duration, int width, int height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
