package com.ss.android.newmedia.app;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The build's properties, read once from the asset "ss.properties" (e.g. release_build); an
 * absent asset gives no properties.
 */
public class AppProperties {
    private static AppProperties sInstance;
    private final Properties mProperties = new Properties();

    private AppProperties(Context context) {
        try (InputStream in = context.getAssets().open("ss.properties")) {
            mProperties.load(in);
        } catch (Exception e) {
            // no properties
        }
    }

    public static synchronized AppProperties getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppProperties(context.getApplicationContext());
        }
        return sInstance;
    }

    public String get(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
