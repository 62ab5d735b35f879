package com.bytedance.frameworks.plugin;

/**
 * Told about plugin install and resolve events (the fields of a PluginReportSink report, under
 * the listener's name for them).
 */
public interface PluginInstallListener extends PluginReportSink {

    void onPluginEvent(int event, int status, String reason, String apkPath, String packageName, int packageVersion);

    @Override
    default void report(int type, int status, String msg, String apkPath, String packageName, int versionCode) {
        onPluginEvent(type, status, msg, apkPath, packageName, versionCode);
    }
}
