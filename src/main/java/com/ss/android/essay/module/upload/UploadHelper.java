/*
 * Builds and sends multipart upload requests with OkHttp and decides what follows a failed
 * attempt. buildCall assembles a form body whose file part reports progress through
 * ProgressRequestBody, ProgressSink and ProgressForwarder, adds cookies and an optional Host
 * header, then enqueues the call with an UploadResponseCallback. That callback hands failures to
 * handleFailure, which either moves the request to its next item and calls buildCall again or
 * reports the failure, and in both cases reports the failed URL to LinkSelectorReporter.
 * sleepSeconds supplies the pause before each new attempt, both here and in OkHttpUploadTask.
 */
package com.ss.android.essay.module.upload;

import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_upload.UploadRequest;
import com.ss.android.linkselector.LinkSelectorReporter;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public class UploadHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 构建Okhttp请求
     */
    public static Call buildCall(final UploadRequest upload, Map<String, String> params, final UploadCallback callback) {
        // When PatchProxy reports support for this static method, its result replaces the built
        // call; each method in this class starts with the same check.
        if (PatchProxy.isSupport(new Object[]{upload, params, callback}, null, changeQuickRedirect, true, 28,
                new Class[]{UploadRequest.class, Map.class, UploadCallback.class}, Call.class)) {
            return (Call) PatchProxy.accessDispatch(new Object[]{upload, params, callback}, null, changeQuickRedirect,
                    true, 28, new Class[]{UploadRequest.class, Map.class, UploadCallback.class}, Call.class);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // URL and host come from the request's current item, so after moveToNext the same request
        // targets the next item.
        String path = NetworkUtils.filterUrl(upload.getCurrentItem().getUrl());
        // getName() is used as the file path; the form part is named by getCategory() and carries
        // only the file's last path segment as its filename.
        File file = new File(upload.getName());
        builder.addFormDataPart(upload.getCategory(), file.getName(),
                new ProgressRequestBody(RequestBody.create(MultipartBody.FORM, file), new ProgressForwarder(callback)));

        // Extra fields are optional; an entry with an empty key or value is left out of the form.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!StringUtils.isEmpty(entry.getKey()) && !StringUtils.isEmpty(entry.getValue()))
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        MultipartBody requestBody = builder.build();

        // A new client is built for every call, with 60-second connect, read and write timeouts.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);

        final String host = upload.getCurrentItem().getHost();
        Request.Builder requestBuilder;
        // With a host, the request still goes to path but carries that Host header, and
        // ExpectedHostVerifier checks the certificate against the same host instead of the URL's.
        if (!TextUtils.isEmpty(host)) {
            requestBuilder = new Request.Builder().url(path).post(requestBody).addHeader("Host", host);
            client = client.hostnameVerifier(new ExpectedHostVerifier(host));
        } else {
            requestBuilder = new Request.Builder().url(path).post(requestBody);
        }

        // Cookies are looked up for path, the URL actually requested.
        Request request = attachCookies(path, requestBuilder.build());

        // enqueue sends the request asynchronously, so this method returns at once; the returned
        // Call lets OkHttpUploadTask cancel it.
        Call call = client.build().newCall(request);
        call.enqueue(new UploadResponseCallback(callback, upload, path, params));
        return call;
    }

    /**
     * e is null when the server answered with a non-success status rather than failing at the I/O
     * level.
     */
    static void handleFailure(final UploadCallback callback, UploadRequest upload, String path,
                              Map<String, String> params, IOException e) {
        if (PatchProxy.isSupport(new Object[]{callback, upload, path, params, e}, null, changeQuickRedirect, true, 29,
                new Class[]{UploadCallback.class, UploadRequest.class, String.class, Map.class, IOException.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{callback, upload, path, params, e}, null, changeQuickRedirect, true,
                    29, new Class[]{UploadCallback.class, UploadRequest.class, String.class, Map.class,
                    IOException.class}, void.class);
            return;
        }
        if (callback != null) {
            // moveToNext() is tried only for multi-item requests; when it succeeds, the callback
            // learns the new item's index, the thread waits 3 to 14 seconds, and a new call is
            // built for that item.
            if (upload.hasMultipleItems() && upload.moveToNext()) {
                callback.onPercent(upload.getIndex());
                UploadHelper.sleepSeconds(0);
                buildCall(upload, params, callback);
            } else {
                // With no further item, the callback decides; OkHttpUploadTask may still retry a
                // single-item request or report it.
                callback.onFailure(upload.getPath(), e);
            }
        }
        // 将失败的地址上报给link selector
        LinkSelectorReporter.getInstance().reportFailure(path, e);
    }

    /**
     * 休眠指定秒数，为0时随机休眠3-14秒
     */
    public static void sleepSeconds(int retryCount) {
        if (PatchProxy.isSupport(new Object[]{retryCount}, null, changeQuickRedirect, true, 30,
                new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{retryCount}, null, changeQuickRedirect, true, 30,
                    new Class[]{int.class}, void.class);
            return;
        }
        // nextInt(12) gives 0 to 11, plus 3 gives 3 to 14 seconds. Any other value is taken as
        // seconds, so 5 sleeps 5000 ms; a negative value makes Thread.sleep throw
        // IllegalArgumentException, which is not caught.
        retryCount = retryCount == 0 ? new java.util.Random(
                System.currentTimeMillis()).nextInt(12) + 3 : retryCount;
        int mil = retryCount * 1000;
        try {
            Thread.sleep(mil);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将CookieHandler中的cookie写入请求头
     */
    private static Request attachCookies(String url, Request request) {
        if (PatchProxy.isSupport(new Object[]{url, request}, null, changeQuickRedirect, true, 31,
                new Class[]{String.class, Request.class}, Request.class)) {
            return (Request) PatchProxy.accessDispatch(new Object[]{url, request}, null, changeQuickRedirect, true, 31,
                    new Class[]{String.class, Request.class}, Request.class);
        }
        Headers originalRequestHeaders = request.headers();
        Request.Builder requestBuilder = request.newBuilder();

        // The request's current headers are passed so the cookie handler can see what is already
        // set.
        Map<String, List<String>> cookieHeaders = originalRequestHeaders.toMultimap();
        try {
            URI uri = new URI(url);
            // If no default CookieHandler is installed, getDefault() returns null and the
            // resulting exception is caught below, leaving the request unchanged.
            Map<String, List<String>> urlCookies = CookieHandler.getDefault().get(uri, cookieHeaders);
            if (urlCookies != null && urlCookies.size() > 0) {
                for (Map.Entry<String, List<String>> setCookieEntry : urlCookies.entrySet()) {
                    String key = setCookieEntry.getKey();
                    int i = 0;
                    StringBuilder value = new StringBuilder();
                    // Each returned header name becomes one header whose values are joined with ";
                    // ", so ["a=1", "b=2"] becomes "a=1; b=2"; an empty value list adds nothing.
                    if (!setCookieEntry.getValue().isEmpty()) {
                        for (String string : setCookieEntry.getValue()) {
                            if (i > 0) {
                                value.append("; ");
                            }
                            value.append(string);
                            i++;
                        }
                        requestBuilder.addHeader(key, value.toString());
                    }
                }

                return requestBuilder.build();
            }
        } catch (Exception exceptione) {
            exceptione.printStackTrace();
        }

        // Reached when the handler returns no cookies or the lookup fails.
        return request;

    }


    /**
     * Wraps the file body so that writing it through OkHttp also reports progress; type and length
     * come unchanged from the wrapped body.
     */
    static class ProgressRequestBody extends RequestBody {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final RequestBody delegate;
        final ProgressListener listener;

        public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 25, new Class[0],
                    MediaType.class)) {
                return (MediaType) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 25,
                        new Class[0], MediaType.class);
            }
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 26, new Class[0], long.class)) {
                return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 26,
                        new Class[0], long.class)).longValue();
            }
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            if (PatchProxy.isSupport(new Object[]{sink}, this, changeQuickRedirect, false, 27,
                    new Class[]{BufferedSink.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{sink}, this, changeQuickRedirect, false, 27,
                        new Class[]{BufferedSink.class}, void.class);
                return;
            }
            // The length is read once per write and fixes the total that ProgressSink reports and
            // compares against for done.
            long length = contentLength();

            ProgressSink progressSink = new ProgressSink(this, sink, length);
            // Buffering over the counting sink means progress is counted as the buffer empties
            // into it, not per write of the wrapped body.
            BufferedSink bufferedSink = Okio.buffer(progressSink);

            delegate.writeTo(bufferedSink);

            // Flushing pushes the last buffered bytes through ProgressSink, so the final event and
            // the data both reach the underlying sink before writeTo returns.
            bufferedSink.flush();
        }
    }


    /**
     * Receives the total length, the bytes written so far, and whether the two are equal.
     */
    interface ProgressListener {
        void onProgress(long total, long progress, boolean done);
    }

}
