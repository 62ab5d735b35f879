/*
 * Finds this process's name by matching its pid in the activity manager's running list, caches it,
 * and compares it with the package name.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Which process of the app this is. */
public class ProcessUtils {

    private static volatile String sProcessName;

    public static String getProcessName(Context context) {
        // Once found, the name is cached for the life of the process; a failed lookup is retried
        // on the next call, and a null context returns whatever is cached.
        if (sProcessName != null || context == null) {
            return sProcessName;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return sProcessName;
    }

    /** The main process is the one named like the package (an unknown name counts as main). */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // Example: package a.b running in process a.b:push gives false; when the lookup found
        // nothing, the result is true.
        return name == null || (context != null && name.equals(context.getPackageName()));
    }
}
