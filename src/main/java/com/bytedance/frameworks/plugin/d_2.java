package com.bytedance.frameworks.plugin;

/** PluginReportHelper under its short name: a = reportEvent. */
public class d_2 {

    public static void a(int level, int status, String msg, String apkPath, int versionCode) {
        PluginReportHelper.reportEvent(level, status, msg, apkPath, versionCode);
    }
}
