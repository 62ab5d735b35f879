/*
 * Reads an API boolean field leniently by passing the call straight to JsonCommonParams.
 */
package com.ss.android.common;

import org.json.JSONObject;

/** Reads the API's fields (see JsonCommonParams). */
public final class JsonHelper {
    private JsonHelper() {
    }

    /**
     * A missing or null field gives defValue, and numeric text such as "0" counts as false.
     */
    public static boolean optBoolean(JSONObject json, String key, boolean defValue) {
        return JsonCommonParams.optBoolean(json, key, defValue);
    }
}
