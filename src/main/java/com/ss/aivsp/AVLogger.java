/*
 * Gates Android log output per level by a bitmask shared with the native library. Loading the
 * class loads libaivsp and replaces the 0x70 default with the native status. Each logging method
 * prints only when its level bit is set.
 */
package com.ss.aivsp;

import android.util.Log;

public class AVLogger {

    public static final boolean DEBUG = false;

    public static final int LOG_VERBOSE = 0;
    public static final int LOG_DEBUG = 1;
    public static final int LOG_INFO = 2;
    public static final int LOG_TRACK = 3;
    public static final int LOG_KILL = 4;
    public static final int LOG_WARN = 5;
    public static final int LOG_ERROR = 6;

    public static int LogTurnOn = 0x00000070;
    private static final String TAG = "aivsp";
    public static final String FORMAT = "<%s>%s";

    static {
        System.loadLibrary("aivsp");
        LogTurnOn = _getStatus();
    }

    /**
     * Clears the bit for level, ORs in open shifted by level, and mirrors the change natively; for
     * example, turnOn(LOG_DEBUG, 1) turns 0x70 into 0x72. An open of 2 would set the bit of the
     * next level up instead.
     */
    public static void turnOn(int level, int open) {
        LogTurnOn &= (~(((0x00000001) << level)));
        LogTurnOn |= (open << level);
        _turnOn(level, open);
    }

    public static void i(String log, String var) {
        if (((LogTurnOn >> LOG_INFO) & 0x00000001) == 1) {
            Log.i(TAG, String.format(FORMAT, log, var));
        }
    }

    public static void d(String log, String var) {
        if (((LogTurnOn >> LOG_DEBUG) & 0x00000001) == 1) {
            Log.d(TAG, String.format(FORMAT, log, var));
        }
    }

    public static void w(String log, String var) {
        if (((LogTurnOn >> LOG_WARN) & 0x00000001) == 1) {
            Log.w(TAG, String.format(FORMAT, log, var));
        }
    }

    /**
     * Track and kill messages go out at debug priority and are formatted like the others, as
     * <log>var.
     */
    public static void t(String log, String var) {
        if (((LogTurnOn >> LOG_TRACK) & 0x00000001) == 1) {
            Log.d(TAG, String.format(FORMAT, log, var));
        }
    }

    public static void k(String log, String var) {
        if (((LogTurnOn >> LOG_KILL) & 0x00000001) == 1) {
            Log.d(TAG, String.format(FORMAT, log, var));
        }
    }

    public static void e(String log, String var) {
        if (((LogTurnOn >> LOG_ERROR) & 0x00000001) == 1) {
            Log.e(TAG, String.format(FORMAT, log, var));
        }
    }

    private static final native int _getStatus();

    private static final native void _turnOn(int level, int open);
}
