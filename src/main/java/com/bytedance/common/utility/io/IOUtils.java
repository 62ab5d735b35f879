/*
 * Closes a Closeable, skipping null and swallowing any exception close throws, so finally blocks
 * stay short.
 */
package com.bytedance.common.utility.io;

import java.io.Closeable;

public class IOUtils {

    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
