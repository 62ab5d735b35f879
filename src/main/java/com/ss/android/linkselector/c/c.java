package com.ss.android.linkselector.c;

/**
 * The result of one request that the link selector watched: its duration (d), when it was sent
 * (e), the url (a), its trace (f), the status code (b) and whether it succeeded (c).
 */
public class c {
    private final long duration;
    private final long sendTime;
    private final String url;
    private final String traceCode;
    private final int status;
    private final boolean success;

    public c(long duration, long sendTime, String url, String traceCode, int status, boolean success) {
        this.duration = duration;
        this.sendTime = sendTime;
        this.url = url;
        this.traceCode = traceCode;
        this.status = status;
        this.success = success;
    }

    public String a() {
        return url;
    }

    public int b() {
        return status;
    }

    public boolean c() {
        return success;
    }

    public long d() {
        return duration;
    }

    public long e() {
        return sendTime;
    }

    public String f() {
        return traceCode;
    }
}
