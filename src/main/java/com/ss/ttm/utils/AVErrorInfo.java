package com.ss.ttm.utils;

import android.content.Context;
import android.os.Build;

/** Lines of a player error report: the device, then the error with its log and source. */
public class AVErrorInfo {

    public static void setupPhoneInfo(Context context, StringBuilder sb) {
        sb.append("\nbrand:").append(Build.BRAND)
                .append("\nmodel:").append(Build.MODEL)
                .append("\nsdk:").append(Build.VERSION.SDK_INT);
        if (context != null) {
            sb.append("\npackage:").append(context.getPackageName());
        }
    }

    public static void setupErrorInfo(Context context, StringBuilder sb, String type, String log, String uri) {
        sb.append("\ntype:").append(type)
                .append("\nuri:").append(uri)
                .append("\nlog:").append(log)
                .append("\ntime:").append(AVTime.getFormatNow());
    }
}
