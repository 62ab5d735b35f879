package com.bytedance.frameworks.plugin;

/**
 * A buffer of plugin log lines: log() gathers lines, flush() hands them to the plugin monitor
 * (PluginMonitor, whose logger is the app's) and empties the buffer.
 */
public class PluginLogger {

    private static final PluginLogger INSTANCE = new PluginLogger();

    private final StringBuilder mBuffer = new StringBuilder();

    public static PluginLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String msg) {
        if (mBuffer.length() > 0) {
            mBuffer.append('\n');
        }
        mBuffer.append(msg);
    }

    public synchronized void flush() {
        if (mBuffer.length() == 0) {
            return;
        }
        String text = mBuffer.toString();
        mBuffer.setLength(0);
        PluginMonitor.getInstance().log(text);
    }
}
