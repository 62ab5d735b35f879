package com.bytedance.frameworks.plugin;

/**
 * Hook through which the framework emits plugin lifecycle events to the host.
 *
 * <p>The host installs an implementation, e.g.
 * <pre>{@code
 * PluginHost.setReporter(new PluginReportSink() {
 *     &#64;Override
 *     public void report(int type, int status, String msg, String apkPath,
 *                        String packageName, int versionCode) {
 *         // forward to the host's metrics pipeline
 *     }
 * });
 * }</pre>
 *
 * <p>When no reporter is installed, {@link PluginReportHelper} falls back to
 * a broadcast for most events.
 */
public interface PluginReportSink {

    /**
     * Emit a plugin lifecycle event.
     *
     * @param type category of the event
     * @param status outcome code
     * @param msg message text
     * @param apkPath path of the APK associated with the event, if any
     * @param packageName package name of the plugin
     * @param versionCode version code of the plugin
     */
    void report(int type, int status, String msg, String apkPath,
                String packageName, int versionCode);
}
