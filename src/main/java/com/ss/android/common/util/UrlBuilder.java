package com.ss.android.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Builds an url from a base and query params (values are url-encoded, in the order added). */
public class UrlBuilder {
    /** The host of the app's API; NetworkUtils points it at the local server. */
    public static final String API_HOST = "https://api.example";

    private final String url;
    private final List<String[]> params = new ArrayList<>();

    public UrlBuilder(String url) {
        this.url = url;
    }

    /** The API host's url of the given path (e.g. "/neihan/message/create_group/"). */
    public static String api(String path) {
        return API_HOST + path;
    }

    public UrlBuilder addParam(String name, String value) {
        params.add(new String[]{name, value});
        return this;
    }

    public UrlBuilder addParam(String name, int value) {
        return addParam(name, String.valueOf(value));
    }

    public UrlBuilder addParam(String name, long value) {
        return addParam(name, String.valueOf(value));
    }

    public UrlBuilder addParam(String name, double value) {
        return addParam(name, String.valueOf(value));
    }

    public UrlBuilder appendParam(String name, int value) {
        return addParam(name, value);
    }

    public UrlBuilder addIntParam(String name, int value) {
        return addParam(name, value);
    }

    public UrlBuilder addLongParam(String name, long value) {
        return addParam(name, value);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The url with the params appended (after '?' or '&' as the url already holds a query). */
    public String build() {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (String[] p : params) {
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else {
                char last = sb.charAt(sb.length() - 1);
                if (last != '?' && last != '&') {
                    sb.append('&');
                }
            }
            sb.append(encode(p[0])).append('=');
            if (p[1] != null) {
                sb.append(encode(p[1]));
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
