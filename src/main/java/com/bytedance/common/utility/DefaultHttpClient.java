/*
 * Supplies the client that NetworkClient installs before any other is set. Each of its three
 * request methods throws at once without touching the network: get throws an IOException, and both
 * post forms throw a CommonHttpException with code 0. Callers therefore see a failure until
 * setInstance swaps in another client.
 */
package com.bytedance.common.utility;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

class DefaultHttpClient extends NetworkClient {

    DefaultHttpClient() {
        super();
    }

    @Override
    public String get(String url, Map<String, String> headers, RequestOptions options)
            throws Exception {
        throw new IOException("not implemented");
    }

    @Override
    public String postForm(String url, List<Pair<String, String>> params,
            Map<String, String> headers, RequestOptions options) throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }

    @Override
    public String postBody(String url, byte[] content, Map<String, String> headers,
            RequestOptions options) throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }

}
