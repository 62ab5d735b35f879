/*
 * Applies a loaded feed on the handler thread. It clears feedLoading, stores the FeedData in the
 * presenter, and merges at once unless banners are still loading, in which case the banner task's
 * completion does the merge.
 */
package com.ss.android.essay.module_live.feed.banner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feedlist.FeedData;

public class OnFeedLoadedTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final BannerFeedPresenter presenter;
    final FeedData feed;

    OnFeedLoadedTask(BannerFeedPresenter presenter, FeedData feed) {
        this.presenter = presenter;
        this.feed = feed;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5854,new Class[0],void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5854,new Class[0],void.class);
            return;
        }
        presenter.feedLoading = false;
        presenter.feedData = feed;
        if (!presenter.bannersLoading) {
            presenter.mergeAndDispatch();
        }
    }
}
