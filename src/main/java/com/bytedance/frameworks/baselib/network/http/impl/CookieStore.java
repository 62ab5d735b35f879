/*
 * Mirrors the in-memory cookie store into preferences: the constructor reloads saved cookies, and
 * each put rewrites the whole saved set. Each cookie is stored as one JSON string, with Max-Age
 * turned into an absolute expiry in milliseconds so a reload can work out how long is left.
 */
package com.bytedance.frameworks.baselib.network.http.impl;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP layer's own cookie jar: a java.net cookie manager whose cookies are also kept in the
 * app's preferences, so they outlive the process. get() answers the "Cookie" header for a URI,
 * put() takes a response's Set-Cookie headers.
 */
public class CookieStore extends CookieManager {

    private final AndroidHttpContext httpContext;

    /**
     * Keyed by identity because HttpCookie equality compares only name, domain and path, so a
     * newly set cookie with the same name would otherwise inherit the old cookie's expiry.
     */
    private Map<HttpCookie, Long> expiries = new IdentityHashMap<>();

    public CookieStore(AndroidHttpContext httpContext, CookiePolicy policy) {
        super(null, policy);
        this.httpContext = httpContext;
        load();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws java.io.IOException {
        // Parsing runs before save, so an IOException from the headers leaves the saved set
        // untouched.
        super.put(uri, responseHeaders);
        // sent back the way they came (name=value), also when Max-Age made java.net read them as version 1
        for (HttpCookie cookie : getCookieStore().getCookies()) {
            cookie.setVersion(0);
        }
        save();
    }

    private static String key(URI uri, HttpCookie cookie) {
        // Example: domain .a.test, path /, name sid gives ".a.test|/|sid"; a cookie without a
        // domain uses the URI host, and two cookies with equal keys overwrite each other.
        return (cookie.getDomain() != null ? cookie.getDomain() : uri.getHost()) + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    private synchronized void save() {
        if (httpContext == null || httpContext.getContext() == null) {
            return;
        }
        // Clearing first makes the saved set an exact copy of the live store, so removed or
        // replaced cookies do not linger.
        SharedPreferences.Editor editor = httpContext.getCookiePrefs().edit().clear();
        java.net.CookieStore store = getCookieStore();
        Map<HttpCookie, Long> seen = new IdentityHashMap<>();
        for (URI uri : store.getURIs()) {
            for (HttpCookie cookie : store.get(uri)) {
                // Expired cookies are left out here, so the next load never sees them.
                if (cookie.hasExpired()) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("uri", uri.toString());
                    json.put("name", cookie.getName());
                    json.put("value", cookie.getValue());
                    json.put("domain", cookie.getDomain());
                    json.put("path", cookie.getPath());
                    json.put("secure", cookie.getSecure());
                    // Max-Age -1 marks a session cookie: it is saved without expires and so
                    // reloads with no expiry.
                    if (cookie.getMaxAge() >= 0) {
                        Long expires = expiries.get(cookie);
                        if (expires == null) {
                            // Example: Max-Age 3600 first seen at T ms gives expires T +
                            // 3,600,000.
                            expires = System.currentTimeMillis() + cookie.getMaxAge() * 1000L;
                        }
                        seen.put(cookie, expires);
                        json.put("expires", expires.longValue());
                    }
                    editor.putString(key(uri, cookie), json.toString());
                } catch (Exception ignored) {
                }
            }
        }
        // Only cookies written this time keep their expiry entries, so the map does not grow with
        // cookies the store has dropped.
        expiries = seen;
        // apply writes in the background, so a process killed before it lands loses this change.
        editor.apply();
    }

    private synchronized void load() {
        if (httpContext == null || httpContext.getContext() == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Object value : httpContext.getCookiePrefs().getAll().values()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(value));
                // A missing name throws and the catch skips that entry; a missing value reads as
                // empty.
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value"));
                // Android's JSONObject drops keys put with null, so the null default restores a
                // domain or path that was null when saved.
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(0);
                if (json.has("expires")) {
                    // Remaining whole seconds: expires 10,000 ms ahead gives 10; anything under
                    // 1,000 ms ahead gives 0 and the cookie is dropped.
                    long left = (json.getLong("expires") - now) / 1000L;
                    if (left <= 0) {
                        continue;
                    }
                    cookie.setMaxAge(left);
                    // The saved absolute time is kept so the next save writes it back unchanged
                    // instead of recomputing from the rounded-down Max-Age.
                    expiries.put(cookie, json.getLong("expires"));
                }
                // Re-filed under the URI it was saved with, so lookups match the same way as
                // before the restart.
                getCookieStore().add(URI.create(json.getString("uri")), cookie);
            } catch (Exception ignored) {
            }
        }
    }
}
