package com.bytedance.frameworks.plugin;

import com.bytedance.frameworks.plugin.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Formats exceptions and passes them to an optional {@link ExceptionCallback}.
 */
public final class PluginExceptionLogger {

    /** In-memory log text. */
    public static final StringBuffer logBuffer = new StringBuffer();

    /** Optional callback notified of every exception reported via {@link #logException}. */
    private static volatile ExceptionCallback callback = null;

    /**
     * Receives a copy of each logged exception.
     */
    public interface ExceptionCallback {
        /**
         * @param category category token (e.g. {@code "mira_user_exception"})
         * @param message formatted exception text including stack trace
         */
        void onException(String category, String message);
    }

    /**
     * Install the callback that receives future exception reports.
     *
     * @param callback the listener, or {@code null} to detach
     */
    public static void setCallback(ExceptionCallback callback) {
        PluginExceptionLogger.callback = callback;
    }

    /**
     * The first line is "class : message", and getMessage() null prints as "null". The full
     * printStackTrace output follows, and each part ends with CRLF.
     */
    private static String formatException(Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append(e.getClass().getName() + " : " + e.getMessage()).append("\r\n");
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(os));
            // Both PrintStream and this String use the platform default charset, so the bytes
            // decode consistently.
            sb.append(new String(os.toByteArray())).append("\r\n");
        } catch (Exception ost) {
            // ignored
        } finally {
            IoUtils.closeQuietly(os);
        }
        return sb.toString();
    }

    /**
     * Does nothing.
     *
     * @param message the text to log
     */
    public static void log(String message) {
    }

    /**
     * Format the given exception, pass it to {@link #log}, then notify the
     * installed {@link ExceptionCallback} (category {@code "mira_user_exception"}).
     *
     * @param e the exception to record
     */
    public static void logException(Exception e) {
        // e must be non-null, because formatException dereferences it straight away.
        String msg = formatException(e);
        log(msg);
        if (callback != null) {
            callback.onException("mira_user_exception", msg);
        }
    }

    /**
     * Reset the in-memory log buffer.
     */
    public synchronized static void clearLog() {
        logBuffer.setLength(0);
    }
}
