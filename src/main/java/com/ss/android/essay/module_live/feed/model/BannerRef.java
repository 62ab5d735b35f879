/*
 * Feed item that carries the list of banners that BannerCell shows in its carousel.
 */
package com.ss.android.essay.module_live.feed.model;

import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.util.List;

public class BannerRef extends LiveRef {
    /**
     * Stored as given and returned by getBanners without a copy.
     */
    private final List<Banner> banners;

    public BannerRef(List<Banner> banners) {
        super(1002);
        this.banners = banners;
    }

    public List<Banner> getBanners() {
        return banners;
    }
}
