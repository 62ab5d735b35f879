/*
 * Click handler for a BannerHeaderView image: it opens the owner's banner, then logs a
 * banner_click event with that banner's id.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;

public class BannerHeaderClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect redirect;
    final BannerHeaderView owner;

    BannerHeaderClickListener(BannerHeaderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, 5920, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, 5920, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // openBanner does nothing when no banner is bound, and the null check below also skips
        // logging in that case.
        this.owner.openBanner();
        if (this.owner.banner != null) {
            MobClickCombiner.onEvent(this.owner.context, "banner_click", "live_topbar", this.owner.banner.getId(), 0L);
        }
    }
}
