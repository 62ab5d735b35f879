package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

import java.util.List;

/** The answer to a page's "config" call: the methods the page may call from now on. */
public interface JsConfigCallback {
    void onConfigResult(List<String> callList, JsMessage invocation, JSONObject result);
}
