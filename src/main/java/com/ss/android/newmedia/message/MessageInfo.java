package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The push settings of this device, kept in the "push_setting" preferences: whether
 * notifications are on, the push keys of the server settings (allow_off_alive,
 * use_sys_notification_style, ...) and the device they were last synced for.
 */
public class MessageInfo {
    static final String SP_NAME = "push_setting";
    static final String KEY_NOTIFY_ENABLED = "notify_enabled";
    static final String KEY_DEVICE_ID = "device_id";
    static final String KEY_SYS_NOTIFICATION_STYLE = "use_sys_notification_style";
    /** The server settings that belong to push, copied by tryUpdateSettings. */
    static final String[] PUSH_KEYS = {"allow_off_alive", "use_sys_notification_style", "shut_push_on_stop_service",
            "notify_fresh_period", "max_notify_count", "keep_notify_count", "allow_settings_notify_enable"};
    private static final String VERSION = "2.0.0";

    private static final MessageInfo INSTANCE = new MessageInfo();
    private Context mContext;

    public static MessageInfo getInstance() {
        return INSTANCE;
    }

    /** Where the settings live: the preferences of the app's context. */
    public static void init(Context context) {
        if (context != null) {
            INSTANCE.mContext = context.getApplicationContext();
        }
    }

    public static String getVersion() {
        return VERSION;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Records whether notifications are on, and for which device. */
    public static void updateNotifyEnabled(Context context, String deviceId, boolean enabled) {
        init(context);
        prefs(context).edit().putBoolean(KEY_NOTIFY_ENABLED, enabled)
                .putString(KEY_DEVICE_ID, deviceId == null ? "" : deviceId).apply();
    }

    /** Copies the push keys of the server settings; true when a stored value changed. */
    public static boolean tryUpdateSettings(JSONObject settings, Context context) {
        if (settings == null || context == null) {
            return false;
        }
        init(context);
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        boolean changed = false;
        for (String key : PUSH_KEYS) {
            if (!settings.has(key)) {
                continue;
            }
            int value = settings.optInt(key, settings.optBoolean(key) ? 1 : 0);
            if (!sp.contains(key) || sp.getInt(key, 0) != value) {
                editor.putInt(key, value);
                changed = true;
            }
        }
        if (changed) {
            editor.apply();
        }
        return changed;
    }

    /** Stores the given values (booleans and numbers as ints, the rest as text). */
    public void saveSettings(Context context, Map<String, Object> params) {
        if (context == null || params == null) {
            return;
        }
        init(context);
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                editor.putInt(e.getKey(), (Boolean) v ? 1 : 0);
            } else if (v instanceof Number) {
                editor.putInt(e.getKey(), ((Number) v).intValue());
            } else {
                editor.putString(e.getKey(), String.valueOf(v));
            }
        }
        editor.apply();
    }

    public boolean isSysNotificationStyleEnabled() {
        return mContext != null && prefs(mContext).getInt(KEY_SYS_NOTIFICATION_STYLE, 0) > 0;
    }

    /** All push settings as one object (empty before init). */
    public JSONObject getSettings() {
        JSONObject json = new JSONObject();
        if (mContext == null) {
            return json;
        }
        Map<String, ?> all = prefs(mContext).getAll();
        Iterator<? extends Map.Entry<String, ?>> it = all.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ?> e = it.next();
            try {
                json.put(e.getKey(), e.getValue());
            } catch (Exception ex) {
                // skipped
            }
        }
        return json;
    }
}
