package com.ss.android.common.util;

/** The package helpers of DownloadFileUtils under the name that some callers use. */
public class PackageUtils extends DownloadFileUtils {
    /** Whether the app is installed: by its package name, else by the package of its apk file. */
    public static boolean isInstalledApp(String packageName, String apkPath) {
        android.content.Context ctx = NetworkUtils.getAppContext();
        if (packageName != null && !packageName.isEmpty()) {
            return isAppInstalled(ctx, packageName);
        }
        return isApkInstalled(ctx, apkPath);
    }

    public static boolean isPackageInstalled(android.content.Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }
}
