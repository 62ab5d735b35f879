package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

/**
 * One message from the page: its type ("call" or "event"), the method (func), its params, the
 * callback id the answer goes back to, and the page's JS SDK version. A handler that answers
 * later by itself clears needCallback.
 */
public class JsMessage extends h {
    public String type;
    public String callbackId;
    public String func;
    public JSONObject params;
    public int version;
    /** The params under the name some handlers read. */
    public JSONObject data;
    public boolean needCallback = true;

    public JsMessage() {
    }

    JsMessage(String type, String callbackId, String func, JSONObject params, int version) {
        this.type = this.a = type;
        this.callbackId = this.b = callbackId;
        this.func = this.c = func;
        this.params = this.d = this.data = params;
        this.version = this.e = version;
    }
}
