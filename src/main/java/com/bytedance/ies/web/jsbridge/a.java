package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

/** The bridge under its short name: a(callbackId, result) answers a page's call. */
public abstract class a {
    public abstract void a(String callbackId, JSONObject result);
}
