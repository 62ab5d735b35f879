package com.bytedance.ies.api;

import com.bytedance.ies.api.exceptions.local.JSONParseException;

import java.util.List;

/** JsonParser under the name the wallet and admin parsers use; parseList = parseArray. */
public class JsonConverter extends JsonParser {

    public static <T> List<T> parseList(String text, Class<T> type) throws JSONParseException {
        return parseArray(text, type);
    }
}
