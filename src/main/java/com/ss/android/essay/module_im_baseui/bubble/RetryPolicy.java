/*
 * Supplies a Fresco RetryManager subclass that changes only how a tap on a failed image is
 * answered; all other retry bookkeeping comes from the Fresco base class.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import com.facebook.drawee.components.RetryManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Overrides only shouldRetryOnTap(), which returns the inverse of isTapToRetryEnabled(). DraweeImageLoader.retryFailed installs it.
 */
public class RetryPolicy extends RetryManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean shouldRetryOnTap() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10285, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10285, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The answer follows only the inherited tap-to-retry flag: enabled gives false and
        // disabled gives true.
        if (isTapToRetryEnabled()) {
            return false;
        }
        return true;
    }
}
