package com.ss.android.chat.sdk.log;

import android.util.Log;

import com.ss.android.chat.sdk.queue.SendCommand;

import org.json.JSONObject;

/**
 * Log of the IM SDK, written to logcat under the tag "imsdk" (or the tag given). Lines below the
 * level set by ChatSettings.setLogLevel are dropped; errors and reports are always written.
 */
public class Logger2 {
    public static final String TAG = "imsdk";

    private static volatile int level = Log.DEBUG;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static int getLevel() {
        return level;
    }

    private static void write(int priority, String tag, String msg) {
        if (priority < level && priority < Log.ERROR) {
            return;
        }
        Log.println(priority, tag == null || tag.length() == 0 ? TAG : tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * Reports a failed command: its cmd, the result code, a description and extra parameters.
     */
    public static void report(int cmd, int code, String desc, JSONObject params) {
        StringBuilder sb = new StringBuilder("report cmd=").append(cmd).append(" code=").append(code);
        if (desc != null && desc.length() > 0) {
            sb.append(" desc=").append(desc);
        }
        if (params != null) {
            sb.append(" params=").append(params.toString());
        }
        write(Log.ERROR, TAG, sb.toString());
    }

    /**
     * Logs the round trip of a command that succeeded (sendTimeMillis then holds the elapsed time).
     */
    public static void logCommand(SendCommand command) {
        if (command != null) {
            write(Log.INFO, TAG, "cmd=" + command.getCmd() + " cost=" + command.sendTimeMillis + "ms");
        }
    }
}
