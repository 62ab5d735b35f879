/*
 * Applies a banner result on the presenter's handler thread. It clears bannersLoading, replaces
 * the presenter's banner list when the result is not null, and merges at once if the feed has
 * already finished; otherwise the feed's task does the merge.
 */
package com.ss.android.essay.module_live.feed.banner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.util.List;

public class OnBannersLoadedTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final BannerFeedPresenter presenter;
    final List banners;

    OnBannersLoadedTask(BannerFeedPresenter presenter, List<Banner> banners) {
        this.presenter = presenter;
        this.banners = banners;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5853,new Class[0],void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5853,new Class[0],void.class);
            return;
        }
        presenter.bannersLoading = false;
        // A null result keeps the banners from the previous load.
        if (banners != null) {
            presenter.banners.clear();
            presenter.banners.addAll(banners);
        }
        if (!presenter.feedLoading) {
            presenter.mergeAndDispatch();
        }
    }
}
