/*
 * Forwards debug and error lines to the common utility Logger under the caller's tag.
 */
package com.bytedance.utils;

import com.bytedance.common.utility.Logger;

/** The live engine's log. */
public class LogHelper {

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
