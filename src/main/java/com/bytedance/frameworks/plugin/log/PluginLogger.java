package com.bytedance.frameworks.plugin.log;

import com.bytedance.common.utility.Logger;

/** Log of plugin statistics. */
public class PluginLogger {

    public static void log(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
