package com.ss.android.common.applog;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Pair;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The device and install facts that the anti-spam upload sends. */
public final class DeviceInfoCollector {
    /** The install's ids and versions (set by the app). */
    public interface InfoProvider {
        String getDeviceId();

        String getNetworkAccessType();

        String getInstallId();

        String getUserId();

        String getSessionKey();

        String getChannel();

        String getVersion();

        /** Latitude (first) and longitude (second) of the device's last known place. */
        Pair<Double, Double> getLocation();
    }

    private static volatile InfoProvider provider;

    private DeviceInfoCollector() {
    }

    public static void setInfoProvider(InfoProvider p) {
        provider = p;
    }

    /** The facts as JSON text (first) and the time they were read (second). */
    public static Pair<String, Long> getInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk", Build.VERSION.SDK_INT);
            InfoProvider p = provider;
            if (p != null) {
                json.put("device_id", p.getDeviceId());
                json.put("install_id", p.getInstallId());
                json.put("user_id", p.getUserId());
                json.put("ac", p.getNetworkAccessType());
                json.put("channel", p.getChannel());
                json.put("version", p.getVersion());
                Pair<Double, Double> location = p.getLocation();
                if (location != null) {
                    json.put("latitude", location.first);
                    json.put("longitude", location.second);
                }
            }
        } catch (Exception ignored) {
        }
        return new Pair<>(json.toString(), System.currentTimeMillis());
    }

    /** The text as sent: Base64 of its UTF-8 bytes. */
    public static String encodeInfo(String info) {
        if (info == null) {
            return "";
        }
        return java.util.Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8));
    }

    /** Asks the system for a fresh wifi scan (its results go with the next upload). */
    public static void ensureWifiScan(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null && wm.isWifiEnabled()) {
                wm.startScan();
            }
        } catch (Exception ignored) {
        }
    }
}
