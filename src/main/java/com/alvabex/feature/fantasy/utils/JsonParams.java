/*
 * Builds a JSONObject from alternating string keys and values: ("a","1","b","2") gives
 * {"a":"1","b":"2"}, while null, empty or odd-length input gives an empty object.
 */
package com.alvabex.feature.fantasy.utils;

import org.json.JSONObject;

public class JsonParams {
    public static JSONObject toJsonObject(String... kvs) {
        JSONObject result = new JSONObject();
        if (!(kvs == null || kvs.length <= 0 || kvs.length % 2 != 0)) {
            try {
                for (int i = 0; i < kvs.length; i += 2) {
                    result.put(kvs[i], kvs[i + 1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
