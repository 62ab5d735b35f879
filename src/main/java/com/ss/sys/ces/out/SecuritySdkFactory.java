/*
 * Wraps the ReportService instance, looked up with the application context when there is one, in a
 * SecuritySdk. setParams is passed straight through, and reportNow sends its reason to
 * reportAsync.
 */
package com.ss.sys.ces.out;

import android.content.Context;

import com.ss.sys.ces.ReportService;

/** Gives the security SDK of the app, backed by the report service. */
public class SecuritySdkFactory {

    public static SecuritySdk getSdk(Context context) {
        final ReportService service = ReportService.getInstance(
                context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return new SecuritySdk() {
            @Override
            public void setParams(String deviceId, String installId) {
                service.setParams(deviceId, installId);
            }

            @Override
            public void reportNow(String reason) {
                service.reportAsync(reason);
            }
        };
    }
}
