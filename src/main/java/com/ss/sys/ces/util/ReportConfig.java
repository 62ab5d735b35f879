package com.ss.sys.ces.util;

/** How a report is sent: timeouts in milliseconds and the body's content type. */
public class ReportConfig {

    public int connectTimeoutMillis = 15000;
    public int readTimeoutMillis = 15000;
    public String contentType = "application/octet-stream";
}
