/*
 * Writes a byte body to a fixed url over HttpURLConnection, using the timeouts and content type of
 * a ReportConfig. It returns the HTTP status, or -1 on any failure.
 */
package com.ss.sys.ces.net;

import android.content.Context;
import android.text.TextUtils;

import com.ss.sys.ces.util.Logger2;
import com.ss.sys.ces.util.ReportConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends one (already encrypted) report body to the report url. */
public class ReportRequest {

    private final String url;
    private final ReportConfig config;

    public ReportRequest(Context context, String url, ReportConfig config) {
        this.url = url;
        // A null config falls back to the defaults: 15-second timeouts and
        // application/octet-stream.
        this.config = config != null ? config : new ReportConfig();
    }

    /** The server's status code, or -1 when there is no url or the request failed. */
    public int send(String method, byte[] body) {
        // An empty url or a null body fails at once, without opening a connection. An empty array
        // is still sent.
        if (TextUtils.isEmpty(url) || body == null) {
            return -1;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(config.connectTimeoutMillis);
            connection.setReadTimeout(config.readTimeoutMillis);
            connection.setRequestProperty("Content-Type", config.contentType);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // This waits for the server's reply, so a 4xx or 5xx status comes back as that number,
            // not as -1.
            return connection.getResponseCode();
        } catch (Exception e) {
            Logger2.log("report failed: " + e);
            return -1;
        } finally {
            // Disconnect runs on every path, including after a status has been returned.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
