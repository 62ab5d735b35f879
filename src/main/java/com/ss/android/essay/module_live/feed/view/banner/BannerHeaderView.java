/*
 * Shows one Banner as a single image and opens its link on tap. bindBanner stores the banner and
 * loads its image through FrescoHelper. The BannerHeaderClickListener attached in the constructor
 * calls openBanner, which starts BrowserActivity on the banner's schema URL and logs the click.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.module_live.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;
import com.ss.android.sdk.activity.BrowserActivity;

public class BannerHeaderView {
    public static ChangeQuickRedirect redirect;
    Banner banner;
    Context context;
    private SimpleDraweeView image;
    private String source;

    /**
     * The view must contain a SimpleDraweeView with id R.id.image.
     */
    public BannerHeaderView(View view, Context context, String source) {
        this.image = (SimpleDraweeView) view.findViewById(R.id.image);
        this.context = context;
        this.source = source;
        this.image.setOnClickListener(new BannerHeaderClickListener(this));
    }

    public void bindBanner(Banner banner) {
        if (PatchProxy.isSupport(new Object[]{banner}, this, redirect, false, 5921, new Class[]{Banner.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{banner}, this, redirect, false, 5921, new Class[]{Banner.class}, Void.TYPE);
            return;
        }
        this.banner = banner;
        // Binding null clears the stored banner but leaves the previous image on screen, and later
        // taps then do nothing.
        if (banner != null) {
            FrescoHelper.bindImage(this.image, banner.getImageModel());
        }
    }

    public void openBanner() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5922, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5922, new Class[0], Void.TYPE);
            return;
        }
        if (this.banner != null) {
            Intent intent = new Intent(this.context, BrowserActivity.class);
            // The banner's schema URL becomes the intent data. The title extra is added only when
            // the title is non-empty, so an empty title is never sent.
            intent.setData(Uri.parse(this.banner.getSchemaUrl()));
            if (!TextUtils.isEmpty(this.banner.getTitle())) {
                intent.putExtra("title", this.banner.getTitle());
            }
            this.context.startActivity(intent);
            MobClickCombiner.onEvent(this.context, "live_topbar", "click_banner");
        }
    }
}
