package com.bytedance.frameworks.plugin.log;

import com.bytedance.common.utility.Logger;

/** Log of plugin statistics. */
public class PluginLogger {

    /** The buffered plugin log (lines gathered, then flushed to the plugin monitor). */
    public static com.bytedance.frameworks.plugin.PluginLogger getInstance() {
        return com.bytedance.frameworks.plugin.PluginLogger.getInstance();
    }

    public static void log(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
