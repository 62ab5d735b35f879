package com.ss.android.newmedia.app;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server grants a web page's client id on one host: the bridge methods it may call
 * (callList) and the user data it may read (infoList, e.g. "device_id", "user_id").
 */
public class JsConfig {
    public final List<String> callList = new ArrayList<String>();
    public final List<String> infoList = new ArrayList<String>();

    /** The key under which a host's client id config is kept and reported. */
    public static String buildKey(String apiHost, String clientId) {
        return apiHost + "|" + clientId;
    }

    /** Reads {"call": [...], "info": [...]}; absent lists stay empty. */
    public static JsConfig fromJson(JSONObject json) {
        JsConfig config = new JsConfig();
        if (json != null) {
            addAll(json.optJSONArray("call"), config.callList);
            addAll(json.optJSONArray("info"), config.infoList);
        }
        return config;
    }

    private static void addAll(JSONArray array, List<String> out) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String value = array.optString(i, null);
            if (value != null && !value.isEmpty()) {
                out.add(value);
            }
        }
    }
}
