package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

/** A Java method the page may call: call(message, result) fills result, which goes back to the page. */
public interface BridgeMethod {
    void call(BridgeMessage msg, JSONObject result) throws Exception;
}
