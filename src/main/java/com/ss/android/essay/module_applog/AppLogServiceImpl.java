package com.ss.android.essay.module_applog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.common.utility.i;
import com.bytedance.frameworks.baselib.network.http.util.e;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.y;
import com.ss.android.common.b_2;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.newmedia.app.x;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class AppLogServiceImpl implements IAppLogService {

    private b_2 appConfig;
    private MobClickCombiner.a umengListener = new UmengEventListener(this);
    private static long lastOnlineConfigTime = 0;
    private static boolean initialized = false;

    AppLogServiceImpl() {

    }

    @Override
    public void init(Context context, b_2 config) {
        appConfig = config;
        AppLog.a(config);
        AppLog.c(appConfig.g());
        AppLog.a(appConfig.l());
        AppLog.d(x.a(context).a("release_build", ""));
        MobClickCombiner.setUmengAgent(umengListener);
        MobClickCombiner.setUmengChannel(config.f());
        MobClickCombiner.setVersionInfo(config.d(), config.h());
        i.a(new AppLogHttpClient());
        boolean isMainProcess = e.a(context);
        if (!isMainProcess) {
            // 非主进程
            AppLog.b(context);
        }
    }

    @Override
    public void start(Context context) {

        if (!initialized) {
            MobClickCombiner.init(appConfig.c(), context, "", false);
            boolean isMainProcess = e.a(context);
            if (isMainProcess) {
                //只在主进程启动
                AppLog.a(context);
            }
            initialized = true;
        }

        AppLog.f(context);

        // ---------------------------------- Umeng Service --------------------------------------

        long time = System.currentTimeMillis();
        if (time - lastOnlineConfigTime > 3600 * 2 * 1000) {
            MobclickAgent.updateOnlineConfig(context);
            lastOnlineConfigTime = time;
        }

    }

    @Override
    public void onEventWithLabelAndExtra(Context context, String tagKey, String label, String labelKey,
                                         long source, long serverId, JSONObject extraMap) {
        MobClickCombiner.onEvent(context, tagKey, label, labelKey, source, serverId, extraMap);
    }

    @Override
    public void onEventWithLabel(Context context, String tagKey, String label, String labelKey,
                                 long source, long serverId) {
        MobClickCombiner.onEvent(context, tagKey, label, labelKey, source, serverId);
    }

    @Override
    public void onEventWithDurationAndExtra(Context context, String tagKey, String label,
                                            long source, long serverId, JSONObject jsonObject) {

        MobClickCombiner.onEvent(context, tagKey, label, source, serverId, jsonObject);
    }

    @Override
    public void onEvent(Context context, String string, String bindVal) {
        MobClickCombiner.onEvent(context, string, bindVal);
    }

    @Override
    public void onEventWithDuration(Context context, String string, String bindVal, long source, long serverId) {
        MobClickCombiner.onEvent(context, string, bindVal, source, serverId);
    }

    @Override
    public void sendJsonEvent(String event, JSONObject paramsJson) {
        com.ss.android.common.lib.a.a(event, paramsJson);
    }

    @Override
    public void sendBundleEvent(String event, Bundle params) {
        com.ss.android.common.lib.a.a(event, params);
    }

    @Override
    public String getDeviceId() {
        return AppLog.f();
    }

    @Override
    public String getServerUrl() {
        return AppLog.b();
    }

    @Override
    public String getBuildInfo() {
        StringBuilder imsiSb = new StringBuilder();
        try {
            imsiSb.append(com.ss.android.newmedia.message.c.a_4.e()).append(Build.VERSION.INCREMENTAL);
        } catch (Exception e) {}
        return imsiSb.toString();
    }

    @Override
    public String getUserId() {
        return AppLog.e();
    }

    @Override
    public long getClientTime() {
        return AppLog.c();
    }


    @Override
    public boolean isEventEnabled(String eventName) {
        return AppLog.a(eventName);
    }

    @Override
    public void setExtraParams(Map<String, String> param, boolean filter) {
        y.a(param, filter);
    }

    @Override
    public String getConfigValue(String key, boolean defValue) {
        return AppLog.a(key, defValue);
    }

    @Override
    public void flush() {
        AppLog.q();
    }
}
