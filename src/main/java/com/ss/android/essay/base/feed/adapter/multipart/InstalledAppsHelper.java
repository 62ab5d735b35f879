package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ss.android.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user installed on the device (not the system's), by package name: the diversion
 * query sends them so the server does not offer apps that are already there.
 */
public final class InstalledAppsHelper {

    private InstalledAppsHelper() {
    }

    /** The packages of the user's apps, or an empty list without an app context. */
    public static List<String> getInstalledPackages() {
        List<String> result = new ArrayList<String>();
        Context context = NetworkUtils.getAppContext();
        if (context == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages;
        try {
            packages = pm.getInstalledPackages(0);
        } catch (RuntimeException e) {
            return result;
        }
        for (PackageInfo info : packages) {
            ApplicationInfo app = info.applicationInfo;
            if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(info.packageName);
            }
        }
        return result;
    }
}
