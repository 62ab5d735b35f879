package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

/**
 * One message from the page: its type ("call" or "event"), the method (func), its params, the
 * callback id the answer goes back to, and the page's JS SDK version. A handler that answers
 * later by itself clears needCallback.
 */
public class JsMessage extends BridgeMessage {
    /** The params under the name some handlers read. */
    public JSONObject data;
    public boolean needCallback = true;

    public JsMessage() {
    }

    JsMessage(String type, String callbackId, String func, JSONObject params, int version) {
        this.type = type;
        this.callbackId = callbackId;
        this.func = func;
        this.params = this.data = params;
        this.version = version;
    }
}
