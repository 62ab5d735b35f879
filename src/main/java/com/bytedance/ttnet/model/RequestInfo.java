package com.bytedance.ttnet.model;

/** What the TTNet client measured of one request (ms times, byte counts), handed to the result reporter. */
public class RequestInfo {
    public Object reqContext;
    public String remoteIp;
    public boolean download;
    public String traceCache;

    public long requestStart;
    public long responseBack;
    public long completeReadResponse;
    public long requestEnd;
    public int recycleCount;

    public long timingDns = -1;
    public long timingConnect = -1;
    public long timingSsl = -1;
    public long timingSend = -1;
    public long timingWaiting = -1;
    public long timingReceive = -1;
    public long timingTotal = -1;
    public boolean timingIsSocketReused;
    public long timingTotalSendBytes;
    public long timingTotalReceivedBytes;
}
