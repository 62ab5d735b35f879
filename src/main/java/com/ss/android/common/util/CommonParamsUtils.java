package com.ss.android.common.util;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import java.util.Map;

/** The app's common request params for a web page's request. */
public final class CommonParamsUtils {
    private CommonParamsUtils() {
    }

    public static void putCommonParams(Context context, Map<String, String> params) {
        AppLog.putCommonParams(params);
    }
}
