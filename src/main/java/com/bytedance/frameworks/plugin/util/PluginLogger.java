package com.bytedance.frameworks.plugin.util;

import com.bytedance.common.utility.Logger;

/** Debug log of plugin loading. */
public class PluginLogger {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
