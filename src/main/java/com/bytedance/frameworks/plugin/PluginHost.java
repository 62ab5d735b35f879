package com.bytedance.frameworks.plugin;

/**
 * Static registry for collaborators the host application provides to the
 * plugin framework.
 *
 * <p>An unset collaborator is {@code null}; callers check for that before
 * using it.
 */
public class PluginHost {

    private static PluginReportSink reporter;

    private static PluginLoadListener loadListener;

    private static PluginMessageHandler messageHandler;

    private static boolean enabled = true;

    /**
     * Install the reporting sink used for plugin lifecycle events.
     *
     * @param reporter the sink, or {@code null}
     */
    public static void setReporter(PluginReportSink reporter) {
        // Passing null removes the sink, and PluginReportHelper then falls back to broadcasts
        // where it has one.
        PluginHost.reporter = reporter;
    }

    /**
     * Adds a listener of plugin events: it becomes the reporting sink, next to (after) the sink
     * that is already installed.
     */
    public static synchronized void addInstallListener(final PluginInstallListener listener) {
        if (listener == null) {
            return;
        }
        final PluginReportSink previous = PluginHost.reporter;
        if (previous == null) {
            PluginHost.reporter = listener;
            return;
        }
        PluginHost.reporter = new PluginReportSink() {
            @Override
            public void report(int type, int status, String msg, String apkPath, String packageName, int versionCode) {
                previous.report(type, status, msg, apkPath, packageName, versionCode);
                listener.report(type, status, msg, apkPath, packageName, versionCode);
            }
        };
    }

    /**
     * @return the current reporting sink, or {@code null} if none is installed
     */
    public static PluginReportSink getReporter() {
        return PluginHost.reporter;
    }

    /**
     * Whether the plugin framework is enabled. The default is {@code true}.
     *
     * @return {@code true} if the plugin framework is enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null while no listener is installed, so callers must check first.
     */
    public static PluginLoadListener getLoadListener() {
        return loadListener;
    }

    /**
     * Returns null while no handler is installed, so callers must check first.
     */
    public static PluginMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
