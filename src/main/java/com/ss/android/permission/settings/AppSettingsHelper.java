package com.ss.android.permission.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/** The system screens where the user can grant the app's permissions, and whether they can be opened. */
public final class AppSettingsHelper {
    private AppSettingsHelper() {
    }

    private static boolean canOpen(Context context, Intent intent) {
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** The screen of the app's "modify system settings" switch. */
    public static Intent writeSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    public static boolean canOpenWriteSettings(Context context) {
        return canOpen(context, writeSettingsIntent(context));
    }

    /** The app's own permission screen of the system (its details page, where its permissions are listed). */
    public static Intent originSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, context.getPackageName());
        return intent;
    }

    public static boolean canOpenOriginSettings(Context context) {
        return canOpen(context, originSettingsIntent(context));
    }

    /** The app's details page of the system settings. */
    public static Intent appInfoIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    public static boolean canOpenAppInfo(Context context) {
        return canOpen(context, appInfoIntent(context));
    }

    /** The system settings' start screen. */
    public static Intent defaultSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    /** Whether no settings screen at all can be opened. */
    public static boolean isAppSettingUnavailable(Context context) {
        return !canOpenOriginSettings(context) && !canOpenAppInfo(context) && !canOpen(context, defaultSettingsIntent(context));
    }

    /**
     * Whether a denied permission would not be asked for again by the system ("never ask again"):
     * it is denied and the system suggests no rationale for it.
     */
    public static boolean isPermanentlyDenied(Activity activity, String... permissions) {
        if (activity == null) {
            return false;
        }
        for (String p : permissions) {
            if (p != null && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }
}
