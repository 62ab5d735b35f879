/*
 * Process-wide static slots for the HTTP client and the cookie client. Each getter returns null
 * until its setter has been called, and a later set replaces the earlier value.
 */
package com.bytedance.ies.http.config;

import com.ss.android.common.http.CookieClient;
import com.ss.android.common.http.HttpClientBase;

public class HttpConfig {

    private static HttpClientBase httpClient;

    private static CookieClient cookieClient;

    public static void setHttpClient(HttpClientBase httpClient) {
        HttpConfig.httpClient = httpClient;
    }

    public static HttpClientBase getHttpClient() {
        return httpClient;
    }

    public static CookieClient getCookieClient() {
        return cookieClient;
    }

    public static void setCookieClient(CookieClient client) {
        cookieClient = client;
    }
}
