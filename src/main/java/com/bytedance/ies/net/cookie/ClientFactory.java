package com.bytedance.ies.net.cookie;

import okhttp3.OkHttpClient;

/** Gives the OkHttp clients: the shared one, and a fresh one for each download. */
public interface ClientFactory {
    OkHttpClient getClient();

    OkHttpClient createDownloadClient();
}
