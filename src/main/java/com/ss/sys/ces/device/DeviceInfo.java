/*
 * Collects device properties and identifiers into two JSON objects used by ReportService. Model,
 * brand, board and fingerprint are looked up first in /system/build.prop, then in getprop output,
 * then mostly in Build fields. Every getter turns null into "", so the JSON values are strings
 * rather than null. The two JSON builders catch exceptions, so a failure partway returns the keys
 * added before it. The Android ID is cached in a static field once a non-empty value is found.
 */
package com.ss.sys.ces.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ss.sys.ces.SecurityNative;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Empty means not yet found; getAndroidId queries Settings again on each call while it stays
     * empty.
     */
    private static String androidId = "";
    private static String cachedSerial = "";
    private static String cachedMac = "";

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing phone permission or a missing TelephonyManager throws here; the catch
            // leaves imei as "".
            imei = tm.getDeviceId();
        } catch (Exception e) {

        }

        // getDeviceId can return null, for example on devices with no phone radio.
        if (imei == null) {
            imei = "";
        }

        return imei;
    }

    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The same pattern as getImei: a thrown exception leaves "" and a null result is
            // replaced below.
            imsi = tm.getSubscriberId();
        } catch (Exception e) {

        }

        if (imsi == null) {
            imsi = "";
        }

        return imsi;
    }

    public static String getModel() {
        String Model = "";
        // Each source is tried only when the one before gave "", so a build.prop entry wins even
        // if getprop differs.
        Model = readBuildProp("ro.product.model");
        if (TextUtils.isEmpty(Model)) {
            Model = getSystemProperty("ro.product.model");
            if (TextUtils.isEmpty(Model)) {
                Model = Build.MODEL;
            }
        }

        if (Model == null) {
            Model = "";
        }

        return Model;
    }

    public static String getBrand() {
        String Brand = "";
        Brand = readBuildProp("ro.product.brand");
        if (TextUtils.isEmpty(Brand)) {
            Brand = getSystemProperty("ro.product.brand");
            if (TextUtils.isEmpty(Brand)) {
                Brand = Build.BRAND;
            }
        }

        if (Brand == null) {
            Brand = "";
        }

        return Brand;
    }

    public static String getBoard() {
        String Board = "";
        // Falls back to Build.BOARD, which comes from a different property than ro.board.platform,
        // so the meaning of the value depends on which source answered.
        Board = readBuildProp("ro.board.platform");
        if (TextUtils.isEmpty(Board)) {
            Board = getSystemProperty("ro.board.platform");
            if (TextUtils.isEmpty(Board)) {
                Board = Build.BOARD;
            }
        }

        if (Board == null) {
            Board = "";
        }

        return Board;
    }

    public static String getAndroidId(Context context) {
        try {
            // Settings are read only while the cache is empty; a null or filtered result leaves it
            // empty, so the next call reads again.
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // This specific value is treated the same as no ID.
                if (androidId == null || "9774d56d682e549c".equals(androidId)) {
                    androidId = "";
                }
            }
        } catch (Exception e) {
            androidId = "";
        }

        // Trimming happens on every call, including cached values.
        androidId = androidId != null ? androidId.trim() : "";
        return androidId;
    }

    public static String getFingerprint() {
        String fingerprint = "";
        try {
            // Unlike the other build getters, there is no Build field fallback, so "" comes back
            // when both lookups fail.
            fingerprint = readBuildProp("ro.build.fingerprint");
            if(TextUtils.isEmpty(fingerprint)){
                fingerprint = getSystemProperty("ro.build.fingerprint");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fingerprint == null) {
            fingerprint = "";
        }

        return fingerprint;
    }

    public static String getMacAddress3(Context context){
        try {
            String mac = "";
            if (TextUtils.isEmpty(mac)) {
                // The native value is preferred; WifiManager is asked only when it is empty. A
                // null MAC or any exception, such as a null WifiManager, gives "".
                mac = SecurityNative.m();
                if(TextUtils.isEmpty(mac)) {
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    mac = info.getMacAddress();
                }
                if (mac != null) {
                    // Lowercased so the same address from either source compares equal.
                    return mac.toLowerCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static JSONObject getDeviceJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", getBrand());
            json.put("model", getModel());
            json.put("board", getBoard());
            json.put("device", Build.DEVICE);
            json.put("product", Build.PRODUCT);
            json.put("bt", Build.BOOTLOADER);

            // load must run first because the next two lines read ScreenInfo's static width,
            // height and dpi; the display value looks like "1080*1920".
            ScreenInfo.load(context);
            json.put("display", ScreenInfo.width + "*" + ScreenInfo.height);
            json.put("dpi", ScreenInfo.dpi);

            // intValue truncates, so a capacity of 3000.0 gives 3000, and a failed lookup gives 0.
            json.put("bat", getBatteryCapacity(context).intValue());
            json.put("cpu", CpuInfo.getCpuInfo(context));
            json.put("mem", MemoryInfo.getMemoryInfo(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public static JSONObject getIdJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            // Each identifier getter returns "" rather than throwing, so one missing permission
            // does not drop the later keys.
            json.put("imei", getImei(context));
            json.put("imsi", getImsi(context));
            json.put("adid", getAndroidId(context));
            json.put("mac", getMacAddress3(context));
            json.put("serial", Build.SERIAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    private static String readBuildProp(String key) {
        // Only exact "key=" lines match: "ro.product.model=Pixel" gives "Pixel", and the first
        // matching line wins. A line with spaces around '=' is skipped.
        String prefix = key.trim() + "=";
        BufferedReader reader = null;
        InputStreamReader isReader = null;
        FileInputStream fis = null;
        String value = "";
        try {
            // If the file cannot be opened or read, the exception is swallowed and value stays "".
            fis = new FileInputStream("/system/build.prop");
            isReader = new InputStreamReader(fis);
            reader = new BufferedReader(isReader);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    value = "";
                    break;
                }
                if (line.startsWith(prefix)) {
                    value = line.substring(prefix.length());
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the others
            // close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (isReader != null) {
                try {
                    isReader.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        if (value != null) {
            value = value.trim();
        } else {
            value = "";
        }

        return value;
    }

    /**
     * Reads a property from the output of the getprop command.
     */
    public static String getSystemProperty(String key) {
        // getprop prints lines like "[ro.product.model]: [Pixel]"; including the closing bracket
        // in the prefix stops "[ro.product.model.x]" from matching.
        final String finalKey = "[" + key + "]";
        BufferedReader reader = null;
        String value = "";

        try {
            ProcessBuilder builder = new ProcessBuilder("getprop");
            // Merging stderr into stdout lets a single reader drain all output.
            builder.redirectErrorStream(true);

            Process process = builder.start();

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    value = "";
                    break;
                }

                if (line.startsWith(finalKey)) {
                    // Takes the text between the last '[' and the last ']': "[k]: [Pixel]" gives
                    // "Pixel", and "[k]: []" gives "" and stops the search. A value that itself
                    // contains '[' is cut after it.
                    int start = line.lastIndexOf("[") + 1;
                    int end = line.lastIndexOf("]");
                    if (start <= end && start != 0 && -1 != end) {
                        value = line.substring(start, end);
                        break;
                    }
                }
            }

            if (value != null) {
                value = value.trim();
            } else {
                value = "";
            }

            if (process != null) {
                try {
                    // exitValue throws while the process is still running, for instance after an
                    // early break; the process is then destroyed.
                    process.exitValue();
                } catch (IllegalThreadStateException e) {
                    process.destroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        if (value == null) {
            value = "";
        }

        return value;
    }

    private static Double getBatteryCapacity(Context context) {
        double batteryCapacity = 0;
        try {
            // Loads the internal PowerProfile class by reflection; any failure, such as a missing
            // class or method, leaves the capacity at 0.
            Class<?> clazz = Class.forName("com.android.internal.os.PowerProfile");

            Constructor<?> constructor = clazz.getConstructor(Context.class);
            Object powerProfile = constructor.newInstance(context);

            Method method = clazz.getDeclaredMethod("getAveragePower", String.class);
            method.setAccessible(true);

            // A null result would fail on unboxing here and be caught as a Throwable, so 0 is
            // returned.
            batteryCapacity = (Double) method.invoke(powerProfile, "battery.capacity");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }
}
