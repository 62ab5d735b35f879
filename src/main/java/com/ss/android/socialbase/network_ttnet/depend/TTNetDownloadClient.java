/*
 * Runs a synchronous GET through a TtNetClient for file downloads and wraps the reply in the app's
 * HttpResponse. The URL is split into a prefix, a path and a query map. The prefix picks a client
 * through the inherited getRetrofit, and the call carries a User-Agent header followed by the
 * caller's headers. A gzip-encoded body stream is wrapped for decoding, then the stream and the
 * Response are captured by an anonymous HttpResponse. An empty URL, no client, a
 * NullPointerException from the call or an empty body all give a null result.
 */
package com.ss.android.socialbase.network_ttnet.depend;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.retrofit2.Response;
import com.bytedance.ttnet.TtNetClient;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.HttpParam;
import com.ss.android.socialbase.network.http.HttpCaller;
import com.ss.android.socialbase.network.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class TTNetDownloadClient extends TTNetClientBase implements HttpCaller {

    @Override // com.ss.android.socialbase.network.http.HttpCaller
    public HttpResponse execute(int timeoutMilliSecond, final String url,
                                List<HttpParam> headerArray) throws IOException {
        InputStream bodyStream;
        // Stays null unless every step below succeeds, so callers must handle a null return.
        HttpResponse httpResponse = null;
        if (!StringUtils.isEmpty(url)) {
            List<com.bytedance.retrofit2.a.Header> retrofitHeader = new ArrayList<>();
            String userAgent = NetworkUtils.getUserAgent();
            // The version tag is appended only to a non-empty agent; a null or empty agent is
            // still sent unchanged as the header value.
            if (!TextUtils.isEmpty(userAgent)) {
                userAgent = userAgent + " ttnet/1.6.3";
            }
            // User-Agent goes in first, so a caller-supplied User-Agent is added as a second entry
            // rather than replacing this one.
            retrofitHeader.add(new com.bytedance.retrofit2.a.Header("User-Agent", userAgent));
            if (headerArray != null) {
                for (HttpParam header : headerArray) {
                    retrofitHeader.add(
                            new com.bytedance.retrofit2.a.Header(header.getName(), header.getValue()));
                }
            }
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // splitUrl fills params with the query parameters; the pair's first element selects
            // the client and the second is the path passed to newCall.
            Pair pairUrl = UrlUtils.splitUrl(url, params);
            String urlPrefix = (String) pairUrl.first;
            final String urlPath = (String) pairUrl.second;
            TtNetClient ttRetrofit = getRetrofit(urlPrefix);
            if (ttRetrofit != null) {
                // The timeout applies to this call only; params become the query map and
                // retrofitHeader the request headers.
                com.bytedance.retrofit2.Call docall = ttRetrofit.newCall(true, timeoutMilliSecond, urlPath, params, retrofitHeader, null);
                Response response = null;
                // Only NullPointerException is caught, which leaves response null and the result
                // null; other exceptions from execute reach the caller.
                try {
                    response = docall.execute();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    // The body is cast to TypedInput to reach its raw stream; a null body gives a
                    // null result.
                    final com.bytedance.retrofit2.c.TypedInput typedInput = (com.bytedance.retrofit2.c.TypedInput) response.body();
                    if (typedInput != null) {
                        bodyStream = typedInput.in();
                        List<com.bytedance.retrofit2.a.Header> responseHeaders = response.headers();
                        // Every response header is checked; the name must match Content-Encoding
                        // exactly, while gzip is matched in any case.
                        if (!(responseHeaders == null || responseHeaders.isEmpty())) {
                            for (com.bytedance.retrofit2.a.Header responseHeader : responseHeaders) {
                                String name = responseHeader.getName();
                                String value = responseHeader.getValue();
                                if ("Content-Encoding".equals(name) && !TextUtils.isEmpty(value) &&
                                        "gzip".equalsIgnoreCase(value)) {
                                    try {
                                        // GZIPInputStream reads the gzip header in its
                                        // constructor, so a malformed body fails here; the raw
                                        // stream is then closed before the exception is rethrown
                                        // so it is not left open.
                                        bodyStream = new GZIPInputStream(bodyStream);
                                    } catch (IOException e) {
                                        NetworkUtils.safeClose(bodyStream);
                                        throw e;
                                    }
                                    if (Logger.debug()) {
                                        Logger
                                                .v("TTNetHttpClientAdatper",
                                                        "get gzip response for file download");
                                    }
                                }
                            }
                        }
                        // The anonymous class below can capture only effectively final locals, so
                        // the reassigned bodyStream and response are copied first.
                        final InputStream responseStream = bodyStream;
                        final Response responseCopy = response;
                        httpResponse = new HttpResponse() {
                            @Override // com.ss.android.socialbase.network.http.HttpResponse
                            public InputStream getStream() throws IOException {
                                // Returns the same, possibly gzip-wrapped, stream on every call
                                // rather than a fresh one.
                                return responseStream;
                            }

                            @Override // com.ss.android.socialbase.network.http.HttpResponse
                            public String getHeader(String headerName) {
                                // Looks up the original Response headers, which still list
                                // Content-Encoding even when the stream is already decoded.
                                return TTNetDownloadClient.this.getHeaderValue(responseCopy.headers(), headerName);
                            }

                            @Override // com.ss.android.socialbase.network.http.HttpResponse
                            public int getStatusCode() throws IOException {
                                return responseCopy.code();
                            }

                            @Override// com.ss.android.socialbase.network.http.HttpResponse
                            public void close() {
                            }
                        };

                    }
                }
            }
        }
        return httpResponse;
    }
}
