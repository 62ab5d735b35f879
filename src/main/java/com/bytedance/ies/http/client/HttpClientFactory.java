package com.bytedance.ies.http.client;

import okhttp3.OkHttpClient;

/** Gives the app's OkHttp clients: the shared one for API calls, and one for downloads. */
public interface HttpClientFactory {

    OkHttpClient getHttpClient();

    OkHttpClient getDownloadClient();
}
