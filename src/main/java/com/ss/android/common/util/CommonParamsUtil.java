package com.ss.android.common.util;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import java.util.Map;

/** The ids of this device for a web page's request (device_id, install_id ...). */
public final class CommonParamsUtil {
    private CommonParamsUtil() {
    }

    public static void putDeviceParams(Context context, Map<String, String> params) {
        AppLog.getSsids(params);
    }
}
