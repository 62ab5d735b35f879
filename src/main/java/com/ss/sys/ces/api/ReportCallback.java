package com.ss.sys.ces.api;

/** The device-security report service: where to report, for whom, and the report itself. */
public interface ReportCallback {

    void setReportUrl(String url);

    void setParams(String deviceId, String installId);

    byte[] encryptData(byte[] data);

    void reportAsync(String extra);
}
