/*
 * Adapter from ValidationHelper.Callback to the owning fragment. Each result or retry request
 * first hides the fragment's loading indicator, then is passed unchanged to the fragment's
 * listener field if it is set.
 */
package com.ss.android.essay.base.mobile.login;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ValidationCallbackForwarder implements ValidationHelper.Callback {
    public static ChangeQuickRedirect quickRedirect;
    final BaseMobileFragment owner;

    ValidationCallbackForwarder(BaseMobileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result, int what) {
        if (!PatchProxy.isSupport(new Object[]{result, new Integer(what)}, this, quickRedirect, false, 2890, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            // Loading is hidden even when no listener exists, so every result ends the indicator.
            this.owner.hideLoading();
            // The listener is read at call time, so one assigned after this forwarder was built
            // still receives results.
            if (this.owner.listener != null) {
                this.owner.listener.onResult(result, what);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{result, new Integer(what)}, this, quickRedirect, false, 2890, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
    }

    @Override
    public void sendRetry(int type) {
        if (!PatchProxy.isSupport(new Object[]{new Integer(type)}, this, quickRedirect, false, 2891, new Class[]{Integer.TYPE}, Void.TYPE)) {
            // Same order as onResult: hide loading, then forward the retry type unchanged.
            this.owner.hideLoading();
            if (this.owner.listener != null) {
                this.owner.listener.sendRetry(type);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, quickRedirect, false, 2891, new Class[]{Integer.TYPE}, Void.TYPE);
    }
}
