package com.ss.android.ies.live.sdk.app;

/** The host's app log as the live SDK uses it: device id, common request params, error codes. */
public interface AppLog2 {
    String getDeviceId();

    /** The device id as shown on the debug panel. */
    String getDid();

    /** The url with the app's common params added. */
    String addCommonParams(String url, boolean disableGzip);

    /** Appends the app's common params (as a query string) to sb. */
    void appendCommonParams(StringBuilder sb, boolean disableGzip);

    /** The app log's error code for a failed request. */
    int getErrorCode(Throwable throwable, String[] stackTrace);
}
