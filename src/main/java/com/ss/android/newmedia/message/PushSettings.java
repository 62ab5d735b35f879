/*
 * The contract the host app fills in to supply the push module's identity, device, session and
 * configuration values, plus its event-logging hooks. PushManager.init stores one implementation
 * and installs a PushDependAdapter built over it. Each getPushAdapter call builds a new
 * PushConfigAdapter over the same object. MessageHandler and PushManager also query it directly
 * through PushManager.instance.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import java.util.Map;

import org.json.JSONObject;

public interface PushSettings {
	int getAppId();
	String getUserAgent(Context context);

	boolean isDebugMode();
	String getAppKey();
	/**
	 * Passed to PushClient.onRegistered when a channel reports a successful registration.
	 */
	String getAppVersionName();
	String getVersionString();
	String getDeviceName();
	String getDeviceModel();
	String getDeviceInfo(Context context);
	String getUserId();
	String getDeviceToken(Context context);
	Pair<String, String> getSessionPair();
	Pair<String, String> getTokenPair();
	/** The install id of this app (sent as the push register's "rom" field). */
	String getInstallId();
	String getLanguage();
	String getChannelName();
	String getOsVersion();

	void logEvent(Context context, String tag, JSONObject jsonObject);
	Pair<String, String> getCredentials();
	Pair<String, String> getAccountPair();
	Pair<String, String> getDevicePair();

	void setParams(Context context, Map<String, String> map);
	boolean isBlocked(Context context, String tag);
	void sendEvent(Context context, String tag, String subSystem, String label, long onEvent, long listener, JSONObject Extrajson);
	void recordEvent(Context context, String tag, int eventType, String errorLogId);

	boolean isFeatureEnabled(Context context);
	boolean isValidUrl(String url);
	String getHost();
	int getIntConfig(Context context, String key, int def);
	String encodeParams(JSONObject params);
	String getStringPref(Context context, String key, String def);
	void saveMap(Context context, Map<String, ?> m);
	/**
	 * When this is false, MessageHandler drops every intent except badge updates.
	 * loadAllowedPushList still applies the list but does not start the manager.
	 */
	boolean isNotifyEnabled();
	
	boolean isPushAllowed(Context context, String key);
	long getCurrentTime();
	String getPushToken();
	boolean isLoggedIn();
	/**
	 * getRomPrefix asks isMiuiRom first, then isFlymeRom, then isEmuiRom, so if more than one is
	 * true the first one wins.
	 */
	boolean isFlymeRom();
	boolean isEmuiRom();
	boolean isMiuiRom();
	/** The device's ROM name (as the push configuration reports it). */
	String getRomName();
	boolean hasValue(Context context, String key, String value);
	Boolean getBooleanConfig(Context context, String key, Boolean def);
	Map<String, String> getExtraParams();
	Uri buildUri(Context context, String key, Class<?> cls);
	void onMessageIntent(Context context, Intent intent);
	int reportThrowable(Throwable t, String[] ids);

    String getStringConfig(Context context, String key);

    long getLongConfig(Context context, String key, long l);
	
}
