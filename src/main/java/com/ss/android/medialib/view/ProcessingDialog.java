package com.ss.android.medialib.view;

import android.content.Context;

/** The media screens' dialog while a video is being processed: its message and the percent done. */
public class ProcessingDialog extends LoadingDialog {

    public ProcessingDialog(Context context) {
        super(context);
    }

    /** Shows a processing dialog with this message; the caller dismisses it. */
    public static ProcessingDialog show(Context context, String message) {
        ProcessingDialog dialog = new ProcessingDialog(context);
        dialog.setProgressStyle(STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
