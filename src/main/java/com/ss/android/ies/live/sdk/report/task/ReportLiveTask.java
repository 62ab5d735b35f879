/*
 * Callable that files a live report by calling ReportApi.reportLive with the owner, object and
 * reason captured at construction. ReportTaskHandler creates it and commits it to TaskManager, and
 * its null return tells the handler that the report succeeded.
 */
package com.ss.android.ies.live.sdk.report.task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.report.api.ReportApi;

import java.util.concurrent.Callable;

public class ReportLiveTask implements Callable {
    public static ChangeQuickRedirect sPatchRedirect;
    final ReportTaskHandler handler;
    final int reason;
    final long objectId;
    final long ownerId;

    ReportLiveTask(ReportTaskHandler handler, long ownerId, long objectId, int reason) {
        this.handler = handler;
        this.ownerId = ownerId;
        this.objectId = objectId;
        this.reason = reason;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, sPatchRedirect, false, 8674, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, sPatchRedirect, false, 8674, new Class[0], Object.class);
        }
        // An exception from the request is not caught here but thrown out of call.
        ReportApi.reportLive(this.ownerId, this.objectId, this.reason);
        return null;
    }
}
