/*
 * Wraps fastjson's object and list binding so that any failure surfaces as JSONParseException with
 * code -5.
 */
package com.bytedance.ies.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.ies.api.exceptions.local.JSONParseException;

import java.util.List;

public class JsonParser {

    public static final <T> T parseObject(String text, Class<T> objType) throws JSONParseException {
        try {
            return JSONObject.parseObject(text, objType);

        } catch (Throwable t) {
            // Catching Throwable also converts Errors raised during binding, and the cause is kept
            // for diagnosis.
            throw new JSONParseException(t);
        }
    }

    public static final <T> List<T> parseArray(String text, Class<T> type)
        throws JSONParseException {
        try {
            return JSONArray.parseArray(text, type);

        } catch (Throwable t) {
            throw new JSONParseException(t);
        }
    }
}
