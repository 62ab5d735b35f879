package com.ss.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.http.HttpRequest;
import com.ss.android.common.http.RequestHolder;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.client.HttpResponseException;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.http.legacy.message.HeaderGroup;
import com.ss.android.http.legacy.message.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The HTTP layer that every request of the app goes through: GET, POST (form, bytes, multipart
 * file), file download, and the network state queries.
 *
 * <p>One setting points every host the code names (the {@code *.example} hosts and any other
 * non-local host) at the local server stand-in: the system property {@value #SERVER_PROPERTY}
 * ({@code http://127.0.0.1:8765} when unset). The path and query of a request are kept; the
 * original host goes along in the {@value #ORIGINAL_HOST_HEADER} header. No request leaves this
 * machine.
 */
public class NetworkUtils {
    /** System property holding the base URL of the local server, e.g. http://127.0.0.1:8765. */
    public static final String SERVER_PROPERTY = "essay.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8765";
    /** Request header carrying the host that the code named before it was pointed at the server. */
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";
    /** The domain under which cookies of the app's hosts are shared (see getShareCookie). */
    public static final String SHARE_COOKIE_HOST = ".cookiehost.example";

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;
    private static final int DEFAULT_MAX_DOWNLOAD = 20 * 1024 * 1024;

    private static volatile String sDefaultUserAgent;
    private static volatile RequestHook sRequestHook;
    private static volatile ApiMonitor sApiMonitor;
    private static volatile Context sAppContext;
    /** Server clock minus ours, in ms, from the Date header of the last response. */
    private static volatile long sServerTimeOffset;

    public enum NetworkType {
        NONE(0), MOBILE(1), MOBILE_2G(2), MOBILE_3G(3), WIFI(4), MOBILE_4G(5);

        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CompressType {
        NONE, GZIP, DEFLATER
    }

    /** Hooks around each request (installed by the application). */
    public interface RequestHook {
        void onRequestFailed(String url, Throwable t, long delta, RequestInfo metrics);

        void onRequestSucceeded(String url, long delta, RequestInfo metrics);

        String getConfigValue(String key, boolean defValue);

        void addExtraParams(List<com.ss.android.http.legacy.params.NameValuePair> extraParams, boolean isMulti);

        void onBeforeRequest();
    }

    /** Receives the timing of each API call (installed by the application). */
    public interface ApiMonitor {
        boolean isTtMonitorEnabled();

        void onApiSuccess(long startTime, long duration, String host, String url, RequestStat stat);

        void onApiError(long startTime, long duration, String host, String url, RequestStat stat, Throwable error);
    }

    /** What a finished request reports to the RequestHook. */
    public static class RequestInfo {
        public int statusCode;
        public long contentLength;
        public String host;
    }

    /** What a finished request reports to the ApiMonitor. */
    public static class RequestStat {
        public String remoteIp;
        public int statusCode;
    }

    public static void setRequestHook(RequestHook hook) {
        sRequestHook = hook;
    }

    public static void setApiMonitor(ApiMonitor monitor) {
        sApiMonitor = monitor;
    }

    public static void setAppContext(Context context) {
        sAppContext = context == null ? null : context.getApplicationContext();
    }

    /** The application context: the one set, else the running application. */
    public static Context getAppContext() {
        Context ctx = sAppContext;
        if (ctx != null) {
            return ctx;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                sAppContext = (Context) app;
            }
        } catch (Throwable ignored) {
        }
        return sAppContext;
    }

    /** Makes sure the layer has its context before the first request of a process. */
    public static void tryNecessaryInit() {
        getAppContext();
    }

    public static void setDefaultUserAgent(String userAgent) {
        sDefaultUserAgent = userAgent;
    }

    public static String getUserAgent() {
        String ua = sDefaultUserAgent;
        return ua != null ? ua : System.getProperty("http.agent", "");
    }

    // ------------------------------------------------------------------ server setting

    /** The base URL of the local server stand-in (no trailing slash). */
    public static String getServerBase() {
        String base = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            base = DEFAULT_SERVER;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    private static boolean isLocalHost(String host) {
        return host == null || host.isEmpty() || "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)
                || "::1".equals(host) || "[::1]".equals(host);
    }

    /**
     * Points an http(s) URL whose host is not this machine at the local server, keeping its path,
     * query and fragment. Other URLs (file:, local hosts, malformed) come back as they are.
     */
    public static String filterUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String authority = url.substring(hostStart, hostEnd);
        String host = hostOf(authority);
        String base = getServerBase();
        if (isLocalHost(host) || url.startsWith(base + "/") || url.equals(base)) {
            return url;
        }
        return base + url.substring(hostEnd);
    }

    private static String hostOf(String authority) {
        int at = authority.lastIndexOf('@');
        String h = at >= 0 ? authority.substring(at + 1) : authority;
        if (h.startsWith("[")) {
            int end = h.indexOf(']');
            return end > 0 ? h.substring(0, end + 1) : h;
        }
        int colon = h.indexOf(':');
        return colon >= 0 ? h.substring(0, colon) : h;
    }

    private static String originalHost(String url) {
        try {
            return new URI(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ common params

    /** Appends the app's common query params (device, app and version ids) to the url. */
    public static String addCommonParams(String url, boolean inBackground) {
        return AppLog.addCommonParams(url, inBackground);
    }

    // ------------------------------------------------------------------ GET

    public static String executeGet(int maxLength, String url) throws Exception {
        return executeGet(maxLength, url, true, true);
    }

    public static String executeGet(int maxLength, String url, boolean addCommonParams, boolean acceptGzip)
            throws Exception {
        return executeGet(maxLength, url, addCommonParams, acceptGzip, null, null, true);
    }

    public static String executeGet(int maxLength, String url, boolean addCommonParams, boolean acceptGzip,
                                    List<? extends Header> headers, HeaderGroup responseHeaders,
                                    boolean followRedirects) throws Exception {
        return executeGet(0, maxLength, url, addCommonParams, acceptGzip, headers, responseHeaders, followRedirects);
    }

    public static String executeGet(int timeout, int maxLength, String url, boolean addCommonParams,
                                    boolean acceptGzip) throws Exception {
        return executeGet(timeout, maxLength, url, addCommonParams, acceptGzip, null, null, true);
    }

    /**
     * GETs the url and returns the body as text.
     *
     * @param timeout         connect/read timeout in ms; 0 or less for the default
     * @param maxLength       a hint for the expected body size (not a limit)
     * @param addCommonParams whether the app's common query params are appended
     * @param acceptGzip      whether a gzip-encoded answer is asked for
     * @param headers         extra request headers (those with an empty name are not sent)
     * @param responseHeaders when given, receives the response headers
     * @param followRedirects whether redirects are followed
     * @throws HttpResponseException when the answer's status is not 2xx
     */
    public static String executeGet(int timeout, int maxLength, String url, boolean addCommonParams,
                                    boolean acceptGzip, List<? extends Header> headers,
                                    HeaderGroup responseHeaders, boolean followRedirects) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String target = addCommonParams ? addCommonParams(url, false) : url;
        return request("GET", timeout, maxLength, target, null, null, null, acceptGzip, headers,
                responseHeaders, followRedirects, null);
    }

    // ------------------------------------------------------------------ POST

    public static String executePost(int maxLength, String url, List<? extends NameValuePair> params)
            throws Exception {
        return executePost(0, maxLength, url, params);
    }

    public static String executePost(int timeout, int maxLength, String url, List<? extends NameValuePair> params)
            throws Exception {
        return executePost(timeout, maxLength, url, params, null);
    }

    /**
     * POSTs the params as an url-encoded form; requests[0], when given, receives a handle with which
     * another thread can abort the request.
     */
    public static String executePost(int maxLength, String url, List<? extends NameValuePair> params,
                                     HttpRequest[] requests) throws Exception {
        return executePost(0, maxLength, url, params, requests);
    }

    /** POSTs the params as an url-encoded form; the request hook may add params of its own. */
    private static String executePost(int timeout, int maxLength, String url, List<? extends NameValuePair> params,
                                      HttpRequest[] requests) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<NameValuePair> all = new ArrayList<>();
        if (params != null) {
            all.addAll(params);
        }
        RequestHook hook = sRequestHook;
        if (hook != null) {
            List<com.ss.android.http.legacy.params.NameValuePair> extra = new ArrayList<>();
            hook.addExtraParams(extra, false);
            all.addAll(extra);
        }
        byte[] body = encodeForm(all).getBytes("UTF-8");
        RequestHolder holder = null;
        if (requests != null && requests.length > 0) {
            holder = new RequestHolder();
            requests[0] = holder;
        }
        return request("POST", timeout, maxLength, addCommonParams(url, false), body,
                "application/x-www-form-urlencoded; charset=UTF-8", null, true, null, null, true, holder);
    }

    /**
     * POSTs the bytes with the given content type, compressed as asked (the Content-Encoding header
     * says how).
     */
    public static String executePost(int maxLength, String url, byte[] data, CompressType compressType,
                                     String mimeType) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        byte[] body = data == null ? new byte[0] : data;
        String encoding = null;
        if (compressType == CompressType.GZIP) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(body);
            gz.close();
            body = bos.toByteArray();
            encoding = "gzip";
        } else if (compressType == CompressType.DEFLATER) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DeflaterOutputStream df = new DeflaterOutputStream(bos);
            df.write(body);
            df.close();
            body = bos.toByteArray();
            encoding = "deflate";
        }
        return request("POST", 0, maxLength, addCommonParams(url, false), body, mimeType, encoding, true, null,
                null, true, null);
    }

    /**
     * POSTs the bytes as they are (already encoded as contentEncoding names, when it names one) to the
     * url as given (the app log's client for NetworkClient posts through it).
     */
    public static String executePost(int timeout, int maxLength, String url, byte[] data, String contentEncoding,
                                     String contentType) throws Exception {
        return request("POST", timeout, maxLength, url, data == null ? new byte[0] : data, contentType,
                contentEncoding, true, null, null, true, null);
    }

    /** POSTs one file as multipart/form-data under the given field name. */
    public static String postFile(int maxLength, String url, String fieldName, String filePath) throws Exception {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        MultipartBody mp = new MultipartBody();
        mp.addFile(fieldName, file.getName(), readFile(file));
        return request("POST", 0, maxLength, addCommonParams(url, false), mp.build(), mp.contentType(), null,
                true, null, null, true, null);
    }


    // ------------------------------------------------------------------ download

    /**
     * Downloads the url into {@code dir/tempName}; when {@code fileName} is given the finished file is
     * then renamed to {@code dir/fileName}.
     *
     * @param maxBytes   the largest body accepted (0 or less: 20 MB)
     * @param checker    a {@link DownloadChecker} asked to accept the finished file, or a
     *                   {@link ProgressCallback} told the progress on the main thread (100 with the file path at the end)
     * @param imageKey   the caller's key of the image (informational)
     * @param cancel     when given and stopped, the download ends early and fails
     * @param extra      the caller's extra data of the url (informational)
     * @param status     when given, receives the response's Content-Type
     * @param bytes      when given, receives the number of bytes written
     * @return whether the file was written completely
     */
    @SuppressWarnings("unchecked")
    public static boolean downloadFile(int maxBytes, String url, String dir, String fileName, String tempName,
                                       Object checker, String imageKey, ImageCache cancel, Object extra,
                                       String[] status, int[] bytes) throws Exception {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(tempName)) {
            return false;
        }
        if (maxBytes <= 0) {
            maxBytes = DEFAULT_MAX_DOWNLOAD;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        File temp = new File(folder, tempName);
        String target = filterUrl(url);
        beforeRequest();
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            conn = open(target, url, 0, true, null, true);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (status != null && status.length > 0) {
                status[0] = conn.getContentType();
            }
            if (code < 200 || code >= 300) {
                throw new HttpResponseException(code, conn.getResponseMessage());
            }
            long total = conn.getContentLengthLong();
            if (total > maxBytes) {
                return false;
            }
            in = responseStream(conn);
            out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancel != null && cancel.isCancelled()) {
                    return false;
                }
                done += n;
                if (done > maxBytes) {
                    return false;
                }
                out.write(buf, 0, n);
                if (checker instanceof ProgressCallback && total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        reportProgress((ProgressCallback) checker, percent, null);
                    }
                }
            }
            out.close();
            out = null;
            if (bytes != null && bytes.length > 0) {
                bytes[0] = (int) Math.min(done, Integer.MAX_VALUE);
            }
            File result = temp;
            if (!TextUtils.isEmpty(fileName) && !fileName.equals(tempName)) {
                result = new File(folder, fileName);
                if (result.exists()) {
                    result.delete();
                }
                if (!temp.renameTo(result)) {
                    return false;
                }
            }
            if (checker instanceof DownloadChecker
                    && !((DownloadChecker<String>) checker).checkDownloaded(result.getAbsolutePath())) {
                result.delete();
                return false;
            }
            if (checker instanceof ProgressCallback) {
                reportProgress((ProgressCallback) checker, 100, result.getAbsolutePath());
            }
            ok = true;
            succeeded(url, start, code, done);
            return true;
        } catch (Exception e) {
            failed(url, start, e);
            throw e;
        } finally {
            safeClose(out);
            safeClose(in);
            if (conn != null) {
                conn.disconnect();
            }
            if (!ok) {
                temp.delete();
            }
        }
    }

    /** Progress goes to the main thread: the callers' callbacks update their views (VideoPlayActivity). */
    private static void reportProgress(ProgressCallback callback, int progress, Object data) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onProgress(progress, data));
    }

    // ------------------------------------------------------------------ cookies

    /** The shared cookie domains that apply to the host (the app's hosts share one). */
    public static List<String> getShareCookieHostList(String host) {
        if (host == null || !host.toLowerCase().endsWith(".example")) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>(1);
        list.add(SHARE_COOKIE_HOST);
        return list;
    }

    /** The cookie strings stored for the url and for its shared cookie domains. */
    public static List<String> getShareCookie(CookieManager cookieManager, String url) {
        if (cookieManager == null || TextUtils.isEmpty(url)) {
            return Collections.emptyList();
        }
        List<String> hosts = getShareCookieHostList(originalHost(url));
        if (hosts.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        String own = cookieManager.getCookie(url);
        if (!TextUtils.isEmpty(own)) {
            result.add(own);
        }
        for (String h : hosts) {
            String c = cookieManager.getCookie(h);
            if (!TextUtils.isEmpty(c) && !result.contains(c)) {
                result.add(c);
            }
        }
        return result;
    }

    /** The server's clock in seconds (ours corrected by the last response's Date header). */
    public static int getServerTime() {
        return (int) ((System.currentTimeMillis() + sServerTimeOffset) / 1000);
    }

    public static void safeClose(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ network state

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isAvailable()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.MOBILE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.MOBILE_4G;
            default:
                return NetworkType.MOBILE;
        }
    }

    /** The access type as the server's "ac" param names it: wifi, 2g, 3g, 4g, mobile or "". */
    public static String getNetworkAccessType(Context context) {
        switch (getNetworkType(context)) {
            case WIFI:
                return "wifi";
            case MOBILE_2G:
                return "2g";
            case MOBILE_3G:
                return "3g";
            case MOBILE_4G:
                return "4g";
            case MOBILE:
                return "mobile";
            default:
                return "";
        }
    }

    /** The mobile operator's MCC+MNC code, or "" when unknown. */
    public static String getNetworkOperatorCode(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getNetworkOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ internals

    static String encodeForm(List<? extends NameValuePair> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            if (p == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
            if (p.getValue() != null) {
                sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return readAll(in, (int) Math.min(file.length(), Integer.MAX_VALUE));
        } finally {
            safeClose(in);
        }
    }

    private static byte[] readAll(InputStream in, int sizeHint) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(sizeHint > 0 ? Math.min(sizeHint, 1 << 20) : 8192);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void beforeRequest() {
        RequestHook hook = sRequestHook;
        if (hook != null) {
            hook.onBeforeRequest();
        }
    }

    private static HttpURLConnection open(String target, String original, int timeout, boolean acceptGzip,
                                          List<? extends Header> headers, boolean followRedirects)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(timeout > 0 ? timeout : CONNECT_TIMEOUT);
        conn.setReadTimeout(timeout > 0 ? timeout : READ_TIMEOUT);
        conn.setInstanceFollowRedirects(followRedirects);
        conn.setUseCaches(false);
        String ua = getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            conn.setRequestProperty("User-Agent", ua);
        }
        if (acceptGzip) {
            conn.setRequestProperty("Accept-Encoding", "gzip");
        }
        String host = originalHost(original);
        if (host != null && !target.equals(original)) {
            conn.setRequestProperty(ORIGINAL_HOST_HEADER, host);
        }
        if (headers != null) {
            for (Header h : headers) {
                if (h != null && !TextUtils.isEmpty(h.getName()) && h.getValue() != null) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
        }
        return conn;
    }

    private static InputStream responseStream(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        String enc = conn.getContentEncoding();
        if ("gzip".equalsIgnoreCase(enc)) {
            return new GZIPInputStream(in);
        }
        if ("deflate".equalsIgnoreCase(enc)) {
            return new InflaterInputStream(in);
        }
        return in;
    }

    private static String request(String method, int timeout, int maxLength, String url, byte[] body,
                                  String contentType, String contentEncoding, boolean acceptGzip,
                                  List<? extends Header> headers, HeaderGroup responseHeaders,
                                  boolean followRedirects, RequestHolder holder) throws Exception {
        String target = filterUrl(url);
        beforeRequest();
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = open(target, url, timeout, acceptGzip, headers, followRedirects);
            if (holder != null) {
                holder.attach(conn);
            }
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                if (contentEncoding != null) {
                    conn.setRequestProperty("Content-Encoding", contentEncoding);
                }
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            handCookies(target, conn);
            long date = conn.getHeaderFieldDate("Date", 0);
            if (date > 0) {
                sServerTimeOffset = date - System.currentTimeMillis();
            }
            if (responseHeaders != null) {
                responseHeaders.clear();
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                    if (e.getKey() == null) {
                        continue;
                    }
                    for (String v : e.getValue()) {
                        responseHeaders.addHeader(new BasicHeader(e.getKey(), v));
                    }
                }
            }
            if (code < 200 || code >= 300) {
                throw new HttpResponseException(code, conn.getResponseMessage());
            }
            in = responseStream(conn);
            byte[] data = readAll(in, maxLength);
            succeeded(url, start, code, data.length);
            return new String(data, charsetOf(conn.getContentType()));
        } catch (Exception e) {
            failed(url, start, e);
            throw e;
        } finally {
            safeClose(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The connection hands the cookie handler the response's header names as the server wrote them
     * (the local server's JDK server writes Set-cookie); the app's handler reads Set-Cookie, the name's
     * usual case: cookies under another case are handed over again under it.
     */
    private static void handCookies(String url, HttpURLConnection conn) throws Exception {
        java.net.CookieHandler handler = java.net.CookieHandler.getDefault();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (handler != null && "Set-Cookie".equalsIgnoreCase(e.getKey()) && !"Set-Cookie".equals(e.getKey())) {
                handler.put(new URI(url), Collections.singletonMap("Set-Cookie", e.getValue()));
            }
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static void succeeded(String url, long start, int code, long length) {
        long delta = System.currentTimeMillis() - start;
        RequestHook hook = sRequestHook;
        if (hook != null) {
            RequestInfo info = new RequestInfo();
            info.statusCode = code;
            info.contentLength = length;
            info.host = originalHost(url);
            hook.onRequestSucceeded(url, delta, info);
        }
        ApiMonitor monitor = sApiMonitor;
        if (monitor != null) {
            RequestStat stat = new RequestStat();
            stat.statusCode = code;
            monitor.onApiSuccess(start, delta, originalHost(url), url, stat);
        }
    }

    private static void failed(String url, long start, Throwable t) {
        long delta = System.currentTimeMillis() - start;
        RequestHook hook = sRequestHook;
        if (hook != null) {
            RequestInfo info = new RequestInfo();
            info.statusCode = t instanceof HttpResponseException ? ((HttpResponseException) t).getStatusCode() : -1;
            info.host = originalHost(url);
            hook.onRequestFailed(url, t, delta, info);
        }
        ApiMonitor monitor = sApiMonitor;
        if (monitor != null) {
            RequestStat stat = new RequestStat();
            stat.statusCode = t instanceof HttpResponseException ? ((HttpResponseException) t).getStatusCode() : -1;
            monitor.onApiError(start, delta, originalHost(url), url, stat, t);
        }
    }

    /** A multipart/form-data body. */
    static final class MultipartBody {
        private final String boundary = "----essay" + Long.toHexString(System.nanoTime());
        private final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        void addFile(String name, String fileName, byte[] data) throws IOException {
            bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            bos.write(data);
            bos.write("\r\n".getBytes("UTF-8"));
        }

        byte[] build() throws IOException {
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            return bos.toByteArray();
        }

        String contentType() {
            return "multipart/form-data; boundary=" + boundary;
        }
    }
}
