package com.ss.android.common;

import org.json.JSONObject;

/**
 * A background thread that calls one JSON API (see JsonApiThread), with the helpers that read the
 * API's common fields.
 */
public class JsonCommonParams extends JsonApiThread {
    public JsonCommonParams() {
        super();
    }

    public JsonCommonParams(String name) {
        super(name);
    }

    /**
     * Whether an API that reports a numeric status succeeded: "status_code" 0, or, when it has no
     * status code, "message" "success".
     */
    public static boolean isApiSuccess(JSONObject json) {
        if (json == null) {
            return false;
        }
        if (json.has("status_code")) {
            return json.optInt("status_code", -1) == 0;
        }
        return isSuccess(json);
    }

    /** A boolean field that the server may send as true/false, as a number (non-zero) or as text. */
    public static boolean optBoolean(JSONObject json, String key, boolean defValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defValue;
        }
        Object v = json.opt(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = String.valueOf(v).trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        try {
            return Integer.parseInt(s) != 0;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
