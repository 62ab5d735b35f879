package com.ss.android.pushmanager.app;

import com.ss.android.common.applog.AppLog;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the push code knows of the app: its config and the common params of push requests. */
public class PushAppManager {
    private static final PushAppManager INSTANCE = new PushAppManager();
    private final Config config = new Config();

    public static PushAppManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /** The app's common request params (device, app and version ids). */
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        AppLog.putCommonParams(params);
        return params;
    }

    /** The app's push config. */
    public static class Config {
        /** The number of the app on the push server (its app id). */
        public int getNumber() {
            return AppLog.getAppId();
        }
    }
}
