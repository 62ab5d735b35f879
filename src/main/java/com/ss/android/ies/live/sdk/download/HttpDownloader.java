/*
 * Starts an asynchronous HTTP GET for url, whose body DownloadResponseHandler saves to path while
 * sending progress and the outcome to the given callback.
 */
package com.ss.android.ies.live.sdk.download;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpDownloader {

    private static Call client;
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    public interface DownloadCallback {
        void onSuccess(String url);
        void onProgress(String url, int progress);
        void onError(String url, Exception e);
    }

    public static void download(String url, String path, DownloadCallback callback) {
        // An empty url or path returns without ever calling the callback.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        // Each download builds a fresh client from the shared builder; the static field keeps only
        // the latest call.
        client = clientBuilder.build().newCall(request);
        client.enqueue(new DownloadResponseHandler(callback, url, path));

    }

}
