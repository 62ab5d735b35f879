/*
 * Builds the OkHttp clients for the network layer. One process-wide client, with long timeouts and
 * HTTP/1.1 only, is created lazily and then reused, while each download request gets a new client
 * with shorter timeouts that follows redirects. The HttpClientFactory methods forward to the
 * ClientFactory ones, so both interfaces hand out the same clients.
 */
package com.ss.android.socialbase.network_ies;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.http.client.HttpClientFactory;
import com.bytedance.ies.net.cookie.ClientFactory;
import com.bytedance.ies.cookie.CookieHandlerJar;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.NetworkUtils;

import java.net.CookieHandler;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OkHttpClientProvider implements ClientFactory, HttpClientFactory {
    /**
     * Shared by all instances; it is read and written only under the NetworkUtils class lock in
     * getClient.
     */
    private static OkHttpClient client;
    private final static String TAG = OkHttpClientProvider.class.getSimpleName();

    /**
     * Shared client, created on first use.
     */
    @Override
    public OkHttpClient getClient() {
        boolean isMainProcess = false;
        Context ctx = NetworkUtils.getAppContext();
        if(ctx != null && DownloadFileUtils.isMainProcess(ctx)){
            isMainProcess = true;
        }
        // The extra initialization runs only in the main process; a missing app context counts as
        // not main.
        if (isMainProcess) {
            NetworkUtils.tryNecessaryInit();
        }

        // Locking on NetworkUtils.class means this waits on any other code that synchronizes on
        // that class.
        synchronized (NetworkUtils.class) {
            if (client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
                builder.readTimeout(60000, TimeUnit.MILLISECONDS);
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

                // Only the main-process client gets a cookie jar bridging to the default
                // CookieHandler; clients built in other processes keep OkHttp's default of no
                // cookies.
                if(DownloadFileUtils.isMainProcess(ctx)) {
                    Logger.e(TAG, "isMainProcess, setCookieHandler.........");
                    builder.cookieJar(new CookieHandlerJar(CookieHandler.getDefault()));
                }else{
                    Logger.e(TAG, "Not isMainProcess, quit.........");
                }
                client = builder.build();
            }
            return client;
        }
    }

    /**
     * New client used to execute download requests.
     */
    @Override
    public OkHttpClient createDownloadClient() {
        // A fresh client on each call, sharing nothing with the cached one, including its cookie
        // jar.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(15000, TimeUnit.MILLISECONDS);
        builder.followRedirects(true);
        return builder.build();
    }

    /** The shared client, as the app's HttpClientFactory (the quiz game's host) asks for it. */
    @Override
    public OkHttpClient getHttpClient() {
        return getClient();
    }

    /** A new download client, as the app's HttpClientFactory asks for it. */
    @Override
    public OkHttpClient getDownloadClient() {
        return createDownloadClient();
    }
}
