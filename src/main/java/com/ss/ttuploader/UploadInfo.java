package com.ss.ttuploader;

/** An upload's result as the listener gets it: its video id, cover url, cover uri and progress. */
public class UploadInfo {
    public String videoId;
    public String coverUrl;
    public String coverUri;
    public long progress;

    public UploadInfo(String videoId, String coverUrl, String coverUri, long progress) {
        this.videoId = videoId;
        this.coverUrl = coverUrl;
        this.coverUri = coverUri;
        this.progress = progress;
    }
}
