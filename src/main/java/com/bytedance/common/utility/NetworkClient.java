/*
 * Holds the process-wide request client and the convenience calls built on it. A static
 * initializer installs DefaultHttpClient, setInstance replaces it and getInstance hands it out.
 * Subclasses implement three primitives (get, postForm and postBody), each taking a
 * RequestOptions. The non-abstract helpers fill those options, with retry on by default or as
 * passed, and postBytes also fills headers before delegating.
 */
package com.bytedance.common.utility;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class NetworkClient {

    public static class RequestOptions {
        public boolean allowRetry;
    }

    private static NetworkClient instance;

    static {
        instance = new DefaultHttpClient();
    }

    /**
     * Null, or the client already installed, is ignored, so the current client can't be cleared.
     */
    public static void setInstance(NetworkClient client) {
        if (client != null && client != instance) {
            instance = client;
        }
    }

    public static NetworkClient getInstance() {
        return instance;
    }

    public abstract String get(String url, Map<String, String> headers, RequestOptions options)
            throws Exception;

    /**
     * Sends a null header map with retry enabled, so subclasses must accept null headers here.
     */
    public String get(String url) throws Exception {
        RequestOptions options = new RequestOptions();
        options.allowRetry = true;
        return get(url, null, options);
    }

    public abstract String postForm(String url, List<Pair<String, String>> params,
            Map<String, String> headers, RequestOptions options) throws CommonHttpException;

    public String post(String url, List<Pair<String, String>> params) throws CommonHttpException {
        RequestOptions options = new RequestOptions();
        options.allowRetry = true;
        return postForm(url, params, null, options);
    }

    public abstract String postBody(String url, byte[] content, Map<String, String> headers,
            RequestOptions options) throws CommonHttpException;

    /**
     * Example: gzip true with contentType "application/json" sends the compressed bytes with
     * Content-Encoding gzip and that Content-Type. A compression failure surfaces as a
     * CommonHttpException with code 0 and the cause's message. An empty contentType adds no
     * Content-Type header.
     */
    public String postBytes(String url, byte[] content, boolean gzip, String contentType,
            boolean allowRetry) throws CommonHttpException {
        final Map<String, String> headers = new HashMap<String, String>();
        if (gzip) {
            try {
                content = gzip(content);
                headers.put("Content-Encoding", "gzip");
            } catch (Exception e) {
                throw new CommonHttpException(0, e.getMessage());
            }
        }

        if (!StringUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }

        RequestOptions options = new RequestOptions();
        options.allowRetry = allowRetry;

        return postBody(url, content, headers, options);
    }

    /**
     * Closing the GZIP stream before toByteArray writes the gzip trailer; without that, the
     * returned bytes would be an incomplete stream. The close in finally covers a failure in
     * write.
     */
    public static byte[] gzip(byte[] input) throws Exception {
        GZIPOutputStream gzip = null;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
            gzip = new GZIPOutputStream(out);

            gzip.write(input);
            gzip.close();

            return out.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
        }
    }

}
