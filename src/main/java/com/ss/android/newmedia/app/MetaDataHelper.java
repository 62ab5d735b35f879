package com.ss.android.newmedia.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the &lt;meta-data&gt; values of the app's manifest (channel and the like). */
public class MetaDataHelper {
    private static MetaDataHelper sInstance;

    private final Context mContext;

    private MetaDataHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MetaDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MetaDataHelper(context);
        }
        return sInstance;
    }

    /** The value of the named meta-data as text, or null when the manifest has none. */
    public String getMetaData(String name) {
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(name);
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
