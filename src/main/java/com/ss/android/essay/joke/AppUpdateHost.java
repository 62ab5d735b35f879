package com.ss.android.essay.joke;

import android.content.Context;

import com.bytedance.framwork.core.monitor.MonitorSender;
import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.mi_update.UpdateCallback;

import org.json.JSONObject;

/**
 * The app's side of its self-update (UpdateService.startUpdate at start): the app's name and
 * version, the device id the server gave, status reports to the monitor and events to the app log.
 */
public class AppUpdateHost implements UpdateCallback {

    private final AppContext app;

    public AppUpdateHost(AppContext app) {
        this.app = app;
    }

    @Override
    public String getAppName() {
        return app.getAppName();
    }

    @Override
    public String getAppVersion() {
        return app.getVersion();
    }

    @Override
    public String getDeviceId() {
        return AppLog.getServerDeviceId();
    }

    @Override
    public void reportStatus(String type, int value, JSONObject extra) {
        MonitorSender.monitorStatus(type, value, extra);
    }

    /** No spread of the checks is set for the app: each check runs at once. */
    @Override
    public long computeDelay(String indicator, String user, Context context, JSONObject extra) {
        return 0;
    }

    @Override
    public void logEvent(Context context, String tag, String label, long value, long extValue, JSONObject extra) {
        EventTracker.getInstance().onEvent(context, tag, label, value, extValue, extra);
    }
}
