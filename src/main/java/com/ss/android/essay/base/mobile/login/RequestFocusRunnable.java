/*
 * Runnable that, when run, asks its stored view to take focus; the owning fragment is held
 * alongside, but run reads only the view.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RequestFocusRunnable implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final BaseMobileFragment owner;
    final View view;

    RequestFocusRunnable(BaseMobileFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2971, new Class[0], Void.TYPE)) {
            // requestFocus returns false when the view cannot take focus, and that result is
            // ignored here.
            this.view.requestFocus();
        } else {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2971, new Class[0], Void.TYPE);
        }
    }
}
