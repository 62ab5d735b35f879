package com.bytedance.ies.web.jsbridge;

import org.json.JSONObject;

/**
 * One message from the page under its short field names: a = type ("call" or "event"),
 * b = callback id, c = func, d = params, e = JS SDK version.
 */
public class h {
    public String a;
    public String b;
    public String c;
    public JSONObject d;
    public int e;
}
