/*
 * Forwards debug, info and error lines to the shared Logger, tagged with the calling class's
 * simple name, so from must not be null.
 */
package com.jallatix.android;

import com.bytedance.common.utility.Logger;

/** The download manager's log, tagged by the calling class. */
public class JallaTixLogger {

    public static void d(Class<?> from, String msg) {
        Logger.d(from.getSimpleName(), msg);
    }

    public static void log(Class<?> from, String msg) {
        Logger.i(from.getSimpleName(), msg);
    }

    public static void error(Class<?> from, String msg, Throwable t) {
        Logger.e(from.getSimpleName(), msg, t);
    }
}
