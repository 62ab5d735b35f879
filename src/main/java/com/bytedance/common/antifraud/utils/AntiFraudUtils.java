package com.bytedance.common.antifraud.utils;

import android.content.Context;

/** The permission check of antifraud.util.AntiFraudUtils under the other package name. */
public class AntiFraudUtils {

    public static boolean hasPermission(Context context, String permission) {
        return com.bytedance.common.antifraud.util.AntiFraudUtils.hasPermission(context, permission);
    }
}
