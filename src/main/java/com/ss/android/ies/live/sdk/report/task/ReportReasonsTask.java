/*
 * Callable that fetches the report reasons for one report type through ReportApi.getReportReasons.
 * ReportReasonsHandler commits it and receives either the returned list or the thrown exception in
 * handleMsg.
 */
package com.ss.android.ies.live.sdk.report.task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.report.api.ReportApi;

import java.util.concurrent.Callable;

public class ReportReasonsTask implements Callable {
    public static ChangeQuickRedirect sPatchRedirect;
    final ReportReasonsHandler handler;
    final String reportType;

    ReportReasonsTask(ReportReasonsHandler handler, String reportType) {
        this.handler = handler;
        this.reportType = reportType;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, sPatchRedirect, false, 8675, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, sPatchRedirect, false, 8675, new Class[0], Object.class);
        }
        // The list is returned unchanged so the handler can pass it straight to onReasonsLoaded.
        return ReportApi.getReportReasons(this.reportType);
    }
}
