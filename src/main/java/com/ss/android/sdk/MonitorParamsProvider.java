/*
 * Gives monitoring a new map of the common app-log parameters, filled by
 * AppLogUrls.putCommonParams, on each call.
 */
package com.ss.android.sdk;

import com.bytedance.framwork.core.monitor.params.CommonParamsProvider;
import com.ss.android.common.applog.AppLogUrls;

import java.util.HashMap;
import java.util.Map;

public final class MonitorParamsProvider implements CommonParamsProvider {
    MonitorParamsProvider() {
    }

    @Override
    public Map<String, String> getMonitorParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        AppLogUrls.putCommonParams(params, true);
        return params;
    }
}
