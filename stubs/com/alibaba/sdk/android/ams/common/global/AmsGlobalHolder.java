package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;

/**
 * Stands in for the Alibaba mobile services (push) SDK's global holder, which is not served. The
 * SDK would hold the context it was started with; as nothing starts that SDK here, the running
 * application is asked.
 */
public class AmsGlobalHolder {

    /** The app's package name; null when no application is running. */
    public static String getPackageName() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return context == null ? null : context.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }
}
