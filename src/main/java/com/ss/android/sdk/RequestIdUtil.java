package com.ss.android.sdk;

import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids of list requests, so that what a list shows can be told apart by the request that loaded
 * it: a request gets a key sent as "req_key", its id is the key's text, and a loaded answer
 * carries its id as "request_id" (or "req_id").
 */
public class RequestIdUtil {
    private static final AtomicLong sNextKey = new AtomicLong(System.currentTimeMillis());

    /** Adds a new key to the request and returns it. */
    public static long attachRequestId(UrlBuilder urlBuilder) {
        long key = sNextKey.incrementAndGet();
        urlBuilder.addParam("req_key", key);
        return key;
    }

    public static String formatRequestId(long key) {
        return String.valueOf(key);
    }

    /** The request id of a loaded answer (its JSON, or the JSON text); "" when it has none. */
    public static String extractRequestId(Object requestInfo) {
        JSONObject json = null;
        if (requestInfo instanceof JSONObject) {
            json = (JSONObject) requestInfo;
        } else if (requestInfo instanceof String) {
            try {
                json = new JSONObject((String) requestInfo);
            } catch (Exception e) {
                return (String) requestInfo;
            }
        }
        if (json == null) {
            return "";
        }
        String id = json.optString("request_id", "");
        return id.length() > 0 ? id : json.optString("req_id", "");
    }

    public static String getRequestId(Object requestInfo) {
        return extractRequestId(requestInfo);
    }
}
