package com.ss.android.pushmanager.config;

/** The push configuration the app gives the push library (newmedia.message's PushConfigAdapter). */
public interface PushConfigDepend {
    boolean isFeatureEnabled();

    int getConfigInt();

    long getConfigLong();

    String getConfigString();

    String getAppName();

    String getDeviceName();

    String getOsVersion();
}
