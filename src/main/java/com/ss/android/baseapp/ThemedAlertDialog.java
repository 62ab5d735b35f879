/*
 * AlertDialog subclass whose nested builder shows the dialog and then applies the night overlay
 * through NightModeUtils.
 */
package com.ss.android.baseapp;

import android.content.Context;

import com.bytedance.ies.uikit.dialog.AlertDialog;

public class ThemedAlertDialog extends AlertDialog {
    protected ThemedAlertDialog() {
        super(null);
    }

    public static class ThemedAlertDialogBuilder extends AlertDialog.Builder {
        public ThemedAlertDialogBuilder(Context context) {
            super(context);
        }

        @Override
        public AlertDialog show() {
            AlertDialog alertDialog = create();
            // Showing first creates the window's views, so the parentPanel and content lookups can
            // find them.
            alertDialog.show();
            NightModeUtils.applyNightModeToDialog(alertDialog);
            return alertDialog;
        }
    }
}
