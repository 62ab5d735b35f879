package com.ss.android.newmedia;

/**
 * The text a screen shows for a request thread's error code (ApiErrorHelper's codes: 12 no network,
 * 13 timeout, 14 other network failure, 15 the server answered with an error status, else unknown).
 */
public final class NetworkErrors {
    private NetworkErrors() {
    }

    /** The string resource of the error code. */
    public static int getErrorMessage(int errorCode) {
        switch (errorCode) {
            case ApiErrorHelper.ERROR_NO_NETWORK:
                return R.string.ss_error_no_connections;
            case ApiErrorHelper.ERROR_TIMEOUT:
                return R.string.ss_error_network_timeout;
            case ApiErrorHelper.ERROR_NETWORK:
                return R.string.ss_error_network_error;
            case ApiErrorHelper.ERROR_SERVER:
                return R.string.ss_error_server_error;
            default:
                return R.string.ss_error_unknown;
        }
    }
}
