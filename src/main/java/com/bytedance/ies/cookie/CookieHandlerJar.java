/*
 * Connects OkHttp's cookie handling to a java.net.CookieHandler, so OkHttp requests use the
 * cookies that the handler stores. Cookies from a response are turned into strings with
 * Cookie.toString and passed to the handler as one Set-Cookie header. For each request, the
 * handler's Cookie and Cookie2 headers are split on semicolons and parsed back into OkHttp
 * cookies. If the handler throws an IOException, the error is logged and the request or response
 * is treated as having no cookies.
 */
package com.bytedance.ies.cookie;

import android.text.TextUtils;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieHandlerJar implements CookieJar {

    private CookieHandler cookieHandler;

    private Pattern domainPattern = Pattern.compile("(?<=Domain=)([^;]*)", Pattern.CASE_INSENSITIVE);

    public CookieHandlerJar(CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (url == null) {
            return;
        }

        if (CollectionUtils.isEmpty(cookies)) {
            return;
        }

        List<String> cookieStr = new ArrayList<>();
        for (Cookie cookie : cookies) {
            cookieStr.add(cookie.toString());
        }

        // All cookies go under one "Set-Cookie" key, which is the header-map shape that
        // CookieHandler.put reads.
        Map<String, List<String>> cookieMap = Collections.singletonMap("Set-Cookie", cookieStr);
        try {
            cookieHandler.put(url.uri(), cookieMap);
        } catch (IOException e) {
            Logger.d("SSCookieJar", "Saving cookies failed for " + url, e);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        if (url == null) {
            return Collections.emptyList();
        }

        // An empty map of request headers is passed, so the handler adds nothing from existing
        // headers and only supplies its stored cookies for this URI.
        Map<String, List<String>> headers = Collections.emptyMap();
        try {
            headers = cookieHandler.get(url.uri(), headers);
        } catch (IOException e) {
            Logger.d("SSCookieJar", "Loading cookies failed for " + url, e);
            return Collections.emptyList();
        }

        if (headers == null || headers.isEmpty()) {
            return Collections.emptyList();
        }

        List<Cookie> cookies = null;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String cookieName = entry.getKey();
            // Header names are compared case-insensitively, and any key other than Cookie or
            // Cookie2 is skipped.
            if (!"Cookie".equalsIgnoreCase(cookieName) && !"Cookie2".equalsIgnoreCase(cookieName)) {
                continue;
            }

            if (!entry.getValue().isEmpty()) {
                for (String cookieStr : entry.getValue()) {
                    if (cookies == null) {
                        cookies = new ArrayList<>();
                    }
                    cookies.addAll(parseCookies(url, cookieStr));
                }
            }
        }

        // The list is created only when a matching header has values, so in every other case an
        // empty list is returned.
        return cookies != null ? Collections.unmodifiableList(cookies) : Collections.<Cookie>emptyList();
    }

    // Splits a "Cookie" header value into its individual cookies.
    private List<Cookie> parseCookies(HttpUrl url, String cookieStr) {
        List<Cookie> cookies;
        if (TextUtils.isEmpty(cookieStr)) {
            cookies = Collections.emptyList();
        } else {
            cookies = new ArrayList<>();
            // For example, "a=1; b=2" is split into "a=1" and " b=2". Each piece is parsed on its
            // own against the request URL, and any piece that Cookie.parse rejects by returning
            // null is dropped.
            String[] strings = cookieStr.split(";");
            for (int i = 0; i < strings.length; i++) {
                Cookie cookie = Cookie.parse(url, strings[i]);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }

        }
        return cookies;
    }
}
