/*
 * Shows one image banner in the live room and makes it clickable. attach finds the banner view and
 * hands this object to a new BannerPresenter, which reports back through onBannersLoaded or
 * onError. onBannersLoaded picks one banner and sizes the view to fit within 200 by 75 dp. It then
 * loads the image, logs a show event and installs a click handler that routes the banner's schema
 * URL. attach must run before banners arrive and before detach, since both bannerView and
 * presenter are only set there.
 */
package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.base2.BaseComponent;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.schema.SchemaRouter;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;
import com.ss.android.ies.live.sdk.chatroom.presenter.BannerPresenter;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;

import java.util.List;

public class BannerViewModule extends BaseComponent implements BannerPresenter.BannerView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BannerPresenter presenter;
    private SimpleDraweeView bannerView;
    /**
     * Only passed on to the BannerPresenter created in attach.
     */
    private final boolean isCompact;

    public BannerViewModule(boolean isCompact) {
        this.isCompact = isCompact;
    }

    @Override
    public void attach(Context context, View view, Bundle savedInstanceState) {
        // When PatchProxy reports a redirect for this method, the call is dispatched there and the
        // body below is skipped; every method here opens this way.
        if (PatchProxy.isSupport(new Object[]{context, view, savedInstanceState},
                this, changeQuickRedirect, false, 8345, new Class[]{Context.class, View.class, Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, view, savedInstanceState},
                    this, changeQuickRedirect, false, 8345, new Class[]{Context.class, View.class, Bundle.class}, void.class);
            return;
        }
        super.attach(context, view, savedInstanceState);

        // onBannersLoaded writes layout params on this view, so it relies on this lookup having
        // found it.
        bannerView = (SimpleDraweeView)view.findViewById(R.id.live_room_banner);

        // A new presenter is created on each attach; detach calls detachView on it, so detach
        // expects attach to have run first.
        presenter = new BannerPresenter(isCompact);
        presenter.attachView(this);
    }

    @Override
    public void onBannersLoaded(List<Banner> banners) {
        if (PatchProxy.isSupport(new Object[]{banners}, this, changeQuickRedirect, false, 8346,
                new Class[]{List.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{banners}, this, changeQuickRedirect, false, 8346,
                    new Class[]{List.class}, void.class);
            return;
        }

        // Results that arrive while the inherited attached flag is false are dropped.
        if (!attached) {
            return;
        }

        if (com.bytedance.common.utility.CollectionUtils.isEmpty(banners)) {
            return;
        }

        // keep the last banner whose first tab type is 6
        Banner chatRoomBanner = null;
        for (Banner banner : banners) {
            // Null banners and banners with a null or empty tab array are skipped instead of
            // failing on index 0.
            if (null != banner && banner.getTabTypes() != null && banner.getTabTypes().length >= 1) {
                if (6 ==  banner.getTabTypes()[0]) {
                    chatRoomBanner = banner;
                }
            }
        }

        // With no matching banner the view keeps whatever it showed before.
        if (chatRoomBanner == null) {
            return;
        }

        // The limits are given in dp and converted to pixels for the current screen, e.g. 75 dp is
        // 150 px at density 2.
        int maxHeight = (int)UIUtils.dip2Px(context, 75);
        int maxWidth = (int)UIUtils.dip2Px(context, 200);

        // scale down tall banners to the max height and wide ones to the max width, keeping the aspect ratio
        int width = chatRoomBanner.getWidth();
        int height = chatRoomBanner.getHeight();
        // Example with limits of 75 by 200 px: a 300x600 banner is tall, so it becomes 37x75; an
        // 800x200 banner is wide, so it becomes 200x50. A banner already within its limit keeps
        // its size.
        if (height >= width) {
            if (height > maxHeight) {
                width =(int)(width * 1.0f / height * maxHeight);
                height = maxHeight;
            }
        } else {
            if (width > maxWidth) {
                height = (int)(height * 1.0f / width * maxWidth);
                width = maxWidth;
            }
        }

        // Only the width is fixed; with height as WRAP_CONTENT the drawee view derives its height
        // from the aspect ratio, e.g. 37/75.
        bannerView.getLayoutParams().width = width;
        bannerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bannerView.setAspectRatio((width * 1.0f) / (height * 1.0f));

        FrescoHelper.bindImage(bannerView, chatRoomBanner.getImageModel());

        // Final copy so the anonymous listener can read the chosen banner.
        final Banner clickedBanner = chatRoomBanner;
        bannerView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 8390,
                        new Class[]{View.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 8390,
                            new Class[]{View.class}, void.class);
                    return;
                }
                String schemaUrl = clickedBanner.getSchemaUrl();
                // An empty schema URL makes the click do nothing and log nothing.
                if (!TextUtils.isEmpty(schemaUrl)) {
                    Uri uri;
                    // Plain http URLs are wrapped into a web view URI titled with the banner
                    // title; anything else is parsed and routed as an app schema.
                    if (NavigationHelper.isHttpUrl(schemaUrl)) {
                        uri = NavigationHelper.buildWebViewUri(schemaUrl, clickedBanner.getTitle());
                    } else {
                        uri = Uri.parse(schemaUrl);
                    }
                    SchemaRouter.getInstance().route(context, uri);
                    LiveSDKContext.inst().getMobClick().onEvent(context, "live_banner_click", "room", clickedBanner.getId(), 0L);
                }
            }
        });

        // Logged each time a load selects a banner, so repeated loads log repeated shows.
        LiveSDKContext.inst().getMobClick().onEvent(context, "live_banner_show", "room", chatRoomBanner.getId(), 0L);
    }

    /**
     * Load errors are ignored, leaving the banner as it was.
     */
    @Override
    public void onError(Exception e) {

    }

    @Override
    public void detach() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8347,
                new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8347,
                    new Class[0], void.class);
            return;
        }
        super.detach();
        // Releases the presenter's reference to this view after the base detach.
        presenter.detachView();
    }
}
