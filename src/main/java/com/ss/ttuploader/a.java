package com.ss.ttuploader;

/** UploadResult under its short names: a = video id, b = cover url, c = cover uri, d = progress. */
public class a {
    public String a;
    public String b;
    public String c;
    public long d;

    public a(String videoId, String coverUrl, String coverUri, long progress) {
        this.a = videoId;
        this.b = coverUrl;
        this.c = coverUri;
        this.d = progress;
    }
}
