/*
 * Abstract base for the gift dialog that keeps banner state in static fields, so it is shared by
 * every dialog instance and outlives any single one until reset() clears it.
 */
package com.ss.android.ies.live.sdk.gift;

import android.app.Dialog;
import android.content.Context;

import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.util.List;

/**
 * 礼物gift窗口
 */
public abstract class GiftDialogBase extends Dialog {
    /**
     * Kept apart from banners; reset() clears the two together.
     */
    private static boolean bannerLoaded = false;
    private static List<Banner> banners = null;

    public GiftDialogBase(Context context, int theme) {
        super(context, theme);
    }

    /**
     * After this, isBannerLoaded() reports false and getBanners() returns null again.
     */
    public static void reset() {
        bannerLoaded = false;
        banners = null;
    }

    public abstract void showGift();

    public abstract void playGift(long giftId);

    public abstract void dismissGift();

    public static boolean isBannerLoaded() {
        return bannerLoaded;
    }

    public static void setBannerLoaded(boolean isBannerLoaded) {
        bannerLoaded = isBannerLoaded;
    }

    public static List<Banner> getBanners() {
        return banners;
    }

    public static void setBanners(List<Banner> banners) {
        GiftDialogBase.banners = banners;
    }
}
