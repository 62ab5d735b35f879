package com.bytedance.frameworks.baselib.network.http.impl;

import java.net.CookiePolicy;

/** Settings of the HTTP layer's local cookie store. */
public class HttpConfig {
    /** The local store keeps every cookie the servers set (as the WebView jar does). */
    public static final CookiePolicy COOKIE_POLICY = CookiePolicy.ACCEPT_ALL;
}
