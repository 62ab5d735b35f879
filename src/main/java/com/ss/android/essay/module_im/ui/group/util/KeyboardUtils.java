package com.ss.android.essay.module_im.ui.group.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class KeyboardUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * activity must be non-null.
     */
    public static void hideKeyboard(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, true, 9489, new Class[]{Activity
                .class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, true, 9489, new Class[]{Activity
                    .class}, Void.TYPE);
        } else {
            View focus = activity.getCurrentFocus();
            // Without a focused view there is no window token to hide from, so nothing is done.
            // Below, "input_method" is the input method service.
            if (focus == null) {
                return;
            }
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(focus
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
