package com.bytedance.frameworks.baselib.network.http.util;

import android.content.Context;

/** ProcessUtils under its short name: a = isMainProcess. */
public class e {

    public static boolean a(Context context) {
        return ProcessUtils.isMainProcess(context);
    }
}
