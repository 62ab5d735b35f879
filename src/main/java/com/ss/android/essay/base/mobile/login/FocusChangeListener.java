/*
 * Focus listener that wraps another listener. On each focus change it posts a task that shows the
 * soft keyboard for its view, then forwards the event to the wrapped delegate if one was given.
 * The posted ShowKeyboardRunnable reads the owner and view back through this object.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FocusChangeListener implements View.OnFocusChangeListener {
    public static ChangeQuickRedirect quickRedirect;
    final View.OnFocusChangeListener delegate;
    final BaseMobileFragment owner;
    final View view;

    FocusChangeListener(BaseMobileFragment owner, View view, View.OnFocusChangeListener delegate) {
        this.owner = owner;
        this.view = view;
        this.delegate = delegate;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!PatchProxy.isSupport(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2919, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            // Posting defers the keyboard request until after the current event is handled; it is
            // posted for both focus gain and loss.
            ShowKeyboardRunnable showKeyboardRunnable = new ShowKeyboardRunnable(this);
            v.post(showKeyboardRunnable);
            // The delegate is optional; with null only the keyboard request happens.
            if (this.delegate != null) {
                this.delegate.onFocusChange(v, hasFocus);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2919, new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
    }
}
