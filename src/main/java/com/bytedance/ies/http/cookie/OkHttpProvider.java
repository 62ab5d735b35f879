/*
 * Supplies a primary and a secondary OkHttp client to callers.
 */
package com.bytedance.ies.http.cookie;

import okhttp3.OkHttpClient;

public interface OkHttpProvider {

    OkHttpClient getPrimaryClient();

    OkHttpClient getSecondaryClient();
}
