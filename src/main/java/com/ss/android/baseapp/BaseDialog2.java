package com.ss.android.baseapp;

import android.app.Dialog;
import android.content.Context;

/** A plain dialog of the app that takes the night-mode overlay when shown (see NightModeHelper). */
public class BaseDialog2 extends Dialog {
    public BaseDialog2(Context context) {
        super(context);
    }

    public BaseDialog2(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        NightModeHelper.applyDialogNightMode(this);
    }
}
