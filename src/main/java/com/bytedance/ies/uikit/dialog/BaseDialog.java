/*
 * Dialog that writes its window width, height and gravity into the window attributes after each
 * show(). showAt anchors the dialog horizontally centred at the top edge of a list row on screen
 * instead of the fixed gravity, and release() dismisses it only while it is showing.
 */
package com.bytedance.ies.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.view.WindowManager;

import com.bytedance.ies.uikit.popup.ListAnchoredDialog;
import com.bytedance.ies.uikit.widget.DialogController;

/**
 * A dialog whose window has the given size and gravity; showAt places it over a list row;
 * release() dismisses it if shown.
 */
public class BaseDialog extends Dialog implements DialogController, ListAnchoredDialog {

    private final int mWidth;
    private final int mHeight;
    private final int mGravity;
    /**
     * -1 means no anchor; showAt resets it before each placement, so a child index outside the
     * list falls back to mGravity.
     */
    private int mAnchorY = -1;

    public BaseDialog(Context context, int width, int height, int gravity) {
        super(context);
        mWidth = width;
        mHeight = height;
        mGravity = gravity;
    }

    @Override
    public void show() {
        // Attributes are written after super.show(), so each show reapplies size and placement.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            if (mAnchorY >= 0) {
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.y = mAnchorY;
            } else {
                params.gravity = mGravity;
            }
            window.setAttributes(params);
        }
    }

    @Override
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void showAt(AbsListView list, int position, int childIndex) {
        mAnchorY = -1;
        if (list != null && childIndex >= 0 && childIndex < list.getChildCount()) {
            View row = list.getChildAt(childIndex);
            int[] location = new int[2];
            row.getLocationOnScreen(location);
            // Clamped to 0 so a row partly above the screen top still anchors the dialog, e.g. y
            // -30 becomes 0.
            mAnchorY = Math.max(0, location[1]);
        }
        show();
    }
}
