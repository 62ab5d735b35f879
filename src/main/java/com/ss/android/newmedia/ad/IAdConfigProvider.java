package com.ss.android.newmedia.ad;

/**
 * The app's ad configuration: the ad slots and whether ads may show at all.
 */
public interface IAdConfigProvider {

    String getEWallSlotid();

    String getUmengSlotId();

    String getUmengFeedSlot();

    boolean getAllowAd();
}
