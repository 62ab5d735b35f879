/*
 * Receives package information collected by LogCloud and reports it to Crashlytics as a non-fatal
 * exception. This makes the data visible in crash reporting without stopping the app.
 */
package com.ss.android.essay.base.app;

import com.crashlytics.android.Crashlytics;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module.plugin.LogCloud;

import java.util.List;

public class LogCloudCrashReporter implements LogCloud.UploadCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    final BaseApplication app;
    LogCloudCrashReporter(BaseApplication app) {
        this.app = app;
    }
    @Override
    public void onLogsReady(List<String> packageInfo) {
        if (PatchProxy.isSupport(new Object[]{packageInfo}, this, changeQuickRedirect, false, 414, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{packageInfo}, this, changeQuickRedirect, false, 414, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // The list is wrapped in DetailNotEnterException. logException records it as a non-fatal
        // event rather than throwing.
        Crashlytics.logException(new LogCloud.DetailNotEnterException(packageInfo));
    }
}
