package com.ss.sys.ces.device;

import android.app.ActivityManager;
import android.content.Context;

/** The memory part of the device report: total and available RAM in bytes. */
class MemoryInfo {

    static String getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return "total=" + info.totalMem + ";avail=" + info.availMem;
    }
}
