/*
 * Sends plugin lifecycle events to the reporter installed in PluginHost. When no reporter is
 * installed, most methods instead broadcast an ACTION_REPORTER intent limited to the application's
 * own package. Type codes are fixed per method: 1 for status, 2 for version, 3 for failure and 100
 * for messages. The fallback needs PluginApplication's static context to be set.
 */
package com.bytedance.frameworks.plugin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

public class PluginReportHelper {

    /**
     * The reporter gets apkpath in the packageName position with a null apkPath. The broadcast
     * stores apkpath under "packageName" and carries no status.
     */
    public static void reportEvent(int level, int status, String msg, String apkpath, int versionCode) {
        if (PluginHost.getReporter() != null) {
            PluginHost.getReporter().report(level, status, msg, null, apkpath, versionCode);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.bytedance.frameworks.plugin.ACTION_REPORTER");
            Bundle bundle = new Bundle();
            bundle.putInt("type", level);
            bundle.putString("msg", msg);
            bundle.putString("packageName", apkpath);
            bundle.putInt("versionCode", versionCode);
            intent.putExtras(bundle);
            intent.setPackage(PluginApplication.getContext().getPackageName());
            PluginApplication.getContext().sendBroadcast(intent);
        }
    }

    public static void reportMessage(int level, String msg, int versionCode, String apkpath) {
        if (PluginHost.getReporter() != null) {
            // Arguments are remapped: level becomes status, apkpath becomes msg and msg becomes
            // packageName. With no reporter nothing is sent.
            PluginHost.getReporter().report(100, level, apkpath, null, msg, versionCode);
        }
    }

    public static void reportPluginStatus(String apkPath, int status, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.bytedance.frameworks.plugin.ACTION_REPORTER");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("status", status);
        bundle.putString("msg", msg);
        bundle.putString("apkPath", apkPath);

        // If the archive cannot be parsed this returns null, leaving pkgName null and versionCode
        // -1 and keeping those keys out of the bundle.
        PackageInfo pkgInfo = PluginApplication.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        String pkgName = null;
        int versionCode = -1;
        if (pkgInfo != null) {
            pkgName = pkgInfo.packageName;
            versionCode = pkgInfo.versionCode;
            bundle.putString("packageName", pkgName);
            bundle.putInt("versionCode", versionCode);
        }
        intent.putExtras(bundle);
        intent.setPackage(PluginApplication.getContext().getPackageName());

        // The intent is always built, but it is only sent when no reporter is installed.
        if (PluginHost.getReporter() != null) {
            PluginHost.getReporter().report(1, status, msg, apkPath, pkgName, versionCode);
        } else {
            PluginApplication.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Same flow as reportPluginStatus, except the type is 3.
     */
    public static void reportPluginFailure(String apkPath, int status, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.bytedance.frameworks.plugin.ACTION_REPORTER");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putInt("status", status);
        bundle.putString("msg", msg);
        bundle.putString("apkPath", apkPath);

        PackageInfo pkgInfo = PluginApplication.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        String pkgName = null;
        int versionCode = -1;
        if (pkgInfo != null) {
            pkgName = pkgInfo.packageName;
            versionCode = pkgInfo.versionCode;
            bundle.putString("packageName", pkgName);
            bundle.putInt("versionCode", versionCode);
        }
        intent.putExtras(bundle);
        intent.setPackage(PluginApplication.getContext().getPackageName());
        if (PluginHost.getReporter() != null) {
            PluginHost.getReporter().report(3, status, msg, apkPath, pkgName, versionCode);
        } else {
            PluginApplication.getContext().sendBroadcast(intent);
        }
    }

    public static void reportVersion(String pkgName, int versionCode) {
        Intent intent = new Intent();
        intent.setAction("com.bytedance.frameworks.plugin.ACTION_REPORTER");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("packageName", pkgName);
        bundle.putInt("versionCode", versionCode);
        intent.putExtras(bundle);
        intent.setPackage(PluginApplication.getContext().getPackageName());
        if (PluginHost.getReporter() != null) {
            // Version events carry status -1 and no message or path.
            PluginHost.getReporter().report(2, -1, null, null, pkgName, versionCode);
        } else {
            PluginApplication.getContext().sendBroadcast(intent);
        }
    }
}
