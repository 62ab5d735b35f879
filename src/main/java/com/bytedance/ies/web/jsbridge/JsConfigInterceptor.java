package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

import java.util.List;

/**
 * The app's side of the bridge: it answers the page's "config" call (which grants methods to the
 * page) and names the domains whose pages may call every method.
 */
public interface JsConfigInterceptor {
    boolean isConfigRequest(JsMessage invocation);

    void handleJsCall(JsMessage invocation, JSONObject result, String url, JsConfigCallback callback);

    List<String> getTrustedDomains();
}
