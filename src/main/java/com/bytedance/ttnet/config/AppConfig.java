package com.bytedance.ttnet.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.bytedance.ttnet.TtNetInit;
import com.bytedance.ttnet.TtNetDepend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The TTNet app config: the config JSON the server sends (kept in the "ss_app_config" preferences)
 * and the API errors per host since the last config; the app (TtNetDepend) hears of each new
 * config.
 */
public class AppConfig {
    private static volatile AppConfig sInstance;

    private final Context context;
    private final Map<String, Integer> apiErrors = new HashMap<String, Integer>();

    private AppConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig(context);
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("ss_app_config", Context.MODE_PRIVATE);
    }

    /** Counts a failed API call against its host. */
    public synchronized void onApiError(String url) {
        String host = url != null ? Uri.parse(url).getHost() : null;
        if (host == null) {
            return;
        }
        Integer count = apiErrors.get(host);
        apiErrors.put(host, count == null ? 1 : count + 1);
    }

    public synchronized int getApiErrorCount(String host) {
        Integer count = apiErrors.get(host);
        return count == null ? 0 : count;
    }

    /** Keeps a new config from the server, clears the error counts and tells the app. */
    public void updateConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        prefs().edit().putString("app_config", config.toString()).apply();
        synchronized (this) {
            apiErrors.clear();
        }
        TtNetDepend depend = TtNetInit.getDepend();
        if (depend != null) {
            depend.onAppConfigUpdated(context, config);
        }
    }

    public JSONObject getConfig() {
        try {
            return new JSONObject(prefs().getString("app_config", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
