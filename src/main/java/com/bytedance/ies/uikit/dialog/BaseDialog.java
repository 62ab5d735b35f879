package com.bytedance.ies.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ies.uikit.widget.DialogController;

/** A dialog whose window has the given size and gravity; release() dismisses it if shown. */
public class BaseDialog extends Dialog implements DialogController {

    private final int mWidth;
    private final int mHeight;
    private final int mGravity;

    public BaseDialog(Context context, int width, int height, int gravity) {
        super(context);
        mWidth = width;
        mHeight = height;
        mGravity = gravity;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            params.gravity = mGravity;
            window.setAttributes(params);
        }
    }

    @Override
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
