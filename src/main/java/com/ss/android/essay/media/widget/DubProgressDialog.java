package com.ss.android.essay.media.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * The edit step's waiting dialog while a background music is decoded: its layout, at the given
 * size, not cancelable. Its type (setDialogType) names the work it waits for.
 */
public class DubProgressDialog extends Dialog {
    private int dialogType;

    public DubProgressDialog(Context context, int theme, int layout, View.OnClickListener listener) {
        super(context, theme);
        setContentView(layout);
        setCancelable(false);
    }

    public void setSize(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    public void setDialogType(int type) {
        dialogType = type;
    }
}
