package com.ss.sys.ces.util;

import com.bytedance.common.utility.Logger;

/** The security report's debug log. */
public class Logger2 {

    public static void log(String msg) {
        Logger.d("SecurityReport", msg);
    }
}
