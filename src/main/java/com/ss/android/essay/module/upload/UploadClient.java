/*
 * Builds and sends multipart file uploads with OkHttp and turns their outcomes into UploadCallback
 * events. startUpload wraps the file in ProgressRequestBody so that each chunk written reports
 * progress. It adds the non-empty form fields, optionally sets a Host header and hostname check,
 * copies cookies from the default CookieHandler, and enqueues the call asynchronously.
 * Unsuccessful responses and non-cancel failures go through handleFailure, which either sleeps and
 * restarts the same upload for auto-retry configs or reports an error, and in both cases reports
 * the URL to LinkSelector. Each method first lets PatchProxy dispatch to a registered replacement
 * through its static redirect field.
 */
package com.ss.android.essay.module.upload;

import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.linkselector.LinkSelector;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadClient {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * A delegating RequestBody that counts the bytes the wrapped body writes and passes the
     * running total to a ProgressListener; the content type and length come unchanged from the
     * wrapped body.
     */
    static class ProgressRequestBody extends RequestBody {
        public static ChangeQuickRedirect patchRedirect;
        private final ProgressListener listener;
        private final RequestBody body;

        public ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            MediaType type;
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 25, new Class[0], MediaType.class)) {
                type = (MediaType) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 25, new Class[0], MediaType.class);
            } else {
                type = this.body.contentType();
            }
            return type;
        }

        @Override
        public long contentLength() throws IOException {
            long length;
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 26, new Class[0], Long.TYPE)) {
                length = ((Long) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 26, new Class[0], Long.TYPE)).longValue();
            } else {
                length = this.body.contentLength();
            }
            return length;
        }

        @Override
        public void writeTo(BufferedSink outputStream) throws IOException {
            if (PatchProxy.isSupport(new Object[]{outputStream}, this, patchRedirect, false, 27, new Class[]{BufferedSink.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{outputStream}, this, patchRedirect, false, 27, new Class[]{BufferedSink.class}, Void.TYPE);
                return;
            }
            // The length is read once, so every chunk is compared with the same total; a body of
            // unknown length (-1) never reports done.
            final long contentLength = contentLength();
            // Each writeTo call gets a fresh counter, so if OkHttp writes the body again on a
            // retried connection, progress starts over from zero.
            BufferedSink j = Okio.buffer(new ForwardingSink(outputStream) {
                public static ChangeQuickRedirect patchRedirect;
                private long bytesWritten = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    if (PatchProxy.isSupport(new Object[]{source, new Long(byteCount)}, this, patchRedirect, false, 24, new Class[]{Buffer.class, Long.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{source, new Long(byteCount)}, this, patchRedirect, false, 24, new Class[]{Buffer.class, Long.TYPE}, Void.TYPE);
                        return;
                    }
                    this.bytesWritten += byteCount;
                    // Progress is reported before the bytes are forwarded, so the total includes
                    // the chunk about to be written; for example, 4096 bytes into a 10000-byte
                    // file reports 4096 of 10000 and not done.
                    ProgressRequestBody.this.listener.onProgress(contentLength, this.bytesWritten, this.bytesWritten == contentLength);
                    super.write(source, byteCount);
                }
            });
            this.body.writeTo(j);
            // Flushing pushes the last buffered bytes through the counting sink; without it the
            // final chunk and the done report would stay in the wrapper.
            j.flush();
        }
    }

    interface ProgressListener {
        void onProgress(long contentLength, long bytesWritten, boolean done);
    }

    /**
     * Starts one asynchronous attempt and returns its Call at once. Results arrive later through
     * callback, which may be null for an upload without notifications.
     */
    public static Call startUpload(final UploadConfigBase request, final Map<String, String> formParams, final UploadCallback callback) {
        if (PatchProxy.isSupport(new Object[]{request, formParams, callback}, null, patchRedirect, true, 28, new Class[]{UploadConfigBase.class, Map.class, UploadCallback.class}, Call.class)) {
            return (Call) PatchProxy.accessDispatch(new Object[]{request, formParams, callback}, null, patchRedirect, true, 28, new Class[]{UploadConfigBase.class, Map.class, UploadCallback.class}, Call.class);
        }
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final String url = NetworkUtils.filterUrl(request.getServer().getUrl());
        File file = new File(request.getFilePath());
        // The file part uses the config's field name and the file's own name, and its length is
        // the file's length at the time the body is written.
        requestBodyBuilder.addFormDataPart(request.getFileFieldName(), file.getName(), new ProgressRequestBody(RequestBody.create(MultipartBody.FORM, file), new ProgressListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onProgress(long contentLength, long bytesWritten, boolean done) {
                if (PatchProxy.isSupport(new Object[]{new Long(contentLength), new Long(bytesWritten), new Byte(done ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 20, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(contentLength), new Long(bytesWritten), new Byte(done ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 20, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE}, Void.TYPE);
                } else if (callback != null) {
                    callback.onProgress(contentLength, bytesWritten);
                }
            }
        }));
        if (formParams != null) {
            for (Map.Entry<String, String> param : formParams.entrySet()) {
                // Entries with an empty key or value are skipped rather than sent as empty parts.
                if (!StringUtils.isEmpty(param.getKey()) && !StringUtils.isEmpty(param.getValue())) {
                    requestBodyBuilder.addFormDataPart(param.getKey(), param.getValue());
                }
            }
        }
        MultipartBody multipartBody = requestBodyBuilder.build();
        // Connecting, reading and writing each time out after 60 seconds, and OkHttp may itself
        // retry a failed connection before onFailure is called.
        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder().connectTimeout(60000, TimeUnit.MILLISECONDS).readTimeout(60000, TimeUnit.MILLISECONDS).writeTimeout(60000, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true);
        final String host = request.getServer().getHost();
        Request okRequest;
        // Without a configured host the request goes to the URL as is; with one, the Host header
        // carries that name whatever address the URL names.
        if (TextUtils.isEmpty(host)) {
            okRequest = new Request.Builder().url(url).post(multipartBody).build();
        } else {
            okRequest = new Request.Builder().url(url).post(multipartBody).addHeader("Host", host).build();
            // The certificate is checked against the configured host, not the host in the URL.
            okClientBuilder = okClientBuilder.hostnameVerifier(new HostnameVerifier() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public boolean verify(String hostnameVerify, SSLSession session) {
                    HostnameVerifier defaultHostnameVerifier;
                    boolean z;
                    if (PatchProxy.isSupport(new Object[]{hostnameVerify, session}, this, patchRedirect, false, 21, new Class[]{String.class, SSLSession.class}, Boolean.TYPE)) {
                        z = ((Boolean) PatchProxy.accessDispatch(new Object[]{hostnameVerify, session}, this, patchRedirect, false, 21, new Class[]{String.class, SSLSession.class}, Boolean.TYPE)).booleanValue();
                    } else {
                        defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                        // The name OkHttp passes in is not used; the platform's default verifier
                        // makes the decision.
                        z = defaultHostnameVerifier.verify(host, session);
                    }
                    return z;
                }
            });
        }
        // attachCookies looks cookies up by the URL, not by the configured host, and adds them
        // after the Host header is set.
        Call call = okClientBuilder.build().newCall(attachCookies(url, okRequest));
        // enqueue runs the request on OkHttp's dispatcher, so startUpload returns before any
        // callback. The callbacks below, and any retry sleep they trigger, run on that background
        // thread.
        call.enqueue(new Callback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onFailure(Call call, IOException e) {
                if (PatchProxy.isSupport(new Object[]{call, e}, this, patchRedirect, false, 22, new Class[]{Call.class, IOException.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{call, e}, this, patchRedirect, false, 22, new Class[]{Call.class, IOException.class}, Void.TYPE);
                } else if (call.isCanceled()) {
                    // A canceled call skips handleFailure, so it is never auto-retried or reported
                    // to LinkSelector; the callback still gets onError, which FileUploadTask
                    // ignores once canceled.
                    if (callback != null) {
                        callback.onError(request.getRequestId(), e);
                    }
                } else {
                    UploadClient.handleFailure(callback, request, url, formParams, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (PatchProxy.isSupport(new Object[]{call, response}, this, patchRedirect, false, 23, new Class[]{Call.class, Response.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{call, response}, this, patchRedirect, false, 23, new Class[]{Call.class, Response.class}, Void.TYPE);
                    return;
                }
                // The body is read in full, which consumes the response, before the status is
                // checked.
                String str = response.body().string();
                // isSuccessful accepts codes 200 to 299; a 500, for example, goes to handleFailure
                // with a null exception, so onError may receive null.
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(request.getRequestId(), str);
                    }
                } else {
                    UploadClient.handleFailure(callback, request, url, formParams, null);
                }
            }
        });
        return call;
    }

    /**
     * Shared by network failures and unsuccessful responses, and e is null for the latter.
     */
    private static void handleFailure(UploadCallback callback, UploadConfigBase request, String url, Map<String, String> fileParams, IOException e) {
        if (PatchProxy.isSupport(new Object[]{callback, request, url, fileParams, e}, null, patchRedirect, true, 29, new Class[]{UploadCallback.class, UploadConfigBase.class, String.class, Map.class, IOException.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback, request, url, fileParams, e}, null, patchRedirect, true, 29, new Class[]{UploadCallback.class, UploadConfigBase.class, String.class, Map.class, IOException.class}, Void.TYPE);
            return;
        }
        if (callback != null) {
            // Auto retry needs both the flag and canAutoRetry; the callback hears onRetry with the
            // config's auto-retry count before the new attempt.
            if (request.isAutoRetry() && request.canAutoRetry()) {
                callback.onRetry(request.getAutoRetryCount());
                // Blocks the callback thread for a random delay, then starts a new attempt that
                // reports to the same callback.
                sleepSeconds(0);
                startUpload(request, fileParams, callback);
            } else {
                callback.onError(request.getRequestId(), e);
            }
        }
        // This runs whether or not the upload is retried, and even with a null callback.
        LinkSelector.getInstance().reportFailure(url, e);
    }

    // An interval of 0 picks a random delay between 3 and 14 seconds.
    public static void sleepSeconds(int interval) {
        if (PatchProxy.isSupport(new Object[]{new Integer(interval)}, null, patchRedirect, true, 30, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(interval)}, null, patchRedirect, true, 30, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (interval == 0) {
            interval = new Random(System.currentTimeMillis()).nextInt(12) + 3;
        }
        // An interrupt ends the sleep early and is only printed, so the caller carries on as if
        // the full delay had passed, and the thread's interrupt flag stays cleared.
        try {
            Thread.sleep((long) (interval * 1000));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Copies the cookies of the default CookieHandler for the URL into the request headers.
    private static Request attachCookies(String url, Request request) {
        if (PatchProxy.isSupport(new Object[]{url, request}, null, patchRedirect, true, 31, new Class[]{String.class, Request.class}, Request.class)) {
            return (Request) PatchProxy.accessDispatch(new Object[]{url, request}, null, patchRedirect, true, 31, new Class[]{String.class, Request.class}, Request.class);
        }
        Headers requestHeaders = request.headers();
        Request.Builder requestBuilder = request.newBuilder();
        // The existing headers go to the handler as a multimap, which is the form
        // CookieHandler.get takes.
        Map<String, List<String>> requestHeadersMap = requestHeaders.toMultimap();
        try {
            // Any exception here, such as a malformed URI or no default handler, leaves the
            // request unchanged through the catch below.
            Map<String, List<String>> sessionCookies = CookieHandler.getDefault().get(new URI(url), requestHeadersMap);
            // When there are no cookies, the original request is returned untouched.
            if (sessionCookies == null || sessionCookies.size() <= 0) {
                return request;
            }
            for (Map.Entry<String, List<String>> k : sessionCookies.entrySet()) {
                String key = k.getKey();
                StringBuilder flatCookie = new StringBuilder();
                // Each key becomes one header whose values are joined with "; ", so ["a=1", "b=2"]
                // becomes "a=1; b=2"; a key with no values adds nothing.
                if (!k.getValue().isEmpty()) {
                    int i = 0;
                    for (String cookie : k.getValue()) {
                        if (i > 0) {
                            flatCookie.append("; ");
                        }
                        flatCookie.append(cookie);
                        i++;
                    }
                    // addHeader appends, so a header of the same name already on the request is
                    // kept alongside the new one.
                    requestBuilder.addHeader(key, flatCookie.toString());
                }
            }
            return requestBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return request;
        }
    }
}
