package com.ss.android.baseapp;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;


/** The app's dialogs: themed builders, a confirm dialog, and the night-mode overlay once shown. */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        return ThemeConfig.getThemedAlertDlgBuilder(context);
    }

    /** Asks to confirm the message (OK / Cancel) and returns the shown dialog. */
    public static AlertDialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener ok,
                                                DialogInterface.OnClickListener cancel) {
        AlertDialog dialog = createBuilder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, cancel)
                .create();
        dialog.show();
        onDialogShown(dialog);
        return dialog;
    }

    /** Gives a shown dialog the night-mode overlay when night mode is on. */
    public static void onDialogShown(Dialog dialog) {
        if (dialog != null) {
            NightModeHelper.applyDialogNightMode(dialog);
        }
    }
}
