/*
 * Answers connectivity questions through activeInfo. activeInfo gives null for a null context, a
 * missing ConnectivityManager or any exception, and every public method treats that null, or a
 * network that is not available, as no network. getNetworkType reports Wi-Fi first. Other
 * non-mobile transports count as plain MOBILE. Mobile subtypes are sorted into 2G, 3G or 4G
 * buckets. Both enums carry an int code in nativeInt, but only NetworkType exposes it, through
 * getValue.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Connectivity queries: is there a network, and of which kind. */
public class NetworkUtils {

    public enum CompressType {
        NONE(0), GZIP(1), DEFLATER(2);

        final int nativeInt;

        CompressType(int value) {
            nativeInt = value;
        }
    }

    /**
     * The codes are not the ordinals' order of meaning: WIFI is 4 and MOBILE_4G is 5, so compare
     * by enum constant, not by getValue, to rank speed.
     */
    public enum NetworkType {
        NONE(0), MOBILE(1), MOBILE_2G(2), MOBILE_3G(3), WIFI(4), MOBILE_4G(5);

        final int nativeInt;

        NetworkType(int value) {
            nativeInt = value;
        }

        public int getValue() {
            return nativeInt;
        }
    }

    /**
     * Any exception from getSystemService is swallowed here, so callers never see one and simply
     * get null.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable();
    }

    /** Whether the active network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The kind of the active network. */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isAvailable()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // A transport that is neither Wi-Fi nor mobile, such as TYPE_ETHERNET, is reported as
        // MOBILE, not NONE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.MOBILE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            // Any subtype not listed above, including NETWORK_TYPE_NR and NETWORK_TYPE_UNKNOWN,
            // falls back to MOBILE.
            default:
                return NetworkType.MOBILE;
        }
    }
}
