package com.ss.android.common.http;

/**
 * The cookie side of the app's HTTP clients, held next to the client in
 * com.bytedance.ies.http.config.HttpConfig (its only user, which reads none of its members).
 */
public interface CookieClient {
}
