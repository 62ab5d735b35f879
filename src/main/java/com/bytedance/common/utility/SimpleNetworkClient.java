/*
 * Adapts NetworkClient's get, postBody and postForm onto two abstract methods, doGet and doPost.
 * Every path first turns the incoming RequestOptions into a fresh Options through toOptions.
 * postForm builds a url-encoded body and a copied header map before calling doPost, so form posts
 * reach the subclass as a plain body post.
 */
package com.bytedance.common.utility;

import android.net.Uri;
import android.util.Pair;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A NetworkClient whose subclass writes only doPost(url, body, headers, options) and
 * doGet(url, headers, options); setInstance(client) installs it as the NetworkClient instance.
 */
public abstract class SimpleNetworkClient extends NetworkClient {

    /** The request options handed to doPost and doGet. */
    public static class Options extends NetworkClient.RequestOptions {
    }

    public static void setInstance(SimpleNetworkClient client) {
        NetworkClient.setInstance(client);
    }

    public abstract String doPost(String url, byte[] content, Map<String, String> headers, Options options)
            throws CommonHttpException;

    public abstract String doGet(String url, Map<String, String> headers, Options options) throws Exception;

    /**
     * Copies only allowRetry; every other field keeps the Options default. A null options argument
     * yields a default Options rather than null, so doPost and doGet never receive null.
     */
    private static Options toOptions(RequestOptions options) {
        Options result = new Options();
        if (options != null) {
            result.allowRetry = options.allowRetry;
        }
        return result;
    }

    @Override
    public String get(String url, Map<String, String> headers, RequestOptions options) throws Exception {
        return doGet(url, headers, toOptions(options));
    }

    @Override
    public String postBody(String url, byte[] content, Map<String, String> headers,
            RequestOptions options) throws CommonHttpException {
        return doPost(url, content, headers, toOptions(options));
    }

    /** A form post is sent as a url-encoded body. */
    @Override
    public String postForm(String url, List<Pair<String, String>> params,
            Map<String, String> headers, RequestOptions options) throws CommonHttpException {
        // Pairs with a null name are skipped, and a null value becomes an empty value. For
        // example, (a,"x y"), (b,null), (null,"z") encode to "a=x%20y&b=", since Uri.encode writes
        // a space as %20.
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
        // Works on a copy, so the caller's header map is never modified. The Content-Type check is
        // case-sensitive: only a key spelled exactly "Content-Type" suppresses the default.
        Map<String, String> all = new HashMap<String, String>();
        if (headers != null) {
            all.putAll(headers);
        }
        if (!all.containsKey("Content-Type")) {
            all.put("Content-Type", "application/x-www-form-urlencoded");
        }
        // The body is encoded as UTF-8. With null or empty params it is an empty byte array, which
        // is still posted.
        return doPost(url, body.toString().getBytes(StandardCharsets.UTF_8), all, toOptions(options));
    }
}
