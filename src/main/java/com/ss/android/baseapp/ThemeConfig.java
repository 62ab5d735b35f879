/*
 * Holds the process-wide night-mode flag and builds dialogs that follow it. Changing the flag
 * notifies TYPE_THEME_CHANGED listeners, but only on a real change. The alert builder returned
 * here applies the night overlay after showing the dialog, and progress dialogs choose a theme
 * from the flag when the SDK check allows.
 */
package com.ss.android.baseapp;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.common.event.EventNotifier;
import com.ss.android.newmedia.EventTypes;

public class ThemeConfig {
    private static boolean sNightModeToggled = false;

    public static void setNightModeToggled(boolean bNightModeToggled) {
        // Setting the current value again sends no event.
        if (sNightModeToggled != bNightModeToggled) {
            sNightModeToggled = bNightModeToggled;
            EventNotifier.notifyEvent(EventTypes.TYPE_THEME_CHANGED, bNightModeToggled);
        }
    }

    public static boolean isNightModeToggled() {
        return sNightModeToggled;
    }

    public static AlertDialog.Builder getThemedAlertDlgBuilder(Context context) {
        return new ThemedAlertDialog.ThemedAlertDialogBuilder(context);
    }

    public static ProgressDialog getThemedProgressDialog(Context context, boolean isNightMode) {
        // Below API 11 the isNightMode argument is ignored and a dialog with the default theme is
        // returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return new ProgressDialog(context);
        }
        return ProgressDialogFactory.createProgressDialog(context, isNightMode);
    }

    public static ProgressDialog getThemedProgressDialog(Context context) {
        return getThemedProgressDialog(context, sNightModeToggled);
    }

    static class ProgressDialogFactory {
        @TargetApi(11)
        public static ProgressDialog createProgressDialog(Context context, boolean isNightMode) {
            return new ProgressDialog(context, isNightMode ? 2 : 3);
        }
    }
}
