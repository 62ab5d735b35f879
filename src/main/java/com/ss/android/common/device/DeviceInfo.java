package com.ss.android.common.device;

import com.ss.android.common.applog.AppLog;

/** What the crash reports name this install by. */
public class DeviceInfo {

    /** The app log's id of this device (the same whether or not a user is signed in). */
    public static String getUserIdentifier() {
        return AppLog.getDeviceId();
    }
}
