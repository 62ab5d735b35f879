/*
 * Sends plugin log lines to the common Logger: log at debug level under the caller's tag, logError
 * at error level under the tag "Plugin" with the throwable.
 */
package com.bytedance.frameworks.plugin.util;

import com.bytedance.common.utility.Logger;

/** The plugin framework's log. */
public class Logger2 {

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void logError(String msg, Throwable t) {
        Logger.e("Plugin", msg, t);
    }
}
