/*
 * Answers the push client's PushSettings queries from several sources. Ids and session come from
 * AppLog, app name and channel from the AppContext that NetworkUtils holds, device and OS fields
 * from Build, and switches and stored values from the push preferences file named by
 * PushSettingStore.SP_NAME. Values are read afresh on each call, and writes through setParams and
 * saveMap are committed with apply, which writes to disk in the background. Push events go to
 * AppLog, and message intents are forwarded to the MessageHandler service.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.common.utility.EmuiUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.client.HttpResponseException;
import com.ss.android.pushmanager.PushSettingStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's side of the push client: what PushManager.init is handed (MessageHelper.init creates it
 * at app start). Ids come from AppLog, the app's identity from its AppContext, the switches and
 * stored values from the push preferences ("push_setting", the store of MessageInfo).
 * Some getters are read by the push code under other names; each says what its callers take it as.
 */
public class AppPushSettings implements PushSettings {
    /** The push server that the register and callback requests go to (PushUrls names the same). */
    static final String PUSH_HOST = "https://push.example";

    /**
     * The application context is kept when there is one, so this long-lived object does not hold
     * an activity.
     */
    private final Context mContext;

    public AppPushSettings(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The file is opened on each call; the framework caches preferences by name, so every call
     * shares one instance.
     */
    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PushSettingStore.SP_NAME, Context.MODE_PRIVATE);
    }

    private static AppContext appContext() {
        // The app-wide context is an AppContext only when the application implements it; otherwise
        // the app key and channel come back empty.
        Context c = NetworkUtils.getAppContext();
        return c instanceof AppContext ? (AppContext) c : null;
    }

    /**
     * A missing AppLog value becomes an empty string, so these getters return empty rather than
     * null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int getAppId() {
        return AppLog.getAppId();
    }

    @Override
    public String getUserAgent(Context context) {
        return NetworkUtils.getUserAgent();
    }

    @Override
    public boolean isDebugMode() {
        return Logger.debug();
    }

    @Override
    public String getAppKey() {
        AppContext ac = appContext();
        // The key is the AppContext's app name, or empty when there is no AppContext or no name.
        return ac == null ? "" : nonNull(ac.getAppName());
    }

    @Override
    public String getAppVersionName() {
        // Read as the device id ("did" of the register and callback requests).
        return nonNull(AppLog.getServerDeviceId());
    }

    @Override
    public String getVersionString() {
        // Read as the push server's base address (paths such as /cloudpush/callback/... follow).
        return PUSH_HOST;
    }

    @Override
    public String getDeviceName() {
        return Build.DEVICE;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceInfo(Context context) {
        return context.getPackageName();
    }

    @Override
    public String getUserId() {
        return nonNull(AppLog.getUserId());
    }

    @Override
    public String getDeviceToken(Context context) {
        return nonNull(AppLog.getServerDeviceId());
    }

    @Override
    public Pair<String, String> getSessionPair() {
        // Each pair is a parameter name and its value; the value is empty while AppLog has no
        // session.
        return new Pair<>("session_id", nonNull(AppLog.getSessionId()));
    }

    @Override
    public Pair<String, String> getTokenPair() {
        // The value is empty when AppLog has no user id; getAccountPair returns this same pair.
        return new Pair<>("user_id", getUserId());
    }

    @Override
    public String getInstallId() {
        return nonNull(AppLog.getInstallId());
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getChannelName() {
        AppContext ac = appContext();
        return ac == null ? "" : nonNull(ac.getChannel());
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public void logEvent(Context context, String tag, JSONObject jsonObject) {
        AppLog.onEvent(context, "umeng", tag, null, 0, 0, jsonObject);
    }

    @Override
    public Pair<String, String> getCredentials() {
        // getAppVersionName holds the server device id, so this pair's value equals
        // getDeviceToken's.
        return new Pair<>("device_id", getAppVersionName());
    }

    @Override
    public Pair<String, String> getAccountPair() {
        return getTokenPair();
    }

    @Override
    public Pair<String, String> getDevicePair() {
        return new Pair<>("install_id", getInstallId());
    }

    @Override
    public void setParams(Context context, Map<String, String> map) {
        if (map == null) {
            return;
        }
        // All entries go through one editor and one apply. A null value is passed to putString,
        // which removes that key.
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, String> e : map.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }

    @Override
    public boolean isBlocked(Context context, String tag) {
        // A tag counts as blocked only when true is stored under it; tags with nothing stored are
        // not blocked.
        return prefs().getBoolean(tag, false);
    }

    @Override
    public void sendEvent(Context context, String tag, String subSystem, String label, long onEvent, long listener, JSONObject extraJson) {
        AppLog.onEvent(context, tag, subSystem, label, onEvent, listener, extraJson);
    }

    @Override
    public void recordEvent(Context context, String tag, int eventType, String errorLogId) {
        JSONObject extra = new JSONObject();
        try {
            // The event type and error log id travel as the extra of an AppLog event under the
            // same fixed tag that logEvent uses.
            extra.put("type", eventType);
            extra.put("log_id", errorLogId);
        } catch (Exception ignored) {
        }
        AppLog.onEvent(context, "umeng", tag, null, 0, 0, extra);
    }

    @Override
    public boolean isFeatureEnabled(Context context) {
        // This feature switch is the notify switch, so turning notifications off turns it off too.
        return isNotifyEnabled();
    }

    @Override
    public boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only http and https pass; a url with no scheme, such as /path, gives a null scheme and
        // fails.
        String scheme = Uri.parse(url).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    @Override
    public String getHost() {
        // Only the host part of PUSH_HOST is returned, without scheme or path.
        return Uri.parse(PUSH_HOST).getHost();
    }

    @Override
    public int getIntConfig(Context context, String key, int def) {
        return prefs().getInt(key, def);
    }

    @Override
    public String encodeParams(JSONObject params) {
        // NO_WRAP keeps the Base64 of the JSON text on one line; null params give null.
        return params == null ? null : Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getStringPref(Context context, String key, String def) {
        return prefs().getString(key, def);
    }

    @Override
    public void saveMap(Context context, Map<String, ?> m) {
        if (m == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> e : m.entrySet()) {
            Object v = e.getValue();
            // Values are stored by runtime type: Boolean, Integer and Long keep their types so
            // getBooleanConfig, getIntConfig and getLongConfig can read them back. Any other
            // non-null value is stored as its text (a Double 1.5 becomes "1.5"), and null values
            // are skipped.
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v != null) {
                editor.putString(e.getKey(), v.toString());
            }
        }
        editor.apply();
    }

    @Override
    public boolean isNotifyEnabled() {
        // Notifications count as on until false is stored under the MessageInfo key.
        return prefs().getBoolean(MessageInfo.KEY_NOTIFY_ENABLED, true);
    }

    @Override
    public boolean isPushAllowed(Context context, String key) {
        // Returns true when any value is stored under the key, whatever it is, even false.
        return prefs().contains(key);
    }

    @Override
    public long getCurrentTime() {
        // Read as the app id ("aid" of the sender update).
        return AppLog.getAppId();
    }

    @Override
    public String getPushToken() {
        return nonNull(AppLog.getClientId());
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means AppLog has a non-empty user id.
        return !TextUtils.isEmpty(AppLog.getUserId());
    }

    @Override
    public boolean isFlymeRom() {
        // A ROM counts as Flyme when its display string contains flyme in any letter case; a null
        // display gives false.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
    }

    @Override
    public boolean isEmuiRom() {
        return EmuiUtils.isEmui();
    }

    @Override
    public boolean isMiuiRom() {
        return DownloadFileUtils.isMiui();
    }

    @Override
    public String getRomName() {
        return Build.DISPLAY;
    }

    @Override
    public boolean hasValue(Context context, String key, String value) {
        // True only when the stored string equals the value; a null value, or a key with no string
        // stored, gives false.
        return value != null && value.equals(prefs().getString(key, null));
    }

    @Override
    public Boolean getBooleanConfig(Context context, String key, Boolean def) {
        // A null default is read as false.
        return prefs().getBoolean(key, def != null && def);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        params.put("device_platform", "android");
        params.put("os_version", getOsVersion());
        params.put("device_type", getDeviceModel());
        params.put("channel", getChannelName());
        // version_name is added only when the package lookup succeeds, so the map may lack it.
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            params.put("version_name", nonNull(pi.versionName));
        } catch (Exception ignored) {
        }
        return params;
    }

    @Override
    public Uri buildUri(Context context, String key, Class<?> cls) {
        return Uri.parse("content://" + context.getPackageName() + "." + cls.getSimpleName() + "/" + key);
    }

    @Override
    public void onMessageIntent(Context context, Intent intent) {
        if (intent != null) {
            // The intent keeps its action and extras but is redirected to the MessageHandler
            // service and started from the given context.
            intent.setClass(context, MessageHandler.class);
            context.startService(intent);
        }
    }

    @Override
    public int reportThrowable(Throwable t, String[] ids) {
        // The error's message goes into ids[0]; the answer is the HTTP status of a failed
        // request, 1 for any other failure and 0 for none.
        if (t == null) {
            return 0;
        }
        Logger.w("AppPushSettings", "push error: " + t);
        if (ids != null && ids.length > 0) {
            ids[0] = t.getMessage();
        }
        // An HttpResponseException with status 404 returns 404; an IOException returns 1.
        return t instanceof HttpResponseException ? ((HttpResponseException) t).getStatusCode() : 1;
    }

    @Override
    public String getStringConfig(Context context, String key) {
        // There is no default, so a missing key gives null.
        return prefs().getString(key, null);
    }

    @Override
    public long getLongConfig(Context context, String key, long l) {
        return prefs().getLong(key, l);
    }
}
