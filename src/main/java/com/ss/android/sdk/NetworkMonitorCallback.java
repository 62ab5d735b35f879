/*
 * Reports API outcomes to EssayMonitor. A success becomes an SLA entry with code 200. An error
 * becomes both an API-error entry and an SLA entry, using the status code taken from the error.
 * Success also passes the URL to LocalRequestTags.
 */
package com.ss.android.sdk;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.NetworkErrors;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseAppData;

public final class NetworkMonitorCallback implements NetworkUtils.ApiMonitor {
    public NetworkMonitorCallback() {
    }

    @Override
    public boolean isTtMonitorEnabled() {
        return BaseAppData.inst().isEnableTTmonitor();
    }

    @Override
    public void onApiSuccess(long startTime, long duration, String host, String url, NetworkUtils.RequestStat stat) {
        // The slot starts empty, so when stat is present its remote IP is always what gets
        // reported.
        String[] netType = new String[1];
        int code = 200;
        if (StringUtils.isEmpty(netType[0]) && stat != null) {
            netType[0] = stat.remoteIp;
        }
        EssayMonitor.monitorSLA(startTime, duration, host, netType[0], url, code, null);
        // The URL is stored as its own response under its local_request_tag value, if it has one.
        LocalRequestTags.registerLocalResponse(url, url);
    }

    @Override
    public void onApiError(long startTime, long duration, String host, String url, NetworkUtils.RequestStat stat, Throwable error) {
        String[] exception = new String[1];
        // When getStatusCode leaves the message slot empty, the remote IP from stat takes its
        // place.
        int statusCode = NetworkErrors.getStatusCode(error, exception);
        if (StringUtils.isEmpty(exception[0]) && stat != null) {
            exception[0] = stat.remoteIp;
        }
        EssayMonitor.monitorApiError(startTime, duration, host, exception[0], url, statusCode, null);
        EssayMonitor.monitorSLA(startTime, duration, host, exception[0], url, statusCode, null);
    }
}
