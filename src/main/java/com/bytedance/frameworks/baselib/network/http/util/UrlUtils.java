package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

/** Url helpers of the HTTP layer: splitUrl splits a url into its base and path. */
public class UrlUtils {

    /**
     * Splits url into (scheme://host[:port], path); its query parameters are put into params
     * (when given). A url that cannot be parsed comes back as (url, "").
     */
    public static Pair<String, String> splitUrl(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return new Pair<String, String>(url, "");
        }
        String base = uri.getScheme() + "://" + uri.getAuthority();
        String path = uri.getEncodedPath() != null ? uri.getEncodedPath() : "";
        if (params != null && uri.getEncodedQuery() != null) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return new Pair<String, String>(base, path);
    }
}
