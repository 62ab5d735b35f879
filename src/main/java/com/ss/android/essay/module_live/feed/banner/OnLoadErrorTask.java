/*
 * Applies a banner failure. It clears bannersLoading and, if the feed is already done, merges with
 * whatever banners the presenter still holds from earlier loads, so the feed is delivered despite
 * the error.
 */
package com.ss.android.essay.module_live.feed.banner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OnLoadErrorTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final BannerFeedPresenter presenter;

    OnLoadErrorTask(BannerFeedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5852,new Class[0],void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5852,new Class[0],void.class);
            return;
        }
        presenter.bannersLoading = false;
        if (!presenter.feedLoading) {
            presenter.mergeAndDispatch();
        }
    }
}
