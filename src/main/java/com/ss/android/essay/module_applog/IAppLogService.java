/*
 * Declares the app-log service contract; the ServiceImpl annotation names AppLogModule as the
 * supplying module, and that module registers AppLogServiceImpl for this interface.
 * AppLogServiceImpl sets up its listener, channel, version and HTTP client in init, so init comes
 * before start and the event calls.
 */
package com.ss.android.essay.module_applog;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.common.AppContext;

import java.util.Map;

import org.json.JSONObject;

@com.bytedance.ies.sm.service.ServiceImpl(className = "com.ss.android.essay.module_applog.AppLogModule", packageName = "com.ss.android.essay.module_applog")
public interface IAppLogService {
    /**
     * 初始化AppLog
     */
    void init(Context context, AppContext config);

    /**
     * In AppLogServiceImpl each onEvent variant maps to the matching MobClickCombiner.onEvent
     * overload, with source and serverId passed through unchanged.
     */
    void onEventWithLabelAndExtra(Context context, String tagKey, String label, String labelKey,
                                  long source, long serverId, JSONObject extraMap);

    void onEventWithLabel(Context context, String tagKey, String label, String labelKey, long source, long serverId);

    void onEventWithDurationAndExtra(Context context, String tagKey, String label,
                                     long source, long serverId, JSONObject param);

    void onEvent(Context context, String string, String bindVal);

    void onEventWithDuration(Context context, String string, String bindVal, long source, long serverId);

    /**
     * 发送事件
     */
    void sendJsonEvent(String event, JSONObject paramsJson);


    /**
     * AppLogServiceImpl copies the Bundle into a JSONObject, skipping values JSON rejects, and
     * sends a null Bundle as an empty object.
     */
    void sendBundleEvent(String event, Bundle params);

    /**
     * 获取AppLog的deviceId
     */
    String getDeviceId();

    /**
     * 获取AppLog的服务器地址
     */
    String getServerUrl();

    String getBuildInfo();

    /**
     * 获取AppLog的UserId
     */
    String getUserId();

    /**
     * 获取AppLog的ClientTime
     */
    long getClientTime();

    /**
     * 设置额外参数
     */
    void setExtraParams(Map<String, String> param, boolean filter);

    /**
     * AppLogServiceImpl returns one global flag whatever eventName is.
     */
    boolean isEventEnabled(String eventName);

    /**
     * AppLogServiceImpl always returns null, so callers fall back to their own defaults.
     */
    String getConfigValue(String key, boolean defValue);

    void start(Context context);

    void flush();
}
