/*
 * Runnable created by FocusChangeListener that shows the soft keyboard for that listener's view,
 * reaching the owning fragment and the view through the listener it was built with.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.inputmethod.InputMethodManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShowKeyboardRunnable implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final FocusChangeListener focusListener;

    ShowKeyboardRunnable(FocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void run() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2955, new Class[0], Void.TYPE)) {
            // The fragment may be detached or its view gone by the time the posted task runs, so
            // both are checked and the request is dropped otherwise.
            if (this.focusListener.owner.getActivity() != null && this.focusListener.owner.isViewValid()) {
                ((InputMethodManager) this.focusListener.owner.getActivity().getSystemService("input_method")).showSoftInput(this.focusListener.view, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2955, new Class[0], Void.TYPE);
    }
}
