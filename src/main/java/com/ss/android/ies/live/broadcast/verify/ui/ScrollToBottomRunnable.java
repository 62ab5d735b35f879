/*
 * Scrolls the fragment's scrollView to its bottom when run. The field is read at run time, not at
 * construction, so it must be set by then.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.view.View;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ScrollToBottomRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final VerifyDialogFragment fragment;

    ScrollToBottomRunnable(VerifyDialogFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6931, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6931, new Class[0], Void.TYPE);
        } else {
            // fullScroll with FOCUS_DOWN jumps to the bottom edge of the scroll content.
            this.fragment.scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
