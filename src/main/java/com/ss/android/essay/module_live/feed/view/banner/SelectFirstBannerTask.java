/*
 * Runnable that selects item 0 of its BaseFeedFragment each time it runs; it holds no state
 * besides that fragment, so one instance can be posted repeatedly.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SelectFirstBannerTask implements Runnable {
    public static ChangeQuickRedirect redirect;
    final BaseFeedFragment owner;

    SelectFirstBannerTask(BaseFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5890, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5890, new Class[0], Void.TYPE);
        } else {
            this.owner.selectItem(0);
        }
    }
}
