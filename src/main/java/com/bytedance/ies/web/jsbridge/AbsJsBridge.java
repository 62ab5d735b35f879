package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

/** The bridge as a method that answers later sees it: sendCallback(callbackId, result) answers a page's call. */
public abstract class AbsJsBridge {
    public abstract void sendCallback(String callbackId, JSONObject result);
}
