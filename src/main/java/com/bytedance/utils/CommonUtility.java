package com.bytedance.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class CommonUtility {

    /**
     * Live beauty filters need OpenGL ES 3.0; on a device that reports less (or nothing) they are
     * forbidden.
     */
    public static boolean shouldForbidFilter(Context context) {
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info == null || info.reqGlEsVersion < 0x30000;
    }
}
