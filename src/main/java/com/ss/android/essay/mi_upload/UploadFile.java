package com.ss.android.essay.mi_upload;

/**
 * One server an upload may go to: its URL, the Host header to send (empty: the URL's own) and
 * the time limit in milliseconds.
 */
public class UploadFile {
    private String url;
    private String host;
    private long timeout;

    public UploadFile() {
        this("", "", 0L);
    }

    public UploadFile(String url, String host, long timeout) {
        this.url = url;
        this.host = host;
        this.timeout = timeout;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public long getTimeout() {
        return timeout;
    }
}
