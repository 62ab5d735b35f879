package com.ss.android.ies.live.sdk.report.listener;

/** Hears how a report sent by {@code ReportTaskHandler} ended. */
public interface ReportResultListener {
    void onReportSuccess();

    void onReportError(Exception ex);
}
