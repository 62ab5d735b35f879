package com.bytedance.common.utility;

import android.net.Uri;
import android.util.Pair;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NetworkClient under its short name: a subclass writes a(url, body, headers, options) (post)
 * and a(url, headers, options) (get); i.a(client) installs it as the NetworkClient instance.
 */
public abstract class i extends NetworkClient {

    /** The request options under their short name. */
    public static class a extends NetworkClient.RequestOptions {
    }

    public static void a(i client) {
        NetworkClient.setInstance(client);
    }

    public abstract String a(String url, byte[] content, Map<String, String> headers, a options)
            throws CommonHttpException;

    public abstract String a(String url, Map<String, String> headers, a options) throws Exception;

    private static a shortOptions(RequestOptions options) {
        a result = new a();
        if (options != null) {
            result.allowRetry = options.allowRetry;
        }
        return result;
    }

    @Override
    public String get(String url, Map<String, String> headers, RequestOptions options) throws Exception {
        return a(url, headers, shortOptions(options));
    }

    @Override
    public String postBody(String url, byte[] content, Map<String, String> headers,
            RequestOptions options) throws CommonHttpException {
        return a(url, content, headers, shortOptions(options));
    }

    /** A form post is sent as a url-encoded body. */
    @Override
    public String postForm(String url, List<Pair<String, String>> params,
            Map<String, String> headers, RequestOptions options) throws CommonHttpException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Pair<String, String> param : params) {
                if (param == null || param.first == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(Uri.encode(param.first)).append('=')
                        .append(param.second == null ? "" : Uri.encode(param.second));
            }
        }
        Map<String, String> all = new HashMap<String, String>();
        if (headers != null) {
            all.putAll(headers);
        }
        if (!all.containsKey("Content-Type")) {
            all.put("Content-Type", "application/x-www-form-urlencoded");
        }
        return a(url, body.toString().getBytes(StandardCharsets.UTF_8), all, shortOptions(options));
    }
}
