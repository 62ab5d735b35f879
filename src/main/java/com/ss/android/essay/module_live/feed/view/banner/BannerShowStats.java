/*
 * Logs a banner_show event with the banner id each time a BannerCarouselView reports a page index,
 * which happens from onPageSelected and from startAutoScroll.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

public class BannerShowStats implements BannerCarouselView.BannerPageListener {
    public static ChangeQuickRedirect redirect;
    final BannerCarouselView owner;

    BannerShowStats(BannerCarouselView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageIndexChanged(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, redirect, false, 5923, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, redirect, false, 5923, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (this.owner.visible && this.owner.banners != null && this.owner.banners.get(index % this.owner.banners.size()) != null) {
            if (this.owner.fragment != null && this.owner.fragment.getUserVisibleHintCompat()) {
                MobClickCombiner.onEvent(this.owner.context, "banner_show", "live_topbar", ((Banner) this.owner.banners.get(index % this.owner.banners.size())).getId(), 0L);
            }
        }
    }
}
