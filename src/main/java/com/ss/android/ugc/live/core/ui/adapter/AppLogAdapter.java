/*
 * Hands the live SDK's AppLogBridge calls straight to the static AppLog methods of the same names,
 * passing every argument and result through unchanged, so the SDK gets the device id and request
 * parameters from the app's log module.
 */
package com.ss.android.ugc.live.core.ui.adapter;

import com.ss.android.common.applog.AppLog;
import com.ss.android.ies.live.sdk.app.AppLogBridge;

public class AppLogAdapter implements AppLogBridge {
    @Override
    public String getDeviceId() {
        return AppLog.getDeviceId();
    }

    @Override
    public String appendUrlParams(String link, boolean flag) {
        return AppLog.appendUrlParams(link, flag);
    }

    @Override
    public int handleRequestException(Throwable inner, String[] stackTrace) {
       return AppLog.handleRequestException(inner, stackTrace);
    }

    @Override
    public void appendParams(StringBuilder reason, boolean disableGzip) {
        AppLog.appendParams(reason, disableGzip);
    }
}
