/*
 * Carries one monitor-status report (url, status, error) so StatsReporter.reportMonitorStatusAsync
 * can queue it on the task manager. call() then posts it synchronously on the worker thread
 * through reportMonitorStatus, and any exception from that post propagates out of call().
 */
package com.ss.android.ies.live.sdk.live.stats;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public final class MonitorUploadTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;

    final String url;
    final int status;
    final String error;

    MonitorUploadTask(String url, int status, String error) {
        this.url = url;
        this.status = status;
        this.error = error;
    }

    @Override
    public Object call() throws Exception {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8572, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8572, new Class[0], Object.class);
        }

        StatsReporter.reportMonitorStatus(url, status, error);
        return null;
    }
}
