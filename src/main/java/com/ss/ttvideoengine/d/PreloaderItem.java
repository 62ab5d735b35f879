package com.ss.ttvideoengine.d;

/** A preloaded video head: its video id, resolution, source url, cache file and bytes held. */
public class PreloaderItem {
    public final String videoId;
    public final int resolution;
    public final String url;
    public final String filePath;
    public final long size;

    public PreloaderItem(String videoId, int resolution, String url, String filePath, long size) {
        this.videoId = videoId;
        this.resolution = resolution;
        this.url = url;
        this.filePath = filePath;
        this.size = size;
    }
}
