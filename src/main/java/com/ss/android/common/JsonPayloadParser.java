package com.ss.android.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads the JSON object a push SDK hands over as bytes (UTF-8 text). */
public final class JsonPayloadParser {
    private JsonPayloadParser() {
    }

    /**
     * @param quiet when true a missing or malformed payload gives null; otherwise it throws
     */
    public static JSONObject parse(byte[] payload, boolean quiet) throws JSONException {
        if (payload == null || payload.length == 0) {
            if (quiet) {
                return null;
            }
            throw new JSONException("empty payload");
        }
        try {
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            if (quiet) {
                return null;
            }
            throw e;
        }
    }
}
