package com.bytedance.ies.http.config;

import com.ss.android.common.http.CookieClient;
import com.ss.android.common.http.HttpClient;

/**
 * Process-wide holders with no synchronization. Each getter returns null until its setter has run.
 */
public class HttpConfig {

    private static HttpClient httpClient;

    private static CookieClient cookieClient;

    public static void setHttpClient(HttpClient httpClient) {
        HttpConfig.httpClient = httpClient;
    }

    public static HttpClient getHttpClient() {
        return httpClient;
    }

    public static CookieClient getCookieClient() {
        return cookieClient;
    }

    public static void setCookieClient(CookieClient client) {
        cookieClient = client;
    }
}
