/*
 * Finds this process's name by matching its pid against the running app processes, then compares
 * that name with the package name. A missing context, no matching entry or any lookup failure
 * yields no name, and then both checks answer false.
 */
package com.bytedance.frameworks.plugin.env;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Tells which of the app's processes this is, by its process name suffix. */
public class PluginEnvCheck {

    /**
     * Returns null when the context is null, when the activity manager or its process list is
     * unavailable, when no entry has this pid, or when any call throws.
     */
    static String processName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** The main process or a plugin process (name "<package>:plugin..."). */
    public static boolean isPluginProcess(Context context) {
        // A null name covers a null context too, so the context is only dereferenced below once a
        // name was found.
        String name = processName(context);
        if (name == null) {
            return false;
        }
        String pkg = context.getPackageName();
        // Example for package "com.app": "com.app" and "com.app:plugin1" give true, "com.app:push"
        // gives false.
        return name.equals(pkg) || name.startsWith(pkg + ":plugin");
    }

    /** The cloud-service process (name "<package>:ocloud"). */
    public static boolean isOcloudProcess(Context context) {
        String name = processName(context);
        // Only an exact match counts, so a name such as "com.app:ocloud2" gives false.
        return name != null && name.equals(context.getPackageName() + ":ocloud");
    }
}
