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

    String getStoredString(Context context, String str);

    String executeGet(int i, String str) throws ApiException;

    String executePost(int i, String str, Map<String, String> map, Map<String, String> map2) throws ApiException;

    boolean isPushEnabled(Context context);

    String getProcessName(Context context);

    String getAppVersion(Context context);

    boolean hasStoredKey(Context context, String str);

    String getDeviceId(Context context);

    boolean isStoredFlag(Context context, String str);

    boolean checkPermission(Context context, String str, String str2);

    Uri getServiceUri(Context context, String str, Class cls);

    void saveParams(Context context, Map<String, String> map);

    int getStoredInt(Context context, String str, int i);

    long getStoredLong(Context context, String str, long j);

    String getStoredValue(Context context, String str, String str2);

    Boolean getStoredBoolean(Context context, String str, Boolean bool);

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
