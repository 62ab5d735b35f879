package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

/**
 * One message from the page as a Java method of the bridge receives it: type ("call" or "event"), callback
 * id, func, params, JS SDK version.
 */
public class BridgeMessage {
    public String type;
    public String callbackId;
    public String func;
    public JSONObject params;
    public int version;
}
