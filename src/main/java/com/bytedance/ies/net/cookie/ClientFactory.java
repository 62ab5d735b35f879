/*
 * Maps HttpClientFactory's two getters onto getClient and createDownloadClient, so implementers
 * write only those two methods.
 */
package com.bytedance.ies.net.cookie;

import com.bytedance.ies.http.client.HttpClientFactory;

import okhttp3.OkHttpClient;

/** HttpClientFactory under the names the download callers use. */
public interface ClientFactory extends HttpClientFactory {

    OkHttpClient getClient();

    OkHttpClient createDownloadClient();

    @Override
    default OkHttpClient getHttpClient() {
        return getClient();
    }

    @Override
    default OkHttpClient getDownloadClient() {
        // Whether this reuses a client or builds a new one is up to the implementer.
        return createDownloadClient();
    }
}
