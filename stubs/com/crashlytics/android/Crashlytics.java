package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Fabric Crashlytics 2.x (not served): the keys and user the app sets are kept in
 * memory and logged exceptions go to the Android log; no report leaves the device.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final Map<String, Object> KEYS = new HashMap<String, Object>();
    private static String userName;
    private static String userIdentifier;

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void setInt(String key, int value) {
        KEYS.put(key, value);
    }

    public static synchronized void setLong(String key, long value) {
        KEYS.put(key, value);
    }

    public static synchronized void setUserName(String name) {
        userName = name;
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal (user " + userIdentifier + ")", throwable);
    }

    /** The value last set under key, or null. */
    public static synchronized Object getKey(String key) {
        return KEYS.get(key);
    }

    public static synchronized String getUserName() {
        return userName;
    }
}
