package com.ss.sys.ces.report;

import android.content.Context;

import com.ss.sys.ces.ReportService;
import com.ss.sys.ces.util.Preferences;

/**
 * The extra information of the security reports: it is kept (replacing the earlier one) and a
 * non-empty one is reported at once.
 */
public class ReportManager {

    public static ReportCallback get(final Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new ReportCallback() {
            @Override
            public void setExtraInfo(String extraInfo) {
                String value = extraInfo == null ? "" : extraInfo;
                Preferences.putString(app, "extra_info", value);
                if (value.length() > 0) {
                    ReportService.getInstance(app).reportAsync(value);
                }
            }
        };
    }
}
