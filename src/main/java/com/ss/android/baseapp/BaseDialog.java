/*
 * Wraps the uikit AlertDialog so NightModeHelper.applyAlertDialogNightMode runs when the Builder
 * creates a dialog and again each time a dialog of this class is shown.
 */
package com.ss.android.baseapp;

import android.content.Context;

import com.bytedance.ies.uikit.dialog.AlertDialog;

public class BaseDialog extends AlertDialog {

    protected BaseDialog(Context context) {
        super(context);
    }

    protected BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public AlertDialog create() {
        	AlertDialog mAlertDialog = super.create();

            NightModeHelper.applyAlertDialogNightMode(mAlertDialog);
            return mAlertDialog;
        }
    }

    @Override
    public void show() {
        // Runs after super.show() so the window's views exist when the helper searches them.
        super.show();
        NightModeHelper.applyAlertDialogNightMode(this);
    }
}
