package com.ss.android.essay.base.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.android.newmedia.BaseAppData;

/**
 * The app's Application as the rest of the code sees it: the app's name, ids, version and channel
 * (com.ss.android.common.AppContext), and the one place that creates the app's data holder
 * (createAppConfig, registered as BaseAppData's instance before anything reads it).
 * getInstance() gives the running application to code that has no Context at hand.
 */
public abstract class AppContext extends BaseApplication implements com.ss.android.common.AppContext {

    /** Manifest meta-data naming the release channel and the update version code. */
    public static final String META_CHANNEL = "UMENG_CHANNEL";
    public static final String META_UPDATE_VERSION_CODE = "UPDATE_VERSION_CODE";
    public static final String DEFAULT_CHANNEL = "local_test";

    private static AppContext sInstance;

    private final String mAppName;
    private final String mAid;
    private final String mAppKey;
    private final int mApiVersion;

    private BaseAppData mAppConfig;
    private PackageInfo mPackageInfo;
    private Bundle mMetaData;

    /**
     * @param appName    the app's name in requests and on disk ("joke_essay")
     * @param aid        the app id of the server side
     * @param appKey     the app key of feedback and login-help pages
     * @param apiVersion the version of the server API the app speaks
     */
    public AppContext(String appName, String aid, String appKey, int apiVersion) {
        mAppName = appName;
        mAid = aid;
        mAppKey = appKey;
        mApiVersion = apiVersion;
    }

    public static AppContext getInstance() {
        return sInstance;
    }

    /** Makes the instance reachable before the rest of onCreate runs. */
    protected void initBeforeCreate() {
        sInstance = this;
    }

    @Override
    public void onAttachBaseContext(Context context) {
        super.onAttachBaseContext(context);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        mAppConfig = createAppConfig();
        BaseAppData.setInstance(mAppConfig);
        super.onCreate();
    }

    /** The data holder this application made (the startup steps fill this one). */
    @Override
    protected BaseAppData appData() {
        return mAppConfig != null ? mAppConfig : super.appData();
    }

    /**
     * Besides the base's steps: the offline web packages of the app (gecko) are brought up to
     * date into the folder the web views' offline resources are read from.
     */
    @Override
    void initDelayedComponents() {
        super.initDelayedComponents();
        new GeckoInitTask(this, com.ss.android.essay.module.web.EssayOfflineConfig.accessKey, getChannel(),
                com.ss.android.essay.module.web.EssayOfflineConfig.getInstance().getOfflineDir(this)).run();
    }

    /** The app's data holder; it is made once, in onCreate. */
    protected abstract BaseAppData createAppConfig();

    // ---- identity ----

    public Context getContext() {
        return this;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getStringAppName() {
        return mAppName;
    }

    /** The directory name of the app's files on external storage. */
    public String getStorageDirName() {
        return mAppName;
    }

    public int getAid() {
        return parseInt(mAid);
    }

    public int getAppId() {
        return getAid();
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getFeedbackAppKey() {
        return mAppKey;
    }

    public int getApiVersion() {
        return mApiVersion;
    }

    /** The Android id of the device. */
    public String getUuid() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The app log's id of this device. */
    public String getDeviceKey() {
        return EventTracker.getInstance().getDeviceId();
    }

    /** The signed-in user's gender as the account gives it (0 when unknown or signed out). */
    public int getGender() {
        return com.ss.android.sdk.app.AccountManager.getInstance().getGender();
    }

    /**
     * Where the device is, for the quiz game: the city of the last known address, else the last
     * known "latitude,longitude", else "".
     */
    public String getLocation() {
        com.ss.android.common.location.LocationProvider provider =
                com.ss.android.common.location.LocationProvider.getInstance(this);
        android.location.Address address = provider.getAddress();
        if (address != null && !TextUtils.isEmpty(address.getLocality())) {
            return address.getLocality();
        }
        android.location.Location location = provider.getLocation();
        if (location != null) {
            return location.getLatitude() + "," + location.getLongitude();
        }
        return "";
    }

    // ---- version and channel ----

    private PackageInfo packageInfo() {
        if (mPackageInfo == null) {
            try {
                mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                mPackageInfo = new PackageInfo();
            }
        }
        return mPackageInfo;
    }

    private Bundle metaData() {
        if (mMetaData == null) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                mMetaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // no meta-data: defaults below
            }
            if (mMetaData == null) {
                mMetaData = new Bundle();
            }
        }
        return mMetaData;
    }

    public int getVersionCode() {
        return packageInfo().versionCode;
    }

    public int getManifestVersionCode() {
        return packageInfo().versionCode;
    }

    public String getVersion() {
        String name = packageInfo().versionName;
        return name != null ? name : "";
    }

    public String getManifestVersion() {
        return getVersion();
    }

    /** The version code the update check compares; the manifest's meta-data, else the version code. */
    public int getUpdateVersionCode() {
        Object v = metaData().get(META_UPDATE_VERSION_CODE);
        if (v instanceof Integer) {
            return (Integer) v;
        }
        int parsed = v != null ? parseInt(String.valueOf(v)) : 0;
        return parsed > 0 ? parsed : getVersionCode();
    }

    /** The channel the package was built for (manifest meta-data), "local_test" without one. */
    public String getReleaseChannel() {
        String channel = metaData().getString(META_CHANNEL);
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }

    public String getChannel() {
        return getReleaseChannel();
    }

    public String getTweakedChannel() {
        return getChannel();
    }

    public boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Called once by BaseAppData.doInit, when the app data is first set up. */
    public void init() {
        EventTracker.getInstance().updateCommonParams(commonParams(), false);
    }

    private java.util.Map<String, String> commonParams() {
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("aid", mAid);
        params.put("app_name", mAppName);
        String channel = getChannel();
        if (channel != null) {
            params.put("channel", channel);
        }
        return params;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
