/*
 * Checks by package name whether an app is installed. Both public methods pass their package to
 * isInstalled, which asks the PackageManager for that package's info.
 */
package com.ss.android.sdk.qq;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the QQ apps that sharing and sign-in hand over to are installed.
 */
public class QqUtils {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String QZONE_PACKAGE = "com.qzone";

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, QQ_PACKAGE);
    }

    public static boolean isQzoneInstalled(Context context) {
        return isInstalled(context, QZONE_PACKAGE);
    }

    private static boolean isInstalled(Context context, String pkg) {
        // A missing context counts as not installed.
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
