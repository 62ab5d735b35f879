package com.ss.android.newmedia;

import android.content.Context;

import com.bytedance.common.utility.CommonHttpException;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.client.HttpResponseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Turns a failed request into the error code that the request threads report: 12 no network,
 * 13 timeout, 14 other network failure (13 and 14 are worth a retry), 15 the server answered with
 * an error status, 18 anything else (e.g. a reply that does not parse).
 */
public class ApiErrorHelper {
    public static final int ERROR_NO_NETWORK = 12;
    public static final int ERROR_TIMEOUT = 13;
    public static final int ERROR_NETWORK = 14;
    public static final int ERROR_SERVER = 15;
    public static final int ERROR_UNKNOWN = 18;

    public static int getErrorCode(Context context, Throwable t) {
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            return ERROR_NO_NETWORK;
        }
        if (t instanceof SocketTimeoutException) {
            return ERROR_TIMEOUT;
        }
        if (t instanceof HttpResponseException || t instanceof CommonHttpException) {
            return ERROR_SERVER;
        }
        if (t instanceof IOException) {
            return ERROR_NETWORK;
        }
        return ERROR_UNKNOWN;
    }
}
