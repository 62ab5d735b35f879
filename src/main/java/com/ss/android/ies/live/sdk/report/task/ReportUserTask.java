/*
 * Callable that files a user report by calling ReportApi.reportUser with the user id and reason
 * captured at construction. ReportTaskHandler commits it and treats its null return as success and
 * any thrown exception as failure.
 */
package com.ss.android.ies.live.sdk.report.task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.report.api.ReportApi;

import java.util.concurrent.Callable;

public class ReportUserTask implements Callable {
    public static ChangeQuickRedirect sPatchRedirect;
    final ReportTaskHandler handler;
    final int reason;
    final long userId;

    ReportUserTask(ReportTaskHandler handler, long userId, int reason) {
        this.handler = handler;
        this.userId = userId;
        this.reason = reason;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, sPatchRedirect, false, 8676, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, sPatchRedirect, false, 8676, new Class[0], Object.class);
        }
        // The request's response is not used, and exceptions are left to propagate out of call.
        ReportApi.reportUser(this.userId, this.reason);
        return null;
    }
}
