/*
 * Applies a feed failure on the handler thread. It clears feedLoading and feedData, then calls
 * mergeAndDispatch if no banner request is still running; that call reports onFeedError because
 * feedData is null.
 */
package com.ss.android.essay.module_live.feed.banner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OnFeedErrorTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final BannerFeedPresenter presenter;

    OnFeedErrorTask(BannerFeedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5855,new Class[0],void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5855,new Class[0],void.class);
            return;
        }
        presenter.feedLoading = false;
        presenter.feedData = null;
        if (!presenter.bannersLoading) {
            presenter.mergeAndDispatch();
        }
    }
}
