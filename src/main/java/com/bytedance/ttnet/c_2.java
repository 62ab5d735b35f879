package com.bytedance.ttnet;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.util.Map;

/** What the TTNet layer asks of the app (its ITTNetDepend, under its short name). */
public interface c_2 {
    /** The app context. */
    Context a();

    /** Whether the Cronet plugin is installed. */
    boolean b();

    /** Logs an app event. */
    void a(Context context, String event, String label, JSONObject extra);

    /** The hosts that serve the domain config. */
    String[] c();

    /** The domain suffix the config's hosts share. */
    String d();

    /** The app's short name in config requests. */
    String e();

    /** A stored string setting. */
    String b(Context context, String key, String defaultValue);

    /** Told when a new app config arrived. */
    void a(Context context, JSONObject config);

    /** A stored int setting. */
    int a(Context context, String key, int defaultValue);

    /** Stores settings. */
    void a(Context context, Map<String, ?> values);

    /** The device's last known address. */
    Address a(Context context);

    /** GETs a url (method: the request kind) and returns the body. */
    String a(int method, String url) throws Exception;

    /** The status code an exception stands for; filterCase may receive the remote IP. */
    int a(Throwable throwable, String[] filterCase);

    /** Sends a monitor event. */
    void a(String event, JSONObject info);
}
