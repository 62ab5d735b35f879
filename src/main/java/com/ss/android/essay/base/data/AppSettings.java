package com.ss.android.essay.base.data;

/** The app's settings of the older screens (the picture editor keeps the one instance). */
public class AppSettings {
    private static volatile AppSettings instance;

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }
}
