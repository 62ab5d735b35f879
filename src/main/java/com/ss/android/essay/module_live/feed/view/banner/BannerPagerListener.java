/*
 * Registers a banner carousel's ViewPager and its layout with the BaseFeedFragment's refresh
 * layout through setBannerPager.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.widget.BannerSwipeRefreshLayout;

public class BannerPagerListener implements BannerSwipeRefreshLayout.BannerScrollListener {
    public static ChangeQuickRedirect redirect;
    final BaseFeedFragment owner;

    BannerPagerListener(BaseFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPagerChanged(ViewPager pager, View indicatorLayout) {
        if (PatchProxy.isSupport(new Object[]{pager, indicatorLayout}, this, redirect, false, 5886, new Class[]{ViewPager.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pager, indicatorLayout}, this, redirect, false, 5886, new Class[]{ViewPager.class, View.class}, Void.TYPE);
        } else if (this.owner.refreshLayout instanceof BannerSwipeRefreshLayout) {
            ((BannerSwipeRefreshLayout) this.owner.refreshLayout).setBannerPager(pager, indicatorLayout);
        }
    }
}
