/*
 * Two null-tolerant helpers: a permission check that answers false on null input or on any
 * throwable, and a close that ignores errors.
 */
package com.bytedance.common.antifraud.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Closeable;

public class AntiFraudUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        try {
            // checkCallingOrSelfPermission grants if either this app or the process calling it
            // over IPC holds the permission.
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }
}
