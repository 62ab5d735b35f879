package com.bytedance.ies.api;

import com.bytedance.ies.api.exceptions.local.JSONParseException;

/** JsonParser's object mapping under the name fromJson. */
public class JsonUtils extends JsonParser {

    public static <T> T fromJson(String text, Class<T> type) throws JSONParseException {
        return parseObject(text, type);
    }
}
