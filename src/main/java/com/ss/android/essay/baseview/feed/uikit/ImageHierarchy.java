package com.ss.android.essay.baseview.feed.uikit;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ImageHierarchy extends com.facebook.drawee.components.RetryManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean shouldRetryOnTap() {
        // Unless a patch registered in changeQuickRedirect takes the call, the result is always
        // the negation of isTapToRetryEnabled().
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11069, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11069, new Class[0], Boolean.TYPE)).booleanValue() : !isTapToRetryEnabled();
    }
}
