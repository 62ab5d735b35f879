/*
 * Reads one key from the application's manifest meta-data Bundle. It returns null for a null
 * context or key, an absent metaData bundle, a missing key, or any exception from the package
 * lookup. Values come back boxed as declared, for example an Integer for an integer.
 */
package com.bytedance.common.utility.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    /** A <meta-data> value of the application in its manifest, or null. */
    public static Object getValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }
}
