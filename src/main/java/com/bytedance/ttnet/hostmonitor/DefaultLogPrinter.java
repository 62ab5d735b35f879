/*
 * Sends each host monitor log call straight to the Android Log at the matching level (error,
 * debug, info), passing the caller's tag and message unchanged.
 */
package com.bytedance.ttnet.hostmonitor;

import android.util.Log;

/** The host monitor's log printer: writes to the Android log. */
public class DefaultLogPrinter implements Logger.LogPrinter {

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void errorWithThrowable(String tag, String message, Throwable throwable) {
        // The throwable goes to Log.e as well, so its stack trace is printed under the same tag.
        Log.e(tag, message, throwable);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }
}
