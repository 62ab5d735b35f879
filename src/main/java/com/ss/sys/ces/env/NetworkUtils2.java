/*
 * Answers network questions either from the active NetworkInfo the connectivity service gives or
 * from the system's network interfaces, and builds the environment JSON for the report. Any lookup
 * failure reads as no network: false, or "none" for the type.
 */
package com.ss.sys.ces.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONObject;

/** Network checks and the environment part of the security report. */
public class NetworkUtils2 {

    /**
     * Returns null when the service is missing or the lookup throws, so each caller needs only one
     * null check.
     */
    private static NetworkInfo active(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkConnection(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean checkActiveNetwork(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isAvailable();
    }

    /** Whether the system has a default network interface up. */
    public static boolean checkSystemNetwork() {
        try {
            java.util.Enumeration<java.net.NetworkInterface> all = java.net.NetworkInterface.getNetworkInterfaces();
            while (all != null && all.hasMoreElements()) {
                java.net.NetworkInterface nif = all.nextElement();
                // Any interface that is up and not loopback counts, so a device with only loopback
                // up gives false.
                if (nif.isUp() && !nif.isLoopback()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** The network kind and the system version of the device. */
    public static JSONObject getEnv(Context context) {
        JSONObject env = new JSONObject();
        // A failure partway keeps the keys put so far, so the object may be partial or empty but
        // is never null.
        try {
            NetworkInfo info = active(context);
            // getTypeName gives names such as "WIFI" or "MOBILE".
            env.put("net", info == null ? "none" : info.getTypeName());
            env.put("sdk", Build.VERSION.SDK_INT);
            env.put("release", Build.VERSION.RELEASE);
        } catch (Exception ignored) {
        }
        return env;
    }
}
