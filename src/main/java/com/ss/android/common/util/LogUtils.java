package com.ss.android.common.util;

import com.bytedance.common.utility.Logger;

/** A debug line in the app's log. */
public class LogUtils {
    public static void log(String tag, String message) {
        Logger.d(tag, message);
    }
}
