/*
 * Creates a dialog that wraps its content in both width and height and sits centered, handing
 * those three values to BaseDialog.
 */
package com.ss.android.essay.baseview.feed.uikit;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bytedance.ies.uikit.dialog.BaseDialog;

public class CenterAlignedDialog extends BaseDialog {
    public CenterAlignedDialog(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
