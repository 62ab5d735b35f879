package com.ss.android.medialib.view;

import android.app.ProgressDialog;
import android.content.Context;

/** The media screens' waiting dialog: a message and a progress bar (0-100) that the work moves on. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /** Shows a waiting dialog with this message; the caller dismisses it. */
    public static LoadingDialog showLoading(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
