/*
 * Gates log calls by one process-wide level and forwards the calls that pass to a LogPrinter. The
 * static methods reach a single lazily built instance through the holder class. Each method
 * compares the current level with its own and prints only when the current level is at or before
 * it in the enum order.
 */
package com.bytedance.ttnet.hostmonitor;

public class Logger {
    private LogLevel level;
    private LogPrinter printer;

    public enum LogLevel {
        DEBUG,
        INFO,
        ERROR,
        OFF
    }

    public interface LogPrinter {
        void error(String tag, String message);

        void errorWithThrowable(String tag, String message, Throwable throwable);

        void debug(String tag, String message);

        void info(String tag, String message);
    }

    /**
     * Holder idiom: the Logger is built when a log method first touches this class, and class
     * initialization makes that happen exactly once across threads.
     */
    private static class LoggerHolder {
        private static final Logger instance;

        private LoggerHolder() {
        }

        static {
            instance = new Logger();
        }
    }

    private Logger() {
        // The level is set only here, to DEBUG when the utility Logger reports debug and to OFF
        // otherwise, so either every call prints or none does.
        this.level = com.bytedance.common.utility.Logger.debug() ? LogLevel.DEBUG : LogLevel.OFF;
        this.printer = new DefaultLogPrinter();
    }

    public static void error(String tag, String errorMessage) {
        // compareTo follows declaration order, so DEBUG, INFO and ERROR all pass this check and
        // only OFF blocks it.
        if (LoggerHolder.instance.level.compareTo(LogLevel.ERROR) <= 0) {
            LoggerHolder.instance.printer.error(tag, errorMessage);
        }
    }

    public static void errorWithThrowable(String tag, String errorMessage, Throwable throwable) {
        if (LoggerHolder.instance.level.compareTo(LogLevel.ERROR) <= 0) {
            LoggerHolder.instance.printer.errorWithThrowable(tag, errorMessage, throwable);
        }
    }

    public static void info(String tag, String message) {
        if (LoggerHolder.instance.level.compareTo(LogLevel.INFO) <= 0) {
            LoggerHolder.instance.printer.info(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (LoggerHolder.instance.level.compareTo(LogLevel.DEBUG) <= 0) {
            LoggerHolder.instance.printer.debug(tag, message);
        }
    }
}
