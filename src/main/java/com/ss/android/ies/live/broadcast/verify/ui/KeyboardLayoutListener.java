/*
 * Detects the soft keyboard opening by comparing the window's visible frame with the screen height
 * on each global layout pass. Once the keyboard is detected, it asks VerifyDialogFragment to
 * scroll after a delay and then unregisters itself, so it acts at most once per registration.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final VerifyDialogFragment fragment;
    final Activity activity;

    KeyboardLayoutListener(VerifyDialogFragment f, Activity act) {
        this.fragment = f;
        this.activity = act;
    }

    @Override
    public void onGlobalLayout() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6881, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6881, new Class[0], Void.TYPE);
            return;
        }
        Rect r = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = UIUtils.getScreenHeight(this.activity);
        // This is the height hidden below the visible frame. For example, a 1920 px screen with a
        // 1000 px visible frame gives 920, which is above 640, so the keyboard counts as open. A
        // 1800 px frame gives 120, so nothing happens and the listener stays registered.
        int keyboardHeight = screenHeight - (r.bottom - r.top);
        // The keyboard counts as shown once it covers more than a third of the screen
        if (keyboardHeight > screenHeight / 3) {
            this.fragment.scrollDelayed();
            // removeOnGlobalLayoutListener exists only from API 16; older releases offer only the
            // removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                this.activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}
