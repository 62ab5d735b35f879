package com.ss.android.linkselector.c;

/**
 * The result of one request that the link selector watched: its duration, when it was sent, the
 * url, its trace, the status code and whether it succeeded.
 */
public class RequestResult {
    private final long duration;
    private final long sendTime;
    private final String url;
    private final String traceCode;
    private final int status;
    private final boolean success;

    public RequestResult(long duration, long sendTime, String url, String traceCode, int status, boolean success) {
        this.duration = duration;
        this.sendTime = sendTime;
        this.url = url;
        this.traceCode = traceCode;
        this.status = status;
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getDuration() {
        return duration;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getTraceCode() {
        return traceCode;
    }
}
