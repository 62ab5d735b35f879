package com.ss.android.newmedia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks on the links that lists and ads carry.
 */
public class UrlUtils {

    /** An http or https link. */
    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** A link with a scheme (web or app) that can be opened at all. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return !TextUtils.isEmpty(uri.getScheme()) && (isWebUrl(url) || !TextUtils.isEmpty(uri.getHost()));
    }

    /**
     * Whether an ad's open link can be followed: something on the device handles it and, when the
     * ad names its app, that app is installed.
     */
    public static boolean shouldOpen(Context context, String openUrl, String packageName) {
        if (context == null || TextUtils.isEmpty(openUrl)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (!TextUtils.isEmpty(packageName)) {
            try {
                pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return !pm.queryIntentActivities(intent, 0).isEmpty();
    }
}
