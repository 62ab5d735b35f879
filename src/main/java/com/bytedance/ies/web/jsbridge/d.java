package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

/** A Java method the page may call, under its short name: a(message, result). */
public interface d {
    void a(BridgeMessage msg, JSONObject result) throws Exception;
}
