/*
 * Bridges java.net cookie handling to a WebView cookie jar and an app cookie store. For outgoing
 * requests, get takes the first non-empty cookie source in a fixed order: a registered
 * HttpServices.CookieSource, then the WebView jar, then the delegate CookieStore. buildCookieMap
 * shapes the result into request headers, and cookies taken from the store are reported. For
 * responses, put writes Set-Cookie values into the WebView jar and the store. When the
 * CookieSource lists share hosts, put also copies cookies whose Domain matches the request host
 * onto shared-cookie.example with that Domain rewritten. enableSsHeaders adds the X-SS-Cookie and
 * X-SS-Set-Cookie names in both directions.
 */
package com.bytedance.frameworks.baselib.network.http.cookie;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.HttpServices;
import com.bytedance.frameworks.baselib.network.http.impl.AndroidHttpContext;
import com.bytedance.frameworks.baselib.network.http.impl.CookieStore;
import com.bytedance.frameworks.baselib.network.http.impl.HttpConfig;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SsCookieManager extends CookieManager {
    /**
     * When true, outgoing cookies are also placed under X-SS-Cookie, and incoming X-SS-Set-Cookie
     * is read as well as Set-Cookie.
     */
    public static boolean enableSsHeaders = false;
    private final CookieStore delegate;
    private final android.webkit.CookieManager webView;
    private final Reporter reporter;
    /**
     * When true, get and put bypass the WebView jar, and the CookieSource receives null in its
     * place.
     */
    private static boolean disableWebView = false;

    public static interface Reporter {

        void report(String event, String category, JSONObject payload);
    }

    public SsCookieManager(Context context, android.webkit.CookieManager webView, Reporter reporter) {
        delegate = new CookieStore(new AndroidHttpContext(context), HttpConfig.COOKIE_POLICY);
        this.webView = webView;
        this.reporter = reporter;
    }

    /**
     * The lookbehind makes the match only the Domain value, up to the next semicolon; in "a=1;
     * Domain=.foo.com; Path=/" it matches ".foo.com". The attribute name must be spelled exactly
     * Domain=.
     */
    private Pattern domainPattern = Pattern.compile("(?<=Domain=)([^;]*)");

    /**
     * Tries the exact header name, then its lower-case form when the first gives nothing. Returns
     * null when the headers are null or the name is empty.
     */
    private List<String> getHeaderValues(Map<String, List<String>> requestHeaders, String name) {
        List<String> values = null;

        if (requestHeaders != null && !TextUtils.isEmpty(name)) {
            values = requestHeaders.get(name);
            if (values == null || values.isEmpty()) {
                values = requestHeaders.get(name.toLowerCase());
            }
        }

        return values;
    }

    /**
     * A header is added only when the request does not already carry it, so cookies set by the
     * caller are kept. Example: with enableSsHeaders true and a request that already has Cookie,
     * the result is just {X-SS-Cookie: cookieList}; with it false, the same request gets an empty
     * map. Null request headers get every applicable name.
     */
    private Map<String, List<String>> buildCookieMap(List<String> cookieList, Map<String, List<String>> requestHeaders) {
        Map<String, List<String>> cookieMap = Collections.emptyMap();
        if (enableSsHeaders) {
            cookieMap = new LinkedHashMap<String, List<String>>();
            if (requestHeaders != null) {
                List<String> cookieString = getHeaderValues(requestHeaders, "Cookie");
                if (cookieString == null || cookieString.isEmpty()) {
                    cookieMap.put("Cookie", cookieList);
                }
            } else {
                cookieMap.put("Cookie", cookieList);
            }
            if (requestHeaders != null) {
                List<String> ssCookieString = getHeaderValues(requestHeaders, "X-SS-Cookie");
                if (ssCookieString == null || ssCookieString.isEmpty()) {
                    cookieMap.put("X-SS-Cookie", cookieList);
                }
            } else {
                cookieMap.put("X-SS-Cookie", cookieList);
            }
        } else {
            if (requestHeaders != null) {
                List<String> cookieString = getHeaderValues(requestHeaders, "Cookie");
                if (cookieString == null || cookieString.isEmpty()) {
                    cookieMap = Collections.singletonMap("Cookie", cookieList);
                }
            } else {
                cookieMap = Collections.singletonMap("Cookie", cookieList);
            }
        }
        return cookieMap;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // Holds the full URI string rather than just the host, and later serves as the key for the
        // WebView lookup.
        String host = null;

        try {
            if (uri != null && webView != null) {
                host = uri.toString();
                if (requestHeaders != null) {
                    // Any X-SS-No-Cookie value that parses as true (case-insensitive "true")
                    // suppresses all cookies for this request.
                    List<String> noCookieString = getHeaderValues(requestHeaders, "X-SS-No-Cookie");
                    if (noCookieString != null) {
                        for (String flag : noCookieString) {
                            if (flag != null && Boolean.parseBoolean(flag)) {
                                if (Logger.debug()) {
                                    Logger.v("SSCookieHandler", "X-SS-No-Cookie " + host);
                                }
                                return Collections.emptyMap();
                            }
                        }
                    }
                }
            } else {
                // Without a URI or WebView manager, no source is consulted and no cookies are
                // sent.
                return Collections.emptyMap();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // First source: the CookieSource gets the WebView jar (unless disabled) and the store.
            // A non-empty answer wins and the later sources are skipped.
            HttpServices.CookieSource cookies = HttpServices.getCookieSource();
            if (cookies != null) {
                android.webkit.CookieManager web = !disableWebView ? webView : null;
                List<String> cookieList = cookies.getCookies(web, delegate, uri);
                if (!CollectionUtils.isEmpty(cookieList)) {
                    return buildCookieMap(cookieList, requestHeaders);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if(!disableWebView) {
            try {
                // Reached only when the CookieSource was absent, empty or threw; the WebView jar
                // is queried by the full URL string.
                String cookie = webView.getCookie(host);
                if (cookie != null && cookie.length() > 0) {
                    if (Logger.debug()) {
                        Logger.v("SSCookieHandler", "send cookie: " + host + " " + cookie);
                    }
                    return buildCookieMap(Collections.singletonList(cookie), requestHeaders);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Last source: the store receives an empty map in place of null request headers. Only
            // its Cookie entry is kept, then reshaped like the other sources.
            Map<String, List<String>> map = delegate.get(uri, (requestHeaders != null) ? requestHeaders : new LinkedHashMap<String, List<String>>());
            if (map != null && !map.isEmpty()) {
                List<String> list = map.get("Cookie");
                map = buildCookieMap(list, requestHeaders);
                try {
                    if (reporter != null && !map.isEmpty()) {
                        // The report maps each header name to a JSON array of its values and adds
                        // the request URL. A reporting failure is swallowed so the cookies are
                        // still returned.
                        JSONObject json = new JSONObject();
                        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                            if (entry != null) {
                                String key = entry.getKey();
                                List<String> value = entry.getValue();
                                JSONArray valueJson = new JSONArray();
                                if (value != null && !value.isEmpty()) {
                                    for (String out : value) {
                                        valueJson.put(out);
                                    }
                                }
                                json.put(key, valueJson);
                            }
                        }
                        json.put("url", uri.toString());
                        if (json != null && json.length() > 0) {
                            reporter.report("get_cookie", "app_cookie_store", json);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return map;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached when every source was empty or failed.
        return Collections.emptyMap();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // Only whether this share-host list for the response host is empty matters below. An empty
        // or missing list turns off all mirroring onto shared-cookie.example.
        HttpServices.CookieSource cookies = HttpServices.getCookieSource();
        List<String> cookieList = null;
        if (cookies != null) {
            cookieList = cookies.getShareCookieHosts(uri.getHost());
        }

        if(!disableWebView) {
            String host;

            // A missing URI, header map or WebView manager returns before the store is updated as
            // well.
            if (uri == null || responseHeaders == null || webView == null) {
                return;
            }

            host = uri.toString();

            // With SS headers on, X-SS-Set-Cookie is applied before Set-Cookie. Each name falls
            // back to its lower-case form.
            String[] setCookieKeys = enableSsHeaders
                    ? new String[]{"X-SS-Set-Cookie", "Set-Cookie"}
                    : new String[]{"Set-Cookie"};

            for (String cookieKey : setCookieKeys) {
                List<String> cookieList2 = responseHeaders.get(cookieKey);
                if (cookieList2 == null || cookieList2.isEmpty()) {
                    cookieList2 = responseHeaders.get(cookieKey.toLowerCase());
                    if (cookieList2 == null || cookieList2.isEmpty()) {
                        continue;
                    }
                }

                for (String headerValue : cookieList2) {
                    webView.setCookie(host, headerValue);
                    try {
                        // Only cookies whose domain matches the request host are mirrored onto the shared host
                        if (CollectionUtils.isEmpty(cookieList) || uri.getHost().endsWith("shared-cookie.example") || !matchesDomain(uri, headerValue)) {
                            continue;
                        }
                        // Example: "a=1; Domain=.foo.com" from api.foo.com becomes "a=1;
                        // Domain=shared-cookie.example". Responses from the shared host itself are
                        // not mirrored again, and mirroring errors are ignored so the loop goes
                        // on.
                        String cookie = domainPattern.matcher(headerValue).replaceFirst("shared-cookie.example");
                        if(!StringUtils.isEmpty(cookie)){
                            webView.setCookie("shared-cookie.example", cookie);
                        }
                    } catch (Throwable throwable) {
                    }

                    if (Logger.debug()) {
                        Logger.v("SSCookieHandler", "receive cookie: " + host + " " + cookieKey + ": " + headerValue);
                    }
                }
            }
        }

        Map<String, List<String>> map;
        try {
            // The store gets a copy of the headers. With SS headers on and only X-SS-Set-Cookie
            // present, its values are also filed under Set-Cookie so the store picks them up. A
            // failure here returns before the shared-host mirroring.
            map = new LinkedHashMap<String, List<String>>();
            if (enableSsHeaders) {
                if (responseHeaders.containsKey("X-SS-Set-Cookie") && !responseHeaders.containsKey("Set-Cookie")) {
                    map.put("Set-Cookie", responseHeaders.get("X-SS-Set-Cookie"));
                }
            }
            map.putAll(responseHeaders);
            delegate.put(uri, map);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        try {
            if(!CollectionUtils.isEmpty(cookieList) && !uri.getHost().endsWith("shared-cookie.example")){
                List<String> cookies2 = responseHeaders.get("Set-Cookie");
                List<String> cookies3 = new LinkedList<>();
                for (String header : cookies2){
                    if(matchesDomain(uri, header)){
                        header = domainPattern.matcher(header).replaceFirst("shared-cookie.example");
                        if (!StringUtils.isEmpty(header)) {
                            cookies3.add(header);
                        }
                    }
                }
                map.put("Set-Cookie", cookies3);

                String url  = uri.getScheme() + "://shared-cookie.example";
                delegate.put(URI.create(url), map);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * True only when the cookie has a non-empty Domain attribute and the lower-cased request host
     * ends with it. For example, host API.foo.com with Domain=.Foo.com matches, while a cookie
     * without Domain never does. It is a plain suffix test, so host barfoo.com also matches
     * Domain=foo.com.
     */
    private boolean matchesDomain(URI url, String cookie) {
        boolean matches = false;
        if (url != null && !StringUtils.isEmpty(cookie)) {
            try {
                String host = url.getHost().toLowerCase();
                String domain = "";
                Matcher matcher = domainPattern.matcher(cookie);
                if (matcher.find()) {
                    domain = matcher.group().toLowerCase();
                }
                matches = !TextUtils.isEmpty(domain) && host.endsWith(domain);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return matches;
    }

}
