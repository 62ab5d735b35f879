package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.common.AppContext;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.client.HttpResponseException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Event logging: events and misc logs are recorded in memory and sent in batches, as JSON, to the
 * log endpoint (APP_LOG_URL, which NetworkUtils points at the local server). It also keeps the ids
 * of this install (device id and install id, given by the server's device register endpoint; a
 * client id made here) and adds the common query params to the app's requests.
 */
public class AppLog {
    public static final String APP_LOG_URL = "https://api.example/service/2/app_log/";
    public static final String DEVICE_REGISTER_URL = "https://api.example/service/2/device_register/";
    private static final String SP_NAME = "applog_stats";
    /** Events are sent once this many are waiting (flush() sends at once). */
    static final int BATCH_SIZE = 20;
    /** The most events kept while the endpoint can't be reached; older ones are dropped. */
    static final int MAX_PENDING = 500;

    public static volatile boolean logEnabled = true;
    public static volatile boolean eventLogEnabled = true;
    public static volatile boolean performanceLogEnabled = true;

    /** Told when the server's config (ids) was updated. */
    public interface ConfigUpdateListener {
        void onConfigUpdate();

        void onRemoteConfigUpdate(boolean updated);
    }

    /** Told about the log sessions: a session starts when the app comes to the front. */
    public interface SessionHook {
        void onLogSessionStart(long appId);

        void onLogSessionTerminate(long pauseTime, String sessionId, JSONObject eventV3JsonObject);

        void onLogSessionBatchEvent(long flag, String session, JSONObject jsonObject);
    }

    private static final Object sLock = new Object();
    private static volatile AppLog sInstance;
    private static final List<JSONObject> sPendingEvents = new ArrayList<>();
    private static final List<JSONObject> sPendingLogs = new ArrayList<>();
    private static final Map<String, String> sCustomParams = new LinkedHashMap<>();
    private static final List<ConfigUpdateListener> sConfigListeners = new ArrayList<>();
    private static final List<SessionHook> sSessionHooks = new ArrayList<>();
    private static final AtomicInteger sImageSuccess = new AtomicInteger();
    private static final AtomicInteger sImageFailure = new AtomicInteger();
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AppLogSender");
        t.setDaemon(true);
        return t;
    });

    private static volatile String sSessionId = UUID.randomUUID().toString();
    private static volatile String sUserId = "";
    private static volatile String sCustomVersion;
    private static volatile JSONObject sAppTrack;
    private static volatile boolean sRegistering;
    private static long sEventIndex;

    private final Context mContext;

    private AppLog(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The logger of the app; null while no context is known. Asks the server for ids once. */
    public static AppLog getInstance(Context context) {
        if (sInstance == null) {
            Context ctx = context != null ? context : NetworkUtils.getAppContext();
            if (ctx == null) {
                return null;
            }
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AppLog(ctx);
                }
            }
            registerDeviceIfNeeded();
        }
        return sInstance;
    }

    private static AppLog inst() {
        return getInstance(null);
    }

    private static SharedPreferences prefs() {
        AppLog log = inst();
        return log == null ? null : log.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String pref(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(key, "");
    }

    private static AppContext appContext() {
        AppLog log = inst();
        if (log != null && log.mContext instanceof AppContext) {
            return (AppContext) log.mContext;
        }
        Context ctx = NetworkUtils.getAppContext();
        return ctx instanceof AppContext ? (AppContext) ctx : null;
    }

    // ------------------------------------------------------------------ ids

    /** The device id that the server gave this device ("" until it answered). */
    public static String getServerDeviceId() {
        return pref("device_id");
    }

    public static String getDeviceId() {
        return getServerDeviceId();
    }

    public static String getInstallId() {
        return pref("install_id");
    }

    /** An id made on this device once, sent along with every register request. */
    public static String getClientId() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return "";
        }
        String id = sp.getString("clientudid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("clientudid", id).apply();
        }
        return id;
    }

    public static int getAppId() {
        AppContext ac = appContext();
        return ac == null ? 0 : ac.getAid();
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void setUserId(long userId) {
        sUserId = userId > 0 ? String.valueOf(userId) : "";
    }

    /** What the push messages log about this install: its ids and session, as JSON. */
    public static JSONObject getLogInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("device_id", getServerDeviceId());
            info.put("install_id", getInstallId());
            info.put("clientudid", getClientId());
            info.put("session_id", sSessionId);
            info.put("aid", getAppId());
        } catch (Exception ignored) {
        }
        return info;
    }

    public static String getCustomVersion() {
        return sCustomVersion;
    }

    public static void setCustomVersion(String version) {
        sCustomVersion = version;
    }

    /** Whether an id is missing or a placeholder (empty, all zeros, "unknown", "null"). */
    public static boolean isBadId(String id) {
        if (id == null) {
            return true;
        }
        String s = id.trim();
        if (s.isEmpty() || "unknown".equalsIgnoreCase(s) || "null".equalsIgnoreCase(s)) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '0' && c != '-') {
                return false;
            }
        }
        return true;
    }

    public static boolean isInvalidId(String id) {
        return isBadId(id);
    }

    /** The ids of this install, for the push and settings requests. */
    public static void getSsids(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put("device_id", getServerDeviceId());
        map.put("install_id", getInstallId());
        map.put("clientudid", getClientId());
        map.put("user_id", getUserId());
    }

    public static void addConfigUpdateListener(ConfigUpdateListener listener) {
        synchronized (sConfigListeners) {
            if (listener != null && !sConfigListeners.contains(listener)) {
                sConfigListeners.add(listener);
            }
        }
    }

    public static void addSessionHook(SessionHook hook) {
        synchronized (sSessionHooks) {
            if (hook != null && !sSessionHooks.contains(hook)) {
                sSessionHooks.add(hook);
            }
        }
    }

    private static void registerDeviceIfNeeded() {
        if (!TextUtils.isEmpty(getServerDeviceId()) || sRegistering) {
            return;
        }
        sRegistering = true;
        sSender.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("header", header());
                String resp = NetworkUtils.executePost(1024, DEVICE_REGISTER_URL, body.toString().getBytes("UTF-8"),
                        NetworkUtils.CompressType.NONE, "application/json; charset=utf-8");
                JSONObject json = new JSONObject(resp);
                String did = json.optString("device_id", "");
                String iid = json.optString("install_id", "");
                if (!isBadId(did)) {
                    prefs().edit().putString("device_id", did).putString("install_id", iid).apply();
                    List<ConfigUpdateListener> copy;
                    synchronized (sConfigListeners) {
                        copy = new ArrayList<>(sConfigListeners);
                    }
                    for (ConfigUpdateListener l : copy) {
                        l.onConfigUpdate();
                    }
                }
            } catch (Exception e) {
                // stays unregistered; the next flush asks again
            } finally {
                sRegistering = false;
            }
        });
    }

    // ------------------------------------------------------------------ common params

    /** The params that every request of the app carries, in order. */
    static Map<String, String> commonParams() {
        Map<String, String> p = new LinkedHashMap<>();
        AppLog log = inst();
        String did = log == null ? "" : getServerDeviceId();
        String iid = log == null ? "" : getInstallId();
        if (!TextUtils.isEmpty(iid)) {
            p.put("iid", iid);
        }
        if (!TextUtils.isEmpty(did)) {
            p.put("device_id", did);
        }
        if (log != null) {
            String ac = NetworkUtils.getNetworkAccessType(log.mContext);
            if (!TextUtils.isEmpty(ac)) {
                p.put("ac", ac);
            }
        }
        AppContext app = appContext();
        if (app != null) {
            p.put("channel", String.valueOf(app.getChannel()));
            p.put("aid", String.valueOf(app.getAid()));
            p.put("app_name", String.valueOf(app.getAppName()));
            p.put("version_code", String.valueOf(app.getVersionCode()));
            p.put("version_name", String.valueOf(app.getVersion()));
        }
        p.put("device_platform", "android");
        p.put("device_type", String.valueOf(Build.MODEL));
        p.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        synchronized (sCustomParams) {
            p.putAll(sCustomParams);
        }
        return p;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Appends the common params to the query in sb: after '?' when it has no query yet (or when
     * forceQuestion and it ends without one), else after '&'.
     */
    public static void appendCommonParams(StringBuilder sb, boolean forceQuestion) {
        if (sb == null) {
            return;
        }
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (Map.Entry<String, String> e : commonParams().entrySet()) {
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else {
                char last = sb.length() == 0 ? '?' : sb.charAt(sb.length() - 1);
                if (last != '?' && last != '&') {
                    sb.append('&');
                }
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        if (forceQuestion && !hasQuery) {
            sb.append('?');
        }
    }

    public static void appendParams(StringBuilder sb, boolean forceQuestion) {
        appendCommonParams(sb, forceQuestion);
    }

    /** The url with the common params added (those already in its query are not repeated). */
    public static String addCommonParams(String url, boolean forceQuestion) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int q = url.indexOf('?');
        String query = q >= 0 ? "&" + url.substring(q + 1) + "&" : "&";
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = q >= 0;
        for (Map.Entry<String, String> e : commonParams().entrySet()) {
            if (query.contains("&" + e.getKey() + "=")) {
                continue;
            }
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else {
                char last = sb.charAt(sb.length() - 1);
                if (last != '?' && last != '&') {
                    sb.append('&');
                }
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    public static String appendUrlParams(String url, boolean forceQuestion) {
        return addCommonParams(url, forceQuestion);
    }

    public static void putCommonParams(Map<String, String> params) {
        if (params != null) {
            params.putAll(commonParams());
        }
    }

    /** The common params as a query string without a leading separator. */
    public static String getExtraParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : commonParams().entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    /** A param sent with every request and log from now on. */
    public static void setCustomParam(Context context, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (sCustomParams) {
            if (value == null) {
                sCustomParams.remove(key);
            } else {
                sCustomParams.put(key, value);
            }
        }
    }

    public static void setAppTrack(JSONObject appTrack) {
        sAppTrack = appTrack;
    }

    // ------------------------------------------------------------------ events

    /** Records a plain event (category "umeng"). */
    public static void onEvent(Context context, String tag, String label) {
        onEvent(context, "umeng", tag, label, 0, 0, null);
    }

    /**
     * Records an event; it is sent with the next batch.
     *
     * @param category the event's category ("umeng" for the app's events)
     * @param tag      the event's name
     * @param label    what the event is about
     * @param value    an id the event concerns (0: none)
     * @param extValue a second id or number (0: none)
     * @param extJson  extra fields, copied into the event
     */
    public static void onEvent(Context context, String category, String tag, String label, long value,
                               long extValue, JSONObject extJson) {
        if (!eventLogEnabled || TextUtils.isEmpty(tag)) {
            return;
        }
        if (getInstance(context) == null) {
            return;
        }
        try {
            JSONObject ev = new JSONObject();
            ev.put("category", TextUtils.isEmpty(category) ? "umeng" : category);
            ev.put("tag", tag);
            if (!TextUtils.isEmpty(label)) {
                ev.put("label", label);
            }
            if (value != 0) {
                ev.put("value", value);
            }
            if (extValue != 0) {
                ev.put("ext_value", extValue);
            }
            if (extJson != null) {
                for (java.util.Iterator<String> it = extJson.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!ev.has(k)) {
                        ev.put(k, extJson.opt(k));
                    }
                }
            }
            ev.put("session_id", sSessionId);
            ev.put("datetime", System.currentTimeMillis());
            boolean send;
            synchronized (sPendingEvents) {
                ev.put("event_id", ++sEventIndex);
                sPendingEvents.add(ev);
                while (sPendingEvents.size() > MAX_PENDING) {
                    sPendingEvents.remove(0);
                }
                send = sPendingEvents.size() >= BATCH_SIZE;
            }
            if (send) {
                flush();
            }
        } catch (Exception ignored) {
        }
    }

    /** Records a log of the given type (video play stats, upload errors ...). */
    public static void recordMiscLog(Context context, String logType, JSONObject json) {
        if (!logEnabled || TextUtils.isEmpty(logType) || json == null || getInstance(context) == null) {
            return;
        }
        try {
            JSONObject log = new JSONObject(json.toString());
            log.put("log_type", logType);
            log.put("session_id", sSessionId);
            log.put("datetime", System.currentTimeMillis());
            synchronized (sPendingEvents) {
                sPendingLogs.add(log);
                while (sPendingLogs.size() > MAX_PENDING) {
                    sPendingLogs.remove(0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void logEvent(Context context, String logType, JSONObject json) {
        recordMiscLog(context, logType, json);
    }

    /** The number of events and logs waiting to be sent. */
    public static int pendingCount() {
        synchronized (sPendingEvents) {
            return sPendingEvents.size() + sPendingLogs.size();
        }
    }

    /** Sends what is waiting, on the sender thread; what can't be sent stays for the next time. */
    public static void flush() {
        registerDeviceIfNeeded();
        sSender.execute(AppLog::sendPending);
    }

    /** Sends what is waiting on this thread; returns whether the endpoint took it. */
    static boolean sendPending() {
        List<JSONObject> events;
        List<JSONObject> logs;
        synchronized (sPendingEvents) {
            if (sPendingEvents.isEmpty() && sPendingLogs.isEmpty()) {
                return true;
            }
            events = new ArrayList<>(sPendingEvents);
            logs = new ArrayList<>(sPendingLogs);
            sPendingEvents.clear();
            sPendingLogs.clear();
        }
        try {
            JSONObject body = new JSONObject();
            body.put("header", header());
            body.put("event", new JSONArray(events));
            body.put("log_data", new JSONArray(logs));
            String resp = NetworkUtils.executePost(1024, APP_LOG_URL, body.toString().getBytes("UTF-8"),
                    NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
            if (resp != null && "success".equals(new JSONObject(resp).optString("message"))) {
                return true;
            }
        } catch (Exception ignored) {
        }
        synchronized (sPendingEvents) {
            sPendingEvents.addAll(0, events);
            sPendingLogs.addAll(0, logs);
            while (sPendingEvents.size() > MAX_PENDING) {
                sPendingEvents.remove(0);
            }
            while (sPendingLogs.size() > MAX_PENDING) {
                sPendingLogs.remove(0);
            }
        }
        return false;
    }

    private static JSONObject header() throws Exception {
        JSONObject h = new JSONObject();
        for (Map.Entry<String, String> e : commonParams().entrySet()) {
            h.put(e.getKey(), e.getValue());
        }
        h.put("clientudid", getClientId());
        h.put("session_id", sSessionId);
        if (!TextUtils.isEmpty(sUserId)) {
            h.put("user_id", sUserId);
        }
        if (sAppTrack != null) {
            h.put("app_track", sAppTrack);
        }
        return h;
    }

    // ------------------------------------------------------------------ sessions

    /** A new session begins (the app came to the front); the hooks are told. */
    public static void onResume(Context context) {
        if (getInstance(context) == null) {
            return;
        }
        List<SessionHook> copy;
        synchronized (sSessionHooks) {
            copy = new ArrayList<>(sSessionHooks);
        }
        for (SessionHook h : copy) {
            h.onLogSessionStart(getAppId());
        }
    }

    /** The session ends (the app went to the back): the hooks are told and the logs are sent. */
    public static void onPause(Context context) {
        if (getInstance(context) == null) {
            return;
        }
        String ended = sSessionId;
        sSessionId = UUID.randomUUID().toString();
        List<SessionHook> copy;
        synchronized (sSessionHooks) {
            copy = new ArrayList<>(sSessionHooks);
        }
        for (SessionHook h : copy) {
            h.onLogSessionTerminate(System.currentTimeMillis(), ended, null);
        }
        flush();
    }

    // ------------------------------------------------------------------ errors and images

    /**
     * The status code of a failed request: the HTTP status, else a small code naming the failure
     * (2 timeout, 3 connect, 4 unknown host, 5 socket, 6 protocol, 7 malformed url, 1 other). When
     * out is given, out[0] receives the failure's description.
     */
    public static int getErrorStatus(Throwable t, String[] out) {
        if (t == null) {
            return 0;
        }
        if (out != null && out.length > 0) {
            out[0] = t.getClass().getSimpleName() + (t.getMessage() == null ? "" : ": " + t.getMessage());
        }
        if (t instanceof HttpResponseException) {
            return ((HttpResponseException) t).getStatusCode();
        }
        if (t instanceof SocketTimeoutException) {
            return 2;
        }
        if (t instanceof ConnectException) {
            return 3;
        }
        if (t instanceof UnknownHostException) {
            return 4;
        }
        if (t instanceof SocketException) {
            return 5;
        }
        if (t instanceof ProtocolException) {
            return 6;
        }
        if (t instanceof MalformedURLException) {
            return 7;
        }
        return 1;
    }

    public static int getErrorCode(Exception e, String[] out) {
        return getErrorStatus(e, out);
    }

    public static int handleRequestException(Throwable t, String[] out) {
        return getErrorStatus(t, out);
    }

    public static void reportException(Throwable t, String url, String type) {
        if (t == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("type", type);
            json.put("exception", t.toString());
            recordMiscLog(null, "exception", json);
        } catch (Exception ignored) {
        }
    }

    public static boolean isImageReportEnabled() {
        return performanceLogEnabled;
    }

    public static void incImageSuccess() {
        sImageSuccess.incrementAndGet();
    }

    public static void incImageFailure() {
        sImageFailure.incrementAndGet();
    }

    /** Logs one image download: its url, time, size, status code and failure (if any). */
    public static void reportImageLoad(String url, long duration, int size, int statusCode, String status,
                                       Throwable t) {
        if (!isImageReportEnabled()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("duration", duration);
            json.put("size", size);
            json.put("status", statusCode);
            if (status != null) {
                json.put("content_type", status);
            }
            if (t != null) {
                json.put("exception", t.toString());
            }
            json.put("success_count", sImageSuccess.get());
            json.put("failure_count", sImageFailure.get());
            recordMiscLog(null, "image", json);
        } catch (Exception ignored) {
        }
    }

    public static void reportImageFailure(String url, int statusCode, int count) {
        reportImageLoad(url, 0, 0, statusCode, null, null);
    }

    public static void reportImageSample(String url, int networkType, long duration) {
        if (!isImageReportEnabled()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("net_type", networkType);
            json.put("duration", duration);
            recordMiscLog(null, "image_sample", json);
        } catch (Exception ignored) {
        }
    }
}
