package com.ss.android.message.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/** URL helpers of the push library. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** The url with the params appended to its query (encoded); empty keys or values are left out. */
    public static String addParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }
}
