package com.bytedance.frameworks.baselib.network.http;

import android.webkit.CookieManager;

import com.bytedance.frameworks.baselib.network.http.impl.CookieStore;
import com.ss.android.common.util.NetworkUtils;

import java.net.URI;
import java.util.List;

/**
 * Process-wide settings of the maker's HTTP layer: the User-Agent sent with its requests and the
 * source of cookies that the cookie handler asks first.
 */
public class HttpServices {

    private static volatile String sUserAgent;
    private static volatile CookieSource sCookieSource;

    /** Gives the cookies to send for a request, and the hosts whose cookies are shared. */
    public interface CookieSource {
        /** Cookie header values for uri, read from the WebView jar (null when it is not used) and the local store. */
        List<String> getCookies(CookieManager webView, CookieStore store, URI uri);

        /** Hosts that receive a copy of the cookies set for host; empty or null for none. */
        List<String> getShareCookieHosts(String host);
    }

    /** Hooks around each request: url rewriting and the outcome. */
    public interface RequestCallback<T> {
        void onSuccess(String url, long elapsedMillis, T info);

        void onFailure(String url, Throwable e, long elapsedMillis, T info);

        String rewriteUrl(String url, boolean sec);

        String rewriteUrlWithBody(String url, boolean sec, Object... args);

        void flushAppLog();
    }

    /** Receives the timings and outcome of each request for monitoring. */
    public interface ResultReporter<T> {
        void reportSuccess(long startTime, long endTime, String url, String apiVersion, T info);

        void reportError(long startTime, long endTime, String url, String apiVersion, T info, Throwable tr);
    }

    /** The User-Agent set here, else the one the app's network layer sends. */
    public static String getUserAgent() {
        String ua = sUserAgent;
        return ua != null ? ua : NetworkUtils.getUserAgent();
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static CookieSource getCookieSource() {
        return sCookieSource;
    }

    public static void setCookieSource(CookieSource source) {
        sCookieSource = source;
    }
}
