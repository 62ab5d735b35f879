package com.ss.android.common.util;

import com.ss.android.common.applog.AppLog;

/** The status code of a failed request (see AppLog.getErrorStatus); out[0] gets its description. */
public final class NetworkErrors {
    private NetworkErrors() {
    }

    public static int getStatusCode(Throwable error, String[] out) {
        return AppLog.getErrorStatus(error, out);
    }
}
