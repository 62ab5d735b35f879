package com.ss.android.essay.base.app;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.essay.module_applog.IAppLogService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's one entry for event logging. Screens call it by several historical names (onEvent,
 * logEvent, trackEvent, sendEvent ...); every call goes to the app log service (IAppLogService,
 * reached through AppLogProxy, so events logged before the service is registered are dropped).
 * It is also the AppLogger handed to the modules, and it keeps the common request parameters
 * that modules add to their URLs.
 */
public class EventTracker implements AppLogger {

    private static volatile EventTracker sInstance;

    /** Parameters set through updateCommonParams; added to every putCommonParams/addCommonParams. */
    private final Map<String, String> mCustomParams = new LinkedHashMap<String, String>();

    /** Whether the app log service was given the app's identity (init). */
    private volatile boolean mServiceConfigured;

    public static EventTracker getInstance() {
        if (sInstance == null) {
            synchronized (EventTracker.class) {
                if (sInstance == null) {
                    sInstance = new EventTracker();
                }
            }
        }
        return sInstance;
    }

    private IAppLogService service() {
        return AppLogProxy.getInstance();
    }

    /**
     * Starts the app log (once the user has let the app use the network, at the end of the
     * launch screen's SDK setup); a second call only refreshes its session.
     */
    public void init(Context context) {
        // The service learns the app's identity (version, channel) once, before its first start.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!mServiceConfigured && app instanceof com.ss.android.common.AppContext) {
            service().init(app, (com.ss.android.common.AppContext) app);
            mServiceConfigured = true;
        }
        service().start(context);
    }

    // ---- counting events: tag + label ----

    @Override
    public void onEvent(Context context, String tag, String label) {
        service().onEvent(context, tag, label);
    }

    @Override
    public void onEventSimple(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }

    public void logEvent(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }

    public void trackEvent(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }

    public void sendEvent(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }

    // ---- valued events ----

    @Override
    public void onEvent(Context context, String tag, String label, long value, long extValue) {
        service().onEventWithDuration(context, tag, label, value, extValue);
    }

    @Override
    public void onEventWithValue(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue);
    }

    public void logEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue);
    }

    public void trackEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue);
    }

    // ---- valued events with extra JSON ----

    public void onEvent(Context context, String tag, String label, long value, long extValue, JSONObject extra) {
        service().onEventWithDurationAndExtra(context, tag, label, value, extValue, extra);
    }

    @Override
    public void onEventWithExtra(Context context, String tag, String label, long value, long extValue, JSONObject extra) {
        onEvent(context, tag, label, value, extValue, extra);
    }

    public void onEventWithJson(Context context, String tag, String label, long value, long extValue, JSONObject extra) {
        onEvent(context, tag, label, value, extValue, extra);
    }

    public void trackEvent(Context context, String tag, String label, long value, long extValue, JSONObject extra) {
        onEvent(context, tag, label, value, extValue, extra);
    }

    public void onEvent(Context context, String category, String tag, String label, long value, long extValue) {
        onEvent(context, category, tag, label, value, extValue, null);
    }

    @Override
    public void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extra) {
        service().onEventWithLabelAndExtra(context, category, tag, label, value, extValue, extra);
    }

    // ---- named events with JSON parameters ----

    public void onEvent(String event, JSONObject params) {
        service().sendJsonEvent(event, params);
    }

    public void logEvent(String event, JSONObject params) {
        onEvent(event, params);
    }

    // ---- ids, parameters, flushing ----

    public String getDeviceId() {
        return service().getDeviceId();
    }

    /** Writes pending events out; called when the app quits. */
    public void flush() {
        service().flush();
    }

    @Override
    public void updateCommonParams(Map<String, String> params, boolean reset) {
        synchronized (mCustomParams) {
            if (reset) {
                mCustomParams.clear();
            }
            if (params != null) {
                mCustomParams.putAll(params);
            }
        }
    }

    @Override
    public void putCommonParams(Map<String, String> params, boolean isApi) {
        if (params == null) {
            return;
        }
        service().setExtraParams(params, isApi);
        String did = getDeviceId();
        if (!TextUtils.isEmpty(did) && !params.containsKey("device_id")) {
            params.put("device_id", did);
        }
        synchronized (mCustomParams) {
            params.putAll(mCustomParams);
        }
    }

    @Override
    public String addCommonParams(String url, boolean isApi) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        putCommonParams(params, isApi);
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null || url.contains("?" + e.getKey() + "=")
                    || url.contains("&" + e.getKey() + "=")) {
                continue;
            }
            sb.append(hasQuery ? '&' : '?');
            hasQuery = true;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    /** The tracker's current common parameters as JSON, for the red-badge service. */
    public JSONObject getSettings() {
        Map<String, String> params = new HashMap<String, String>();
        putCommonParams(params, false);
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
                // a null key is left out
            }
        }
        return json;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
