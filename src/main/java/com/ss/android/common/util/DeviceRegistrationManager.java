package com.ss.android.common.util;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import java.util.Map;

/** The ids that the server gave this device, for a web page's request. */
public final class DeviceRegistrationManager {
    private DeviceRegistrationManager() {
    }

    public static void fillDeviceIds(Context context, Map<String, String> params) {
        AppLog.getSsids(params);
    }
}
