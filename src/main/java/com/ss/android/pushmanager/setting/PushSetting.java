package com.ss.android.pushmanager.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.pushmanager.PushConfig;
import com.ss.android.pushmanager.PushSettingStore;

/** The push settings of this install (kept in PushSettingStore's preferences). */
public class PushSetting {
    private static final PushSetting INSTANCE = new PushSetting();

    public static PushSetting getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context ctx = NetworkUtils.getAppContext();
        return ctx == null ? null : ctx.getSharedPreferences(PushSettingStore.SP_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key, String def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getString(key, def);
    }

    private static void put(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /** Brings the settings to the config's version (recorded; the push SDKs read it at start). */
    public void update(PushConfig config) {
        SharedPreferences sp = prefs();
        if (sp != null && config != null) {
            sp.edit().putInt("push_config_version", config.getVersion()).apply();
        }
    }

    /** The device id the push server knows this install by. */
    public String getDeviceId() {
        return AppLog.getServerDeviceId();
    }

    /** The push SDKs of this app, as the JSON array the register request sends. */
    public String getPushSdkJson() {
        return get("push_sdk", "[]");
    }

    public String getPushRegisterResults() {
        return get("push_register_results", "");
    }

    public void setPushRegisterResults(String results) {
        put("push_register_results", results);
    }
}
