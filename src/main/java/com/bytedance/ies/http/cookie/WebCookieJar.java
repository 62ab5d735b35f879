/*
 * OkHttp cookie jar backed by an Android CookieManager. saveFromResponse writes each response
 * cookie under the request URL. When NetworkUtils reports shared hosts for that host, it also
 * writes a copy under a shared domain with the Domain attribute rewritten. loadForRequest prefers
 * the shared cookies that NetworkUtils reads from the manager and otherwise uses the manager's own
 * cookie string for the URL, parsing it piece by piece.
 */
package com.bytedance.ies.http.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WebCookieJar implements CookieJar {

    private final String tag = "SSCookieJar";
    private CookieManager cookieManager;
    /**
     * Gates log output; it is false, so log calls print nothing.
     */
    private static boolean debug = false;

    /**
     * Matches the text after Domain= up to the next semicolon, ignoring case; in a=1; path=/;
     * domain=x.com it matches x.com.
     */
    private Pattern domainPattern = Pattern.compile("(?<=Domain=)([^;]*)", Pattern.CASE_INSENSITIVE);

    public WebCookieJar(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public void saveFromResponse(HttpUrl requestUrl, List<Cookie> cookies) {
        // A null URL or cookie list is ignored rather than stored.
        if (requestUrl == null || cookies == null) {
            return;
        }
        log(" ");
        log("save url:" + requestUrl);
        String urlString = requestUrl.url().toString();
        List<String> shareCookieHostList = NetworkUtils.getShareCookieHostList(requestUrl.uri().getHost());
        for (int i = 0; i < cookies.size(); i++) {
            String cookie = cookies.get(i).toString();
            cookieManager.setCookie(urlString, cookie);
            // The host list only decides whether a shared copy is made; its entries are not read
            // here.
            if (!CollectionUtils.isEmpty(shareCookieHostList)) {
                // also store the cookie under the shared domain
                cookie = domainPattern.matcher(cookie).replaceFirst(".cookiehost.example");
                if (!StringUtils.isEmpty(cookie)) {
                    cookieManager.setCookie(".cookiehost.example", cookie);
                }
                log("cookies = " + cookies.get(i).toString());
            }
        }
        log(" ");
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl requestUrl) {
        if (requestUrl == null) {
            return Collections.emptyList();
        }
        log(" ");
        String urlString = requestUrl.url().toString();
        List<String> shareCookies = NetworkUtils.getShareCookie(cookieManager, urlString);
        List<Cookie> cookies = new ArrayList<>();
        // Shared cookies take precedence entirely; the URL's own cookie string is read only when
        // none are found.
        if (!CollectionUtils.isEmpty(shareCookies)) {
            for (int i = 0; i < shareCookies.size(); i++) {
                List<Cookie> rs = parseCookies(requestUrl, shareCookies.get(i));
                cookies.addAll(rs);
                log("load for request = " + shareCookies.get(i));
            }
        } else {
            String rawCookie = cookieManager.getCookie(urlString);
            if (!StringUtils.isEmpty(rawCookie)) {
                cookies.addAll(parseCookies(requestUrl, rawCookie));
            }
        }
        return cookies;
    }

    private List<Cookie> parseCookies(HttpUrl requestUrl, String cookies) {
        if (TextUtils.isEmpty(cookies)) {
            return Collections.emptyList();
        }

        log("origin cookie:" + cookies);
        List<Cookie> result = new ArrayList<Cookie>();
        // Example: a=1; b=2 splits into two pieces, each parsed against the request URL; pieces
        // that Cookie.parse rejects come back null and are skipped.
        String[] cookieArray = cookies.split(";");
        for (int i = 0; i < cookieArray.length; i++) {
            Cookie cookie = Cookie.parse(requestUrl, cookieArray[i]);
            if (cookie == null) {
                continue;
            }
            result.add(cookie);
            log("pares cookie:" + cookie.toString());
        }

        return result;
    }

    private void log(String message) {
        if (debug) {
            log(message);
        }
    }
}
