package com.bytedance.frameworks.plugin.log;

import com.bytedance.common.utility.Logger;

/** Debug log of plugin statistics. */
public class Logger2 {

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
