package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

/** A Java method the page may call; it fills result, which goes back to the page. */
public interface JsMethod {
    default void call(JsMessage msg, JSONObject result) throws Exception {
        handle(msg, result);
    }

    default void handle(JsMessage msg, JSONObject result) throws Exception {
        call(msg, result);
    }
}
