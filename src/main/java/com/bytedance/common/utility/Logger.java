package com.bytedance.common.utility;

import android.util.Log;

/**
 * Log facade of the maker's libraries: every call goes to android.util.Log when its level is at
 * or above the current log level. debug() tells callers whether debug output is on.
 */
public class Logger {

    private static int sLogLevel = Log.INFO;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static boolean debug() {
        return sLogLevel <= Log.DEBUG;
    }

    private static boolean on(int level) {
        return sLogLevel <= level;
    }

    public static void v(String tag, String msg) {
        if (on(Log.VERBOSE) && msg != null) {
            Log.v(tag, msg);
        }
    }

    public static void v(String msg) {
        v("Logger", msg);
    }

    public static void d(String tag, String msg) {
        if (on(Log.DEBUG) && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d("Logger", msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (on(Log.DEBUG) && (msg != null || t != null)) {
            Log.d(tag, msg, t);
        }
    }

    public static void i(String tag, String msg) {
        if (on(Log.INFO) && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i("Logger", msg);
    }

    public static void w(String tag, String msg) {
        if (on(Log.WARN) && msg != null) {
            Log.w(tag, msg);
        }
    }

    public static void w(String msg) {
        w("Logger", msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (on(Log.WARN) && (msg != null || t != null)) {
            Log.w(tag, msg, t);
        }
    }

    public static void e(String tag, String msg) {
        if (on(Log.ERROR) && msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e("Logger", msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (on(Log.ERROR) && (msg != null || t != null)) {
            Log.e(tag, msg, t);
        }
    }

    /**
     * In debug builds an unexpected throwable is rethrown so that it is seen at once; otherwise
     * it is logged and the caller goes on.
     */
    public static void throwException(Throwable t) {
        if (t == null) {
            return;
        }
        if (debug()) {
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        }
        Log.w("Logger", "exception", t);
    }
}
