/*
 * Runs a single blocking download request on OkHttp and adapts the result to the HttpResponse
 * interface. Each call gets a new client from the ClientFactory, sends a request whose extra
 * headers come from the param list, and wraps the body stream, unwrapping gzip when the server
 * declares it. The returned object holds the OkHttp response and body, so callers read the stream
 * from it and must call close() to release the body.
 */
package com.ss.android.socialbase.network_ies;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.net.cookie.ClientFactory;
import com.bytedance.ies.net.cookie.HttpCallerBase;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.header.HttpParam;
import com.ss.android.socialbase.network.http.HttpCaller;
import com.ss.android.socialbase.network.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class IesHttpCaller extends HttpCallerBase implements HttpCaller {
    private final String userAgentSuffix = " okhttp/3.7.0.6";
    /**
     * Kept alongside the copy passed to the superclass so that execute can ask it for a new
     * download client on every request.
     */
    private ClientFactory clientProvider;

    public IesHttpCaller(ClientFactory clientProvider) {
        super(clientProvider);
        this.clientProvider = clientProvider;
    }

    @Override
    public HttpResponse execute(int method, String urlStr, List<HttpParam> params) throws IOException{
        OkHttpClient client = this.clientProvider.createDownloadClient();
        Request.Builder rb = new Request.Builder().url(NetworkUtils.filterUrl(urlStr));
        String originUserAgent = NetworkUtils.getUserAgent();

        // User-Agent is set only when the app reports a non-empty one, and the fixed suffix is
        // then appended; otherwise this code sets no User-Agent header.
        if (!StringUtils.isEmpty(originUserAgent)) {
            rb.header("User-Agent", originUserAgent + userAgentSuffix);
        }

        if (params != null) {
            for (HttpParam param : params) {
                // Params become request headers, not query or form fields; addHeader keeps
                // repeated names as separate header lines.
                rb.addHeader(param.getName(), param.getValue());
            }
        }

        Request req = rb.build();
        Call call = client.newCall(req);
        Response response = call.execute();
        final ResponseBody body = response.body();
        InputStream inputStream = null;

        if (body != null) {
            inputStream = body.byteStream();

            String contentEncoding = response.header("Content-Encoding");
            boolean gzipResponse = contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding);

            if (gzipResponse) {
                // The body is wrapped only for a gzip Content-Encoding; if reading the gzip header
                // fails, the body is closed before the exception is rethrown so it is not left
                // open.
                try {
                    inputStream = new GZIPInputStream(inputStream);
                } catch (IOException e) {
                    NetworkUtils.safeClose(body);
                    throw e;
                }

                if (Logger.debug()) {
                    Logger.v("SsOkHttpClient", "get gzip response for file download");
                }
            }

            final InputStream finalStream = inputStream;

            return new HttpResponse() {

                @Override
                public InputStream getStream() throws IOException {
                    return finalStream;
                }

                @Override
                public String getHeader(String key) {
                    return response.header(key);
                }

                @Override
                public int getStatusCode() throws IOException {
                    return response.code();
                }

                @Override
                public void close() {
                    try {
                        if (body != null) {
                            NetworkUtils.safeClose(body);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            };
        }

        // A response without a body yields null, so callers must check the result before using it.
        return null;
    }
}
