/*
 * Binds one banner to an image view: setBanner stores the banner and loads its image, and a click
 * on the image opens the banner's schema URL in the in-app browser activity and records click
 * events. The banner field is shared between the two paths, so a click before setBanner, or after
 * a null banner, does nothing.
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
import com.ss.android.essay.module.web.IESBrowserActivity;
import com.ss.android.essay.module_live.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

public class BannerView {

    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private SimpleDraweeView imageView;
    private Banner banner;
    private String source;

    public BannerView(View parent, Context context, String source) {
        imageView = (SimpleDraweeView) parent.findViewById(R.id.image);
        this.context = context;
        this.source = source;
        // One click logs two events: live_topbar/click_banner from openSchema, then banner_click
        // with the banner id here.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSchema();
                if (banner != null) {
                    MobClickCombiner.onEvent(BannerView.this.context, "banner_click", "live_topbar", BannerView.this.banner.getId(), 0 );
                }
            }
        });
    }

    public void setBanner(Banner banner) {
        if (PatchProxy.isSupport(new Object[]{banner}, this, patchRedirect, false, 6754, new Class[]{Banner.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{banner}, this, patchRedirect, false, 6754, new Class[]{Banner.class}, Void.TYPE);
            return;
        }
        this.banner = banner;
        // A null banner is still stored, which disables clicks, but the previous image is left in
        // place.
        if(banner == null) {
            return;
        }
        FrescoHelper.bindImage(imageView, this.banner.getImageModel());

    }


    public void openSchema(){
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6755, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6755, new Class[0], Void.TYPE);
            return;
        }
        if (banner == null) {
            return;
        }
        // The schema URL becomes the intent data; the title extra is added only when the title is
        // non-empty.
        Intent intent = new Intent(context, IESBrowserActivity.class);
        intent.setData(Uri.parse(banner.getSchemaUrl()));
        if(!TextUtils.isEmpty(banner.getTitle())){
            intent.putExtra("title", banner.getTitle());
        }
        intent.putExtra("show _share_btn", false);
        context.startActivity(intent);
        MobClickCombiner.onEvent(context, "live_topbar", "click_banner");

    }

}
