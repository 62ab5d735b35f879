/*
 * Closes a Closeable, ignoring null and swallowing any exception that close throws.
 */
package com.bytedance.frameworks.plugin.util;

import java.io.Closeable;

public class IoUtils {

    /** Closes quietly; null is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
