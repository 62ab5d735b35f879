/*
 * Shows one promotional image in the chat room. onViewCreated finds the banner view and attaches a
 * BannerPresenter, which calls back into onBannersLoaded with a banner list. That method picks the
 * last usable banner whose first tab type is 6 and scales its size to fit a 200 by 75 dp box while
 * keeping its shape. It then binds the image with Fresco, sets a click listener and logs a show
 * event. onViewCreated must run before the presenter callbacks, since they use bannerView.
 */
package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;
import com.ss.android.ies.live.sdk.chatroom.presenter.BannerPresenter;
import com.ss.android.ies.live.sdk.module.BaseViewModule;

import java.util.List;

public class ChatRoomBannerModule extends BaseViewModule implements BannerPresenter.BannerCallback {
    /**
     * Used only to build the BannerPresenter; nothing else here reads it.
     */
    private final boolean bannerFlag;
    private SimpleDraweeView bannerView;
    private BannerPresenter bannerPresenter;

    public ChatRoomBannerModule(boolean bannerFlag) {
        this.bannerFlag = bannerFlag;
    }

    @Override
    public void onViewCreated(Context context, View view, Bundle savedInstanceState) {
        super.onViewCreated(context, view, savedInstanceState);

        bannerView = (SimpleDraweeView) view.findViewById(R.id.live_room_banner);
        bannerPresenter = new BannerPresenter(bannerFlag);
        bannerPresenter.attach(this);
    }

    @Override
    public void onBannersLoaded(List<Banner> banners) {
        // Callbacks that arrive while the module is inactive, or that carry no banners, leave the
        // view as it is.
        if (!active || CollectionUtils.isEmpty(banners)) {
            return;
        }

        Banner bannerData = null;
        for (Banner banner : banners) {
            // A banner without a tab type array, or with an empty one, cannot be matched and is
            // skipped.
            if (banner == null || banner.getTabTypes() == null || banner.getTabTypes().length < 1) {
                continue;
            }

            // 取最后一个首个 tabType 为 6 的 banner
            int tabType = banner.getTabTypes()[0];
            if (6 == tabType) {
                bannerData = banner;
            }
        }

        if (bannerData != null) {
            int bw;
            int bh;
            int maxWidth = (int) UIUtils.dip2Px(context, 200);
            int maxHeight = (int) UIUtils.dip2Px(context, 75);
            int height = bannerData.getHeight();
            int width = bannerData.getWidth();

            // Only the longer side is capped: portrait or square images by maxHeight, landscape
            // ones by maxWidth. At density 2 a 600 by 150 image becomes 400 by 100, and a 100 by
            // 300 image becomes 50 by 150. Images already inside the box keep their size.
            if (height >= width) {
                if (height > maxHeight) {
                    bw = (int) ((float) width / height * maxHeight);
                    bh = maxHeight;
                } else {
                    bw = width;
                    bh = height;
                }
            } else {
                if (width > maxWidth) {
                    bh = (int) ((float) height / width * maxWidth);
                    bw = maxWidth;
                } else {
                    bw = width;
                    bh = height;
                }
            }

            ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
            layoutParams.width = bw;
            // The width is fixed and the height left to wrap, so the aspect ratio set next decides
            // the drawn height.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            bannerView.setAspectRatio((float) bw / (float) bh);

            FrescoHelper.bindImage(bannerView, bannerData.getImageModel());
            bannerView.setOnClickListener(new BannerClickListener(this, bannerData));

            // Logged once for each banner shown, with the banner id as the value.
            LiveSDKContext.inst().getMobClick().onEvent(context, "live_banner_show", "room", bannerData.getId(), 0L);
        }
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the attach done in onViewCreated.
        bannerPresenter.detach();
    }
}
