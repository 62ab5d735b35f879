/*
 * Implements IAppLogService by forwarding to the app log library and to MobClickCombiner, which
 * reaches Umeng through UmengEventListener. init has to come first: it stores the AppContext,
 * hands it to AppLogInitializer, registers the listener, channel and version with
 * MobClickCombiner, and installs AppLogHttpClient as the shared network client. start then brings
 * up the app log once per process and refreshes Umeng's online config at most every two hours,
 * with the two static fields carrying that state across all instances. The event methods pass
 * their arguments straight on.
 */
package com.ss.android.essay.module_applog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.common.utility.SimpleNetworkClient;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogInitializer;
import com.ss.android.common.lib.EventLogger;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class AppLogServiceImpl implements IAppLogService {

    private AppContext appConfig;
    /**
     * Built with this instance so the listener can refer back to it; it only takes effect once
     * init registers it.
     */
    private MobClickCombiner.UmengAgent umengListener = new UmengEventListener(this);
    /**
     * Static so the two-hour throttle in start holds across every instance in the process;
     * starting at 0 makes the first start update.
     */
    private static long lastOnlineConfigTime = 0;
    /**
     * Set after the first start whether or not this is the main process, so no later start in the
     * same process repeats the check.
     */
    private static boolean initialized = false;

    AppLogServiceImpl() {

    }

    @Override
    public void init(Context context, AppContext config) {
        appConfig = config;
        AppLogInitializer.getInstance(context).setAppContext(config);
        MobClickCombiner.setUmengAgent(umengListener);
        MobClickCombiner.setUmengChannel(config.getChannel());
        MobClickCombiner.setVersionInfo(config.getVersion(), config.getVersionCode());
        // From here on, calls through SimpleNetworkClient's shared instance go to
        // AppLogHttpClient.
        SimpleNetworkClient.setInstance(new AppLogHttpClient());
        // The other processes' hand-over is the app log's own (com.ss.android.common.applog) in
        // this build.
    }

    @Override
    public void start(Context context) {

        // Only the first start in a process checks the process, and AppLogInitializer.init runs
        // only when it is the main one.
        if (!initialized) {
            boolean isMainProcess = DownloadFileUtils.isMainProcess(context);
            if (isMainProcess) {
                //只在主进程启动
                AppLogInitializer.getInstance(context).init();
            }
            initialized = true;
        }

        // Runs on every start in every process, after the one-time check.
        AppLog.getInstance(context);

        // ---------------------------------- Umeng Service --------------------------------------

        long time = System.currentTimeMillis();
        // 3600 * 2 * 1000 = 7,200,000 ms. With a start at t0 that updates, a start at t0 + 1 h
        // does nothing, one at exactly t0 + 2 h also does nothing because the test is strict, and
        // one at t0 + 2 h + 1 ms updates again.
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

        // Same shape as onEventWithLabel but without labelKey, carrying a JSON extra.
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
        EventLogger.onEvent(event, paramsJson);
    }

    @Override
    public void sendBundleEvent(String event, Bundle params) {
        JSONObject json = new JSONObject();
        // A null Bundle still sends the event, with an empty JSON object.
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    // Values go in as the Bundle returns them; JSONObject.put throws for values it
                    // rejects, such as non-finite doubles, and the catch drops only that key.
                    json.put(key, params.get(key));
                } catch (Exception e) {
                    // a key whose value JSON can't hold is left out
                }
            }
        }
        EventLogger.onEvent(event, json);
    }

    @Override
    public String getDeviceId() {
        return AppLog.getDeviceId();
    }

    @Override
    public String getServerUrl() {
        return AppLog.APP_LOG_URL;
    }

    @Override
    public String getBuildInfo() {
        // Build.DISPLAY and Build.VERSION.INCREMENTAL are joined with no separator; if reading
        // them throws, whatever was appended so far is returned.
        StringBuilder imsiSb = new StringBuilder();
        try {
            imsiSb.append(Build.DISPLAY).append(Build.VERSION.INCREMENTAL);
        } catch (Exception e) {}
        return imsiSb.toString();
    }

    @Override
    public String getUserId() {
        return AppLog.getUserId();
    }

    @Override
    public long getClientTime() {
        // Device wall-clock time in milliseconds since the epoch, read at each call.
        return System.currentTimeMillis();
    }


    @Override
    public boolean isEventEnabled(String eventName) {
        // eventName is not consulted: every name gets the same global AppLog.eventLogEnabled flag.
        return AppLog.eventLogEnabled;
    }

    /**
     * The filter flag is not used here.
     */
    @Override
    public void setExtraParams(Map<String, String> param, boolean filter) {
        // The common params of every request (ids, version, channel) go into param.
        AppLog.putCommonParams(param);
    }

    @Override
    public String getConfigValue(String key, boolean defValue) {
        // No server-side network config in this build: callers use their defaults.
        return null;
    }

    @Override
    public void flush() {
        AppLog.flush();
    }
}
