/*
 * Runs GET requests against one base url over HttpURLConnection. newCall only captures the
 * arguments. Each execute() joins path and query onto the base, lets TtNetInit's request callback
 * rewrite the url, opens the connection and records timings in a RequestInfo. The body is wrapped
 * in a stream that counts received bytes and, at end of stream or on close, stamps the end time
 * and reports the outcome. The caller must read the body to the end or close it for the report to
 * happen, and must close it for the connection to be released. Transport failures are reported at
 * once and rethrown.
 */
package com.bytedance.ttnet;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.HttpServices;
import com.bytedance.retrofit2.a.Header;
import com.bytedance.retrofit2.c.TypedInput;
import com.bytedance.retrofit2.Response;
import com.bytedance.ttnet.model.RequestContext;
import com.bytedance.ttnet.model.RequestInfo;
import com.ss.android.common.util.NetworkUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The TTNet client of one base url. newCall(...) makes a GET call
 * to a path of it: the url goes through the request hook (TtNetInit) and to the local server for
 * the *.example hosts; its timings and outcome go to the result reporter.
 */
public class TtNetClient {
    private final String baseUrl;

    public TtNetClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @param streaming a download: the body is handed over as a stream, read by the caller
     * @param timeoutMs connect/read timeout (0 or less: 15 s)
     * @param extra     the request's context (a RequestContext), or null
     */
    public com.bytedance.retrofit2.Call newCall(final boolean streaming, final int timeoutMs, final String path,
                                          final Map<String, String> query, final List<Header> headers, final Object extra) {
        // No guard against reuse: each execute() on the returned Call runs a fresh request with
        // the captured arguments.
        return new com.bytedance.retrofit2.Call() {
            @Override
            public Response execute() throws IOException {
                return TtNetClient.this.execute(streaming, timeoutMs, path, query, headers, extra);
            }
        };
    }

    private String buildUrl(String path, Map<String, String> query) {
        String url = baseUrl;
        if (!TextUtils.isEmpty(path)) {
            url = url.endsWith("/") && path.startsWith("/") ? url + path.substring(1)
                    : (!url.endsWith("/") && !path.startsWith("/") ? url + "/" + path : url + path);
        }
        // Uri.Builder encodes each pair and keeps any query already in the url; a null or empty
        // map adds nothing.
        if (query != null && !query.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : query.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            url = builder.build().toString();
        }
        return url;
    }

    private Response execute(boolean streaming, int timeoutMs, String path, Map<String, String> query, List<Header> headers,
                      Object extra) throws IOException {
        String url = buildUrl(path, query);
        final HttpServices.RequestCallback<RequestInfo> hook = TtNetInit.getRequestCallback();
        if (hook != null) {
            String rewritten = hook.rewriteUrl(url, url.startsWith("https"));
            // A null or empty rewrite keeps the built url.
            if (!TextUtils.isEmpty(rewritten)) {
                url = rewritten;
            }
        }
        // The body stream below keeps writing byte counts and end timings into this object after
        // the method returns.
        final RequestInfo info = new RequestInfo();
        info.download = streaming;
        info.reqContext = extra instanceof RequestContext ? extra : null;
        info.requestStart = System.currentTimeMillis();
        final HttpServices.ResultReporter<RequestInfo> reporter = TtNetInit.getResultReporter();
        // Reports and hook calls name the rewritten url, while the connection opens filterUrl's
        // version of it.
        final String reportUrl = url;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(NetworkUtils.filterUrl(url)).openConnection();
            int timeout = timeoutMs > 0 ? timeoutMs : 15000;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            String host = Uri.parse(url).getHost();
            if (host != null) {
                conn.setRequestProperty(NetworkUtils.ORIGINAL_HOST_HEADER, host);
            }
            if (headers != null) {
                for (Header header : headers) {
                    // Headers with an empty name or a null value are skipped; setRequestProperty
                    // replaces, so a later header with the same name wins.
                    if (!TextUtils.isEmpty(header.getName()) && header.getValue() != null) {
                        conn.setRequestProperty(header.getName(), header.getValue());
                    }
                }
            }
            // Start 1000 and response 1300 give timingWaiting 300 ms.
            int status = conn.getResponseCode();
            info.responseBack = System.currentTimeMillis();
            info.timingWaiting = info.responseBack - info.requestStart;
            info.remoteIp = conn.getURL().getHost();
            List<Header> responseHeaders = new ArrayList<Header>();
            // HttpURLConnection returns the status line under a null key, which this check drops;
            // a header with several values becomes several Header entries.
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    for (String v : e.getValue()) {
                        responseHeaders.add(new Header(e.getKey(), v));
                    }
                }
            }
            InputStream raw = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            final HttpURLConnection connection = conn;
            final int code = status;
            final InputStream counted = raw == null ? null : new FilterInputStream(raw) {
                // Ensures timing and reporting run once, even when end of stream is followed by
                // close().
                private boolean done;

                @Override
                public int read() throws IOException {
                    int c = super.read();
                    count(c < 0 ? -1 : 1);
                    return c;
                }

                @Override
                public int read(byte[] buf, int off, int len) throws IOException {
                    int n = super.read(buf, off, len);
                    // At end of stream n is -1, which triggers finish; a read of 0 bytes neither
                    // counts nor finishes.
                    count(n);
                    return n;
                }

                private void count(int n) {
                    if (n > 0) {
                        info.timingTotalReceivedBytes += n;
                    } else if (n < 0) {
                        finish();
                    }
                }

                // finish and disconnect run in finally, so they happen even if close throws;
                // closing early reports only the bytes counted so far.
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        finish();
                        connection.disconnect();
                    }
                }

                private void finish() {
                    if (done) {
                        return;
                    }
                    done = true;
                    info.completeReadResponse = System.currentTimeMillis();
                    info.requestEnd = info.completeReadResponse;
                    // Start 1000, response 1300 and end 1800 give timingReceive 500 and
                    // timingTotal 800 ms.
                    info.timingReceive = info.completeReadResponse - info.responseBack;
                    info.timingTotal = info.requestEnd - info.requestStart;
                    // Statuses 200 to 399 count as success; anything else goes to the reporter as
                    // an error built from the status, and the hook is not called.
                    if (hook != null && code >= 200 && code < 400) {
                        hook.onSuccess(reportUrl, info.timingTotal, info);
                    }
                    if (reporter != null) {
                        if (code >= 200 && code < 400) {
                            reporter.reportSuccess(info.requestStart, info.requestEnd, reportUrl, null, info);
                        } else {
                            reporter.reportError(info.requestStart, info.requestEnd, reportUrl, null, info,
                                    new IOException("status " + code));
                        }
                    }
                }
            };
            TypedInput body = counted == null ? null : new TypedInput() {
                @Override
                public InputStream in() {
                    return counted;
                }
            };
            // With no stream to read, the error is reported and the connection released here, and
            // the Response carries a null body.
            if (counted == null) {
                info.requestEnd = System.currentTimeMillis();
                if (reporter != null) {
                    reporter.reportError(info.requestStart, info.requestEnd, reportUrl, null, info,
                            new IOException("status " + status));
                }
                conn.disconnect();
            }
            if (TtNetInit.isDebug()) {
                Logger.d("TTNet", status + " " + url);
            }
            return new Response(url, status, responseHeaders, body);
        } catch (IOException e) {
            info.requestEnd = System.currentTimeMillis();
            info.timingTotal = info.requestEnd - info.requestStart;
            if (reporter != null) {
                reporter.reportError(info.requestStart, info.requestEnd, reportUrl, null, info, e);
            }
            if (hook != null) {
                hook.onFailure(reportUrl, e, info.timingTotal, info);
            }
            if (conn != null) {
                conn.disconnect();
            }
            throw e;
        }
    }
}
