package com.ss.android.sdk.config;

/**
 * Process-wide settings of the account/share SDK: the app key the live SDK registers with.
 */
public class AppSdkConfig {

    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }
}
