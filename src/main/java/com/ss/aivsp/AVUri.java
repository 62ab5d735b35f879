package com.ss.aivsp;

/** Where the pipeline writes: type 0 is a network stream (rtmp/http), 1 a local file. */
public class AVUri {

    public static final int TYPE_STREAM = 0;
    public static final int TYPE_FILE = 1;

    private final String uri;
    private final int type;

    private AVUri(String uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    /** Null for an empty uri. */
    public static AVUri get(String uri) {
        if (uri == null || uri.length() == 0) {
            return null;
        }
        String lower = uri.toLowerCase();
        boolean stream = lower.startsWith("rtmp://") || lower.startsWith("rtmps://")
                || lower.startsWith("http://") || lower.startsWith("https://");
        return new AVUri(uri, stream ? TYPE_STREAM : TYPE_FILE);
    }

    public String getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }
}
