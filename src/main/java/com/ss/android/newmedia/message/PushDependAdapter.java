/*
 * Bridges the push library's PushDepend callbacks onto a PushSettings instance, the shared
 * PushManager singleton, NetworkUtils and AlarmCompat. Most methods are one-line delegations to a
 * settings method with a different name, so the mapping has to be read per method rather than
 * inferred from names. Every method except the five fixed type getters first asks PatchProxy
 * whether a patch replaces it and, if so, returns the patch's result and skips its own body. The
 * network helpers turn HTTP status failures into ApiException and report every other failure as
 * null. One settings object, fixed at construction, serves all calls.
 */
package com.ss.android.newmedia.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.bytedance.common.alarm.AlarmCompat;
import com.bytedance.ies.uikit.base.PushHooks;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.client.HttpResponseException;
import com.ss.android.http.legacy.params.ParamPair;
import com.ss.android.pushmanager.PushDepend;
import com.ss.android.pushmanager.app.ApiException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushDependAdapter implements PushDepend {
    /**
     * Robust patch hook shared by all instances; while it is null, PatchProxy.isSupport reports no
     * patch and each method runs its own body.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Source of almost every delegated value; it is final and checked non-null in the constructor,
     * so the methods below dereference it freely.
     */
    private final PushSettings pushDepend;

    public PushDependAdapter(PushSettings pushSettings) {
        // Rejecting null here lets the delegating methods skip their own checks, and construction
        // fails at once with IllegalArgumentException instead of a later NullPointerException.
        if (pushSettings == null) {
            throw new IllegalArgumentException("pushdepend is null!");
        }
        this.pushDepend = pushSettings;
    }

    @Override
    public void initPush(Context context) {
        // The context is boxed into the argument array so a patch receives the same parameter;
        // when a patch handles the call, the hook lookup below never runs.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 92, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 92, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Starting push is best effort: any Throwable from the hook lookup or from startPush is
        // dropped silently, so the caller never learns of a failure.
        try {
            PushHooks.PushStarter pushStarter = PushHooks.getPushStarter();
            // With no starter registered nothing happens; unlike PushServiceStarter, this method
            // has no fallback that starts a service itself.
            if (pushStarter != null) {
                pushStarter.startPush(context);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public String getAppKey() {
        // The library's app key is the settings' channel name, so changing getChannelName changes
        // what the push library treats as its key.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 93, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 93, new Class[0], String.class) : this.pushDepend.getChannelName();
    }

    @Override
    public String getAppSecret() {
        // Likewise, the library's app secret is whatever the settings' getAppKey returns.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 94, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 94, new Class[0], String.class) : this.pushDepend.getAppKey();
    }

    @Override
    public String getChannel() {
        // The channel reported to the library is the settings' host value; the device key below is
        // the push token and the region code is the language.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 95, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 95, new Class[0], String.class) : this.pushDepend.getHost();
    }

    @Override
    public String getDeviceKey() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 96, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 96, new Class[0], String.class) : this.pushDepend.getPushToken();
    }

    @Override
    public String getRegionCode() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 97, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 97, new Class[0], String.class) : this.pushDepend.getLanguage();
    }

    @Override
    public String getMessageId(JSONObject jSONObject) {
        // Message ids are produced by PushSettings.encodeParams from the whole JSON payload, and
        // its result is returned unchanged.
        return PatchProxy.isSupport(new Object[]{jSONObject}, this, quickRedirect, false, 98, new Class[]{JSONObject.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{jSONObject}, this, quickRedirect, false, 98, new Class[]{JSONObject.class}, String.class) : this.pushDepend.encodeParams(jSONObject);
    }

    @Override
    public boolean isValidKey(String str) {
        // Key validation is delegated to the settings' URL check.
        return PatchProxy.isSupport(new Object[]{str}, this, quickRedirect, false, 99, new Class[]{String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{str}, this, quickRedirect, false, 99, new Class[]{String.class}, Boolean.TYPE)).booleanValue() : this.pushDepend.isValidUrl(str);
    }

    /**
     * The five type getters return fixed codes and never consult PatchProxy, so a patch cannot
     * change them; the codes jump from 1 to 6.
     */
    @Override
    public int getTypeOne() {
        return 1;
    }

    @Override
    public int getTypeSix() {
        return 6;
    }

    @Override
    public int getTypeSeven() {
        return 7;
    }

    @Override
    public int getTypeEight() {
        return 8;
    }

    @Override
    public int getTypeNine() {
        return 9;
    }

    @Override
    public boolean isSwitchEnabled(int i) {
        boolean z = false;
        // The int is boxed as Integer for the dispatch arguments, which matches Integer.TYPE in
        // the signature array.
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, quickRedirect, false, 100, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, quickRedirect, false, 100, new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // Only an exact return of 1 from PushManager.isTypeAllowed counts as enabled; 0, a
        // negative number or any other value leaves the result false.
        if (1 == PushManager.instance.isTypeAllowed(i)) {
            z = true;
        }
        return z;
    }

    @Override
    public void setSwitch(boolean z)
    {
        // The boolean reaches PatchProxy as a Byte of 1 or 0, while the signature array still
        // lists Boolean.TYPE.
        if (PatchProxy.isSupport(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, PushDependAdapter.quickRedirect, false, 101, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, PushDependAdapter.quickRedirect, false, 101, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        } else {
            // This writes the switch on the process-wide PushManager.instance, so every other user
            // of that singleton sees the change, not just this adapter.
            PushManager.instance.setPushAllowed(z);
            return;
        }
    }

    @Override
    public void setSwitches(boolean z, boolean z2, boolean z3, boolean z4) {
        if (PatchProxy.isSupport(new Object[]{new Byte(z ? (byte) 1 : 0), new Byte(z2 ? (byte) 1 : 0), new Byte(z3 ? (byte) 1 : 0), new Byte(z4 ? (byte) 1 : 0)}, this, quickRedirect, false, 102, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(z ? (byte) 1 : 0), new Byte(z2 ? (byte) 1 : 0), new Byte(z3 ? (byte) 1 : 0), new Byte(z4 ? (byte) 1 : 0)}, this, quickRedirect, false, 102, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The four flags are forwarded by position in the order they arrive; reordering them here
        // would change which type each flag controls.
        PushManager.instance.setAllowedTypes(z, z2, z3, z4);
    }

    @Override
    public String getAppNotifyUrl() {
        // Each endpoint URL is the settings' getVersionString prefix joined directly to a fixed
        // path with a trailing slash: a prefix P gives P/service/2/app_notify/. No separator is
        // inserted, so a prefix that already ends in a slash yields a double slash.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 103, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 103, new Class[0], String.class) : this.pushDepend.getVersionString() + "/service/2/app_notify/";
    }

    @Override
    public String getServiceAddrsUrl() {
        // The service-address, promotion, update-token and red-badge URLs below are built the same
        // way from the same prefix.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 104, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 104, new Class[0], String.class) : this.pushDepend.getVersionString() + "/push/get_service_addrs/";
    }

    @Override
    public String getPromotionUrl() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 105, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 105, new Class[0], String.class) : this.pushDepend.getVersionString() + "/promotion/app/lt/";
    }

    @Override
    public String getUpdateTokenUrl() {
        // Token updates use the /service/1/ path, while app notify above uses /service/2/.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 106, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 106, new Class[0], String.class) : this.pushDepend.getVersionString() + "/service/1/update_token/";
    }

    @Override
    public String getRedBadgeCallbackUrl() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 107, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 107, new Class[0], String.class) : this.pushDepend.getVersionString() + "/cloudpush/callback/android_red_badge/";
    }

    @Override
    public void scheduleAlarm(AlarmManager alarmManager, int i, long j, PendingIntent pendingIntent) {
        if (PatchProxy.isSupport(new Object[]{alarmManager, new Integer(i), new Long(j), pendingIntent}, this, quickRedirect, false, 108, new Class[]{AlarmManager.class, Integer.TYPE, Long.TYPE, PendingIntent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{alarmManager, new Integer(i), new Long(j), pendingIntent}, this, quickRedirect, false, 108, new Class[]{AlarmManager.class, Integer.TYPE, Long.TYPE, PendingIntent.class}, Void.TYPE);
        } else {
            // The alarm type i and trigger time j pass straight through to AlarmCompat.setAlarm
            // together with the caller's PendingIntent.
            AlarmCompat.setAlarm(alarmManager, i, j, pendingIntent);
        }
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 109, new Class[]{Context.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 109, new Class[]{Context.class}, Boolean.TYPE)).booleanValue() : NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public int getNetworkType(Context context) {
        // Returns the integer code of the NetworkUtils network-type value rather than the value
        // itself.
        return PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 110, new Class[]{Context.class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 110, new Class[]{Context.class}, Integer.TYPE)).intValue() : NetworkUtils.getNetworkType(context).getValue();
    }

    @Override
    public String getStoredString(Context context, String key) {
        // Stored strings are read through getStringConfig with the caller's key unchanged.
        return PatchProxy.isSupport(new Object[]{context, key}, this, quickRedirect, false, 111, new Class[]{Context.class, String.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{context, key}, this, quickRedirect, false, 111, new Class[]{Context.class, String.class}, String.class) : this.pushDepend.getStringConfig(context, key);
    }

    @Override
    public String executeGet(int maxLength, String url) throws ApiException {
        // This variable serves both the success path and the generic-failure path below.
        String executeGet;
        if (PatchProxy.isSupport(new Object[]{new Integer(maxLength), url}, this, quickRedirect, false, 112, new Class[]{Integer.TYPE, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(maxLength), url}, this, quickRedirect, false, 112, new Class[]{Integer.TYPE, String.class}, String.class);
        }
        try {
            // maxLength and url are passed to NetworkUtils.executeGet unchanged.
            executeGet = NetworkUtils.executeGet(maxLength, url);
            return executeGet;
        } catch (HttpResponseException e) {
            throw new ApiException(e.getMessage(), e.getStatusCode());
        } catch (Throwable th) {
            // Any other failure is printed and reported as a null result, so callers must treat
            // null as a failed request.
            th.printStackTrace();
            executeGet = null;
        }
        return executeGet;
    }

    @Override
    public String executePost(int maxLength, String url, Map<String, String> map, Map<String, String> map2) throws ApiException {
        String executePost;
        if (PatchProxy.isSupport(new Object[]{new Integer(maxLength), url, map, map2}, this, quickRedirect, false, 113, new Class[]{Integer.TYPE, String.class, Map.class, Map.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(maxLength), url, map, map2}, this, quickRedirect, false, 113, new Class[]{Integer.TYPE, String.class, Map.class, Map.class}, String.class);
        }
        try {
            // Both maps are flattened into one list: every entry of map comes first, then every
            // entry of map2, each in its map's iteration order. Duplicate keys are not merged.
            // Example: map {a=1} and map2 {a=2} give the pairs a=1 then a=2, so a is sent twice.
            List<ParamPair> arrayList = new ArrayList<>();
            Iterator<String> it;
            String key;
            // A null map contributes no pairs instead of failing the request.
            if (map != null) {
                it = map.keySet().iterator();
                while (it.hasNext()) {
                    key = it.next();
                    arrayList.add(new ParamPair(key, map.get(key)));
                }
            }
            if (map2 != null) {
                it = map2.keySet().iterator();
                while (it.hasNext()) {
                    key = it.next();
                    arrayList.add(new ParamPair(key, map2.get(key)));
                }
            }
            executePost = NetworkUtils.executePost(maxLength, url, arrayList);
            return executePost;
        } catch (HttpResponseException e) {
            throw new ApiException(e.getMessage(), e.getStatusCode());
        } catch (Throwable th) {
            th.printStackTrace();
            executePost = null;
        }
        return executePost;
    }

    @Override
    public boolean isPushEnabled(Context context) {
        // Whether push is enabled comes from the settings' isFeatureEnabled for the given context.
        return PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 114, new Class[]{Context.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 114, new Class[]{Context.class}, Boolean.TYPE)).booleanValue() : this.pushDepend.isFeatureEnabled(context);
    }

    @Override
    public String getProcessName(Context context) {
        // The context-taking accessors from here on forward to settings methods with unrelated
        // names: the process name comes from getDeviceInfo, the app version from getUserAgent and
        // the device id from getDeviceToken.
        return PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 115, new Class[]{Context.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 115, new Class[]{Context.class}, String.class) : this.pushDepend.getDeviceInfo(context);
    }

    @Override
    public String getAppVersion(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 116, new Class[]{Context.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 116, new Class[]{Context.class}, String.class) : this.pushDepend.getUserAgent(context);
    }

    @Override
    public boolean hasStoredKey(Context context, String key) {
        // A key counts as stored when the settings' isPushAllowed says so; isStoredFlag below asks
        // isBlocked, and checkPermission asks hasValue.
        return PatchProxy.isSupport(new Object[]{context, key}, this, quickRedirect, false, 117, new Class[]{Context.class, String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key}, this, quickRedirect, false, 117, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue() : this.pushDepend.isPushAllowed(context, key);
    }

    @Override
    public String getDeviceId(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 118, new Class[]{Context.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 118, new Class[]{Context.class}, String.class) : this.pushDepend.getDeviceToken(context);
    }

    @Override
    public boolean isStoredFlag(Context context, String key) {
        return PatchProxy.isSupport(new Object[]{context, key}, this, quickRedirect, false, 119, new Class[]{Context.class, String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key}, this, quickRedirect, false, 119, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue() : this.pushDepend.isBlocked(context, key);
    }

    @Override
    public boolean checkPermission(Context context, String key, String value) {
        return PatchProxy.isSupport(new Object[]{context, key, value}, this, quickRedirect, false, 120, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key, value}, this, quickRedirect, false, 120, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)).booleanValue() : this.pushDepend.hasValue(context, key, value);
    }

    @Override
    public Uri getServiceUri(Context context, String key, Class cls) {
        // The service Uri is built entirely by PushSettings.buildUri from the context, key and
        // class.
        return PatchProxy.isSupport(new Object[]{context, key, cls}, this, quickRedirect, false, 121, new Class[]{Context.class, String.class, Class.class}, Uri.class) ? (Uri) PatchProxy.accessDispatch(new Object[]{context, key, cls}, this, quickRedirect, false, 121, new Class[]{Context.class, String.class, Class.class}, Uri.class) : this.pushDepend.buildUri(context, key, cls);
    }

    @Override
    public void saveParams(Context context, Map<String, String> map) {
        if (PatchProxy.isSupport(new Object[]{context, map}, this, quickRedirect, false, 122, new Class[]{Context.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, map}, this, quickRedirect, false, 122, new Class[]{Context.class, Map.class}, Void.TYPE);
        } else {
            // The whole map goes to setParams in one call; the adapter does not inspect or filter
            // its entries.
            this.pushDepend.setParams(context, map);
        }
    }

    @Override
    public int getStoredInt(Context context, String key, int def) {
        // The caller's default is forwarded, so the settings decide when it applies; the long and
        // string readers below work the same way.
        return PatchProxy.isSupport(new Object[]{context, key, new Integer(def)}, this, quickRedirect, false, 123, new Class[]{Context.class, String.class, Integer.TYPE}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{context, key, new Integer(def)}, this, quickRedirect, false, 123, new Class[]{Context.class, String.class, Integer.TYPE}, Integer.TYPE)).intValue() : this.pushDepend.getIntConfig(context, key, def);
    }

    @Override
    public long getStoredLong(Context context, String key, long def) {
        return PatchProxy.isSupport(new Object[]{context, key, new Long(def)}, this, quickRedirect, false, 124, new Class[]{Context.class, String.class, Long.TYPE}, Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[]{context, key, new Long(def)}, this, quickRedirect, false, 124, new Class[]{Context.class, String.class, Long.TYPE}, Long.TYPE)).longValue() : this.pushDepend.getLongConfig(context, key, def);
    }

    @Override
    public String getStoredValue(Context context, String key, String def) {
        return PatchProxy.isSupport(new Object[]{context, key, def}, this, quickRedirect, false, 125, new Class[]{Context.class, String.class, String.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{context, key, def}, this, quickRedirect, false, 125, new Class[]{Context.class, String.class, String.class}, String.class) : this.pushDepend.getStringPref(context, key, def);
    }

    @Override
    public Boolean getStoredBoolean(Context context, String key, Boolean def) {
        // The default is a boxed Boolean forwarded as is, so a null default reaches
        // getBooleanConfig.
        return PatchProxy.isSupport(new Object[]{context, key, def}, this, quickRedirect, false, 126, new Class[]{Context.class, String.class, Boolean.class}, Boolean.class) ? (Boolean) PatchProxy.accessDispatch(new Object[]{context, key, def}, this, quickRedirect, false, 126, new Class[]{Context.class, String.class, Boolean.class}, Boolean.class) : this.pushDepend.getBooleanConfig(context, key, def);
    }

    @Override
    public void saveStats(Context context, Map<String, ?> map) {
        if (PatchProxy.isSupport(new Object[]{context, map}, this, quickRedirect, false, 127, new Class[]{Context.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, map}, this, quickRedirect, false, 127, new Class[]{Context.class, Map.class}, Void.TYPE);
        } else {
            // Stats maps are stored through saveMap without any change.
            this.pushDepend.saveMap(context, map);
        }
    }

    @Override
    public void reportEvent(Context context, String str, String str2, String str3, long j, long j2, JSONObject jSONObject) {
        if (PatchProxy.isSupport(new Object[]{context, str, str2, str3, new Long(j), new Long(j2), jSONObject}, this, quickRedirect, false, 128, new Class[]{Context.class, String.class, String.class, String.class, Long.TYPE, Long.TYPE, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, str, str2, str3, new Long(j), new Long(j2), jSONObject}, this, quickRedirect, false, 128, new Class[]{Context.class, String.class, String.class, String.class, Long.TYPE, Long.TYPE, JSONObject.class}, Void.TYPE);
        } else {
            // All seven event fields, including both longs and the extra JSON, go to sendEvent in
            // the order they arrive.
            this.pushDepend.sendEvent(context, str, str2, str3, j, j2, jSONObject);
        }
    }

    @Override
    public boolean isDebugMode() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 129, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 129, new Class[0], Boolean.TYPE)).booleanValue() : this.pushDepend.isDebugMode();
    }

    @Override
    public Pair<String, String> getPushPair() {
        // The pair getters each read a differently named source: getPushPair uses getCredentials,
        // getTokenPair uses getSessionPair, and getLoginPair uses getTokenPair.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 130, new Class[0], Pair.class) ? (Pair) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 130, new Class[0], Pair.class) : this.pushDepend.getCredentials();
    }

    @Override
    public Pair<String, String> getTokenPair() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 131, new Class[0], Pair.class) ? (Pair) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 131, new Class[0], Pair.class) : this.pushDepend.getSessionPair();
    }

    @Override
    public Pair<String, String> getLoginPair() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 132, new Class[0], Pair.class) ? (Pair) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 132, new Class[0], Pair.class) : this.pushDepend.getTokenPair();
    }

    @Override
    public int resolveErrorCode(Throwable th, String[] strArr) {
        // The error code is whatever reportThrowable computes from the throwable and the string
        // array.
        return PatchProxy.isSupport(new Object[]{th, strArr}, this, quickRedirect, false, 133, new Class[]{Throwable.class, String[].class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{th, strArr}, this, quickRedirect, false, 133, new Class[]{Throwable.class, String[].class}, Integer.TYPE)).intValue() : this.pushDepend.reportThrowable(th, strArr);
    }

    @Override
    public void handleMessage(Context context, String str, JSONObject jSONObject) {
        if (PatchProxy.isSupport(new Object[]{context, str, jSONObject}, this, quickRedirect, false, 134, new Class[]{Context.class, String.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, str, jSONObject}, this, quickRedirect, false, 134, new Class[]{Context.class, String.class, JSONObject.class}, Void.TYPE);
        } else {
            // Incoming messages are handed to the settings' logEvent along with their name and
            // payload.
            this.pushDepend.logEvent(context, str, jSONObject);
        }
    }

    @Override
    public void reportMeizuCallback(Context context, JSONObject jSONObject) {
        if (PatchProxy.isSupport(new Object[]{context, jSONObject}, this, quickRedirect, false, 135, new Class[]{Context.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, jSONObject}, this, quickRedirect, false, 135, new Class[]{Context.class, JSONObject.class}, Void.TYPE);
        } else if (jSONObject != null) {
            try {
                JSONObject jSONObject2 = new JSONObject();
                // The id is read with optInt, so a missing or non-numeric id becomes 0; it is then
                // stored as a long.
                jSONObject2.put("id", (long) jSONObject.optInt("id", 0));
                // did is the settings' app version name parsed as a long. Example: "1234" gives
                // did 1234. Text that is not a decimal number makes parseLong throw, and the catch
                // below then skips the post.
                jSONObject2.put("did", Long.parseLong(this.pushDepend.getAppVersionName()));
                // The code field is always 0.
                jSONObject2.put("code", 0);
                // Posts the JSON text as UTF-8 bytes, uncompressed, with a JSON content type and
                // 10240 as the size argument, to the prefix plus /cloudpush/callback/meizu/. The
                // response is discarded.
                NetworkUtils.executePost(10240, this.pushDepend.getVersionString() + "/cloudpush/callback/meizu/", jSONObject2.toString().getBytes("UTF-8"), NetworkUtils.CompressType.NONE, "application/json; charset=utf-8");
            } catch (Throwable th) {
                // Any failure, from building the body to the network call, is printed and
                // swallowed, so this callback never throws.
                th.printStackTrace();
            }
        }
    }

    @Override
    public boolean isPushReady() {
        // The result is the settings' Flyme ROM check, and isPushRunning below returns the EMUI
        // ROM check.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 136, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 136, new Class[0], Boolean.TYPE)).booleanValue() : this.pushDepend.isFlymeRom();
    }

    @Override
    public boolean isPushRunning() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 137, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 137, new Class[0], Boolean.TYPE)).booleanValue() : this.pushDepend.isEmuiRom();
    }
}
