package com.ss.ttm.utils;

import com.bytedance.common.utility.Logger;

/** The player SDK's log. */
public class AVLogger {

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
