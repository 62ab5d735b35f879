/*
 * Lets a host implement the app log under its own method names: each AppLog2 call goes to the
 * matching host method with unchanged arguments, and getDid returns the device id.
 */
package com.ss.android.ies.live.sdk.app;

/** A host's app log written against its own names; the SDK's names reach them. */
public interface AppLogBridge extends AppLog2 {
    String appendUrlParams(String link, boolean disableGzip);

    int handleRequestException(Throwable inner, String[] stackTrace);

    void appendParams(StringBuilder sb, boolean disableGzip);

    @Override
    default String getDid() {
        // The debug panel's id is the same value getDeviceId returns.
        return getDeviceId();
    }

    @Override
    default String addCommonParams(String url, boolean disableGzip) {
        return appendUrlParams(url, disableGzip);
    }

    @Override
    default void appendCommonParams(StringBuilder sb, boolean disableGzip) {
        appendParams(sb, disableGzip);
    }

    @Override
    default int getErrorCode(Throwable throwable, String[] stackTrace) {
        return handleRequestException(throwable, stackTrace);
    }
}
