package com.ss.sys.ces.report;

/** Extra information (e.g. an anti-spam token) that goes with the security reports. */
public interface ReportCallback {
    void setExtraInfo(String extraInfo);
}
