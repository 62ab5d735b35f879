package com.bytedance.ttnet;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.util.Map;

/** What the TTNet layer asks of the app. */
public interface TtNetDepend {
    /** The app context. */
    Context getContext();

    /** Whether the Cronet plugin is installed. */
    boolean isCronetPluginInstalled();

    /** Logs an app event. */
    void mobOnEvent(Context context, String event, String label, JSONObject extra);

    /** The hosts that serve the domain config. */
    String[] getConfigServers();

    /** The domain suffix the config's hosts share. */
    String getDomainSuffix();

    /** The app's short name in config requests. */
    String getAppShortName();

    /** A stored string setting. */
    String getProviderString(Context context, String key, String defaultValue);

    /** Told when a new app config arrived. */
    void onAppConfigUpdated(Context context, JSONObject config);

    /** A stored int setting. */
    int getProviderInt(Context context, String key, int defaultValue);

    /** Stores settings. */
    void saveMapToProvider(Context context, Map<String, ?> values);

    /** The device's last known address. */
    Address getLocationAddress(Context context);

    /** GETs a url (method: the request kind) and returns the body. */
    String executeGet(int method, String url) throws Exception;

    /** The status code an exception stands for; filterCase may receive the remote IP. */
    int checkHttpRequestException(Throwable throwable, String[] filterCase);

    /** Sends a monitor event. */
    void sendMonitorEvent(String event, JSONObject info);
}
