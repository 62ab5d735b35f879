package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.newmedia.appbase.BannerData;

/**
 * Click handler for SameCityFragment.BannerHolder. It acts on the banner at the fragment's current
 * bannerIndex.
 */
public class BannerClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final SameCityFragment.BannerHolder holder;

    BannerClickListener(SameCityFragment.BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3591, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3591, new Class[]{View.class}, Void.TYPE);
        } else if (this.holder.banners != null && this.holder.fragment.bannerIndex >= 0 && this.holder.fragment.bannerIndex < this.holder.banners.size()) {
            // Reached only when banners is non-null and bannerIndex is within 0..size()-1.
            // Otherwise the click does nothing.
            BannerData banner = this.holder.banners.get(this.holder.fragment.bannerIndex);
            if (banner != null) {
                // Must be non-null, because it is read below. The kinds are tested in this order,
                // the first three as prefixes and "http" anywhere in the URL, so "download:http..."
                // counts as a download. A URL with none of the four does nothing beyond the event.
                String bannerUrl = banner.url;
                EventTracker.getInstance().onEvent(this.holder.fragment.getActivity(), "click_banner", "personal_show", banner.id, 0L);
                // Dispatch on the kind of link the banner carries
                if (bannerUrl.startsWith("download:")) {
                    this.holder.onClickDownloadBanner(banner);
                } else if (bannerUrl.startsWith("bar:")) {
                    this.holder.onClickBarBanner(banner);
                } else if (bannerUrl.startsWith("detail:")) {
                    this.holder.onClickDetailBanner(banner);
                } else if (bannerUrl.indexOf("http") != -1) {
                    this.holder.onClickUrlBanner(banner);
                }
            }
        }
    }

}
