package com.ss.android.essay.module_im_baseui.bubble;

import com.facebook.drawee.components.RetryManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Overrides only d(), which returns the inverse of c(). DraweeImageLoader.retryFailed installs it.
 */
public class RetryPolicy extends RetryManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean d() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10285, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10285, new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (c()) {
            return false;
        }
        return true;
    }
}
