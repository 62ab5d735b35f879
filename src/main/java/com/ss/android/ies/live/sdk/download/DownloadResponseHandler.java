/*
 * Receives the asynchronous result of one download call and writes the response body to the file
 * at path, reporting to an optional callback. A non-success status and a read error both go
 * through onFailure, so each of these failures reaches the callback as onError. Progress is
 * reported after each chunk read, and onSuccess follows the final flush and close.
 */
package com.ss.android.ies.live.sdk.download;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class DownloadResponseHandler implements Callback {
    final HttpDownloader.DownloadCallback callback;
    final String url;
    final String path;

    DownloadResponseHandler(HttpDownloader.DownloadCallback callback, String url, String path) {
        this.callback = callback;
        this.url = url;
        this.path = path;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A null callback is allowed; failures are then dropped without notice.
        if (callback != null) {
            callback.onError(url, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An error status (404, 500) fails the download: its body is not the file.
        if (!response.isSuccessful()) {
            response.close();
            // The status code goes into the exception message, e.g. "HTTP 404", which the callback
            // receives through onError.
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        ResponseBody body = response.body();
        long contentLength = body.contentLength();
        BufferedSource source = body.source();

        // Streams the body into the file in 2 KB chunks, reporting percentage progress.
        BufferedSink sink = Okio.buffer(Okio.sink(new File(path)));
        long totalRead = 0;
        long currSize = 0;
        int progress;
        try {
            while ((currSize = source.read(sink.buffer(), 2048)) != -1) {
                totalRead += currSize;
                // Percentage of the advertised length: with contentLength 10000 and 2048 bytes
                // read so far, 204800 / 10000 gives 20.
                progress = (int) ((totalRead * 100) / contentLength);
                if (callback != null) {
                    callback.onProgress(url, progress);
                }
            }
        } catch (IOException e) {
            // A connection lost mid-body fails the download; OkHttp reports nothing once onResponse runs.
            sink.close();
            onFailure(call, e);
            return;
        }
        sink.writeAll(source);
        sink.flush();
        sink.close();
        if (callback != null) {
            callback.onSuccess(url);
        }
    }

}
