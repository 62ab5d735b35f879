/*
 * Declares the app-side operations the push code calls, with no behaviour of its own: every method
 * is abstract, so what each one returns depends on the implementation handed to
 * PushDependHolder.setDepend. The holder keeps it in a volatile static field and returns null
 * until then, so nothing here can be reached through getDepend before the app sets it.
 */
package com.ss.android.pushmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.ss.android.pushmanager.app.ApiException;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the push library needs from the app (its keys and channel, the push endpoints, storage,
 * network, logging): the app hands one over through PushDependHolder (newmedia.message's
 * PushDependAdapter over its PushSettings).
 */
public interface PushDepend {
    void initPush(Context context);

    String getAppKey();

    String getAppSecret();

    String getChannel();

    String getDeviceKey();

    String getRegionCode();

    String getMessageId(JSONObject jSONObject);

    boolean isValidKey(String str);

    int getTypeOne();

    int getTypeSix();

    int getTypeSeven();

    int getTypeEight();

    int getTypeNine();

    boolean isSwitchEnabled(int i);

    void setSwitch(boolean z);

    void setSwitches(boolean z, boolean z2, boolean z3, boolean z4);

    String getAppNotifyUrl();

    String getServiceAddrsUrl();

    String getPromotionUrl();

    String getUpdateTokenUrl();

    String getRedBadgeCallbackUrl();

    void scheduleAlarm(AlarmManager alarmManager, int i, long j, PendingIntent pendingIntent);

    boolean isNetworkAvailable(Context context);

    int getNetworkType(Context context);

    String getStoredString(Context context, String key);

    /**
     * Declares the checked ApiException, so every caller must catch or rethrow it; getStatusCode
     * then gives the status the exception was built with.
     */
    String executeGet(int maxLength, String url) throws ApiException;

    /**
     * Unlike NetworkUtils.executePost, which takes a list of name-value pairs, this takes its form
     * data as two String maps; which map is used for what is left to the implementation.
     */
    String executePost(int maxLength, String url, Map<String, String> map, Map<String, String> map2) throws ApiException;

    boolean isPushEnabled(Context context);

    String getProcessName(Context context);

    String getAppVersion(Context context);

    boolean hasStoredKey(Context context, String key);

    String getDeviceId(Context context);

    boolean isStoredFlag(Context context, String key);

    boolean checkPermission(Context context, String key, String value);

    Uri getServiceUri(Context context, String key, Class cls);

    void saveParams(Context context, Map<String, String> map);

    int getStoredInt(Context context, String key, int def);

    long getStoredLong(Context context, String key, long def);

    String getStoredValue(Context context, String key, String def);

    /**
     * Takes and returns the boxed Boolean, so unlike the int and long getters its signature allows
     * null both as the default and as the result.
     */
    Boolean getStoredBoolean(Context context, String key, Boolean def);

    void saveStats(Context context, Map<String, ?> map);

    void reportEvent(Context context, String str, String str2, String str3, long j, long j2, JSONObject jSONObject);

    boolean isDebugMode();

    Pair<String, String> getPushPair();

    Pair<String, String> getTokenPair();

    Pair<String, String> getLoginPair();

    int resolveErrorCode(Throwable th, String[] strArr);

    void handleMessage(Context context, String str, JSONObject jSONObject);

    void reportMeizuCallback(Context context, JSONObject jSONObject);

    boolean isPushReady();

    boolean isPushRunning();
}
