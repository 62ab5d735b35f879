/*
 * Closes the given ReportActivity when run. ReportActivity.onReportSuccess posts it with a 2000 ms
 * delay so the success toast is visible before the screen goes away.
 */
package com.ss.android.ies.live.sdk.report;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Closes the {@link ReportActivity} when run.
 */
public class FinishActivityTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final ReportActivity activity;

    FinishActivityTask(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A registered patch redirect replaces the finish call entirely.
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8704, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8704, new Class[0], Void.TYPE);
            return;
        }
        activity.finish();
    }
}
