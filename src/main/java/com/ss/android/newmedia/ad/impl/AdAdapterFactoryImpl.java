/*
 * Builds ad adapters and handles only when ads are allowed and, for the feed-based ones, a feed
 * slot is set; otherwise each factory method returns null. Slot ids and the allow flag come from a
 * provider held in a static field that all instances share and that AdAdapterUmengHandle also
 * reads.
 */
package com.ss.android.newmedia.ad.impl;

import android.app.Activity;

import com.ss.android.common.util.StringUtils;
import com.ss.android.newmedia.ad.IAdAdapterFactory;
import com.ss.android.newmedia.ad.IAdConfigProvider;
import com.ss.android.newmedia.ad.IAdFeedAdapter;
import com.ss.android.newmedia.ad.IAdFeedAdapterProxy;
import com.ss.android.newmedia.ad.IAdUmengHandle;
import com.ss.android.newmedia.ad.ITaoBaoAdAdapter;

public class AdAdapterFactoryImpl implements IAdAdapterFactory {

    /**
     * Set by setAdConfigProvider; while it is null, every slot getter returns null and ads count
     * as allowed.
     */
    static IAdConfigProvider sProvider;
    static String getEWallSlotid() {
        return sProvider != null ? sProvider.getEWallSlotid() : null;
    }
    static String getUmengSlotId() {
        return sProvider != null ? sProvider.getUmengSlotId() : null;
    }
    static String getUmengFeedSlot() {
        return sProvider != null ? sProvider.getUmengFeedSlot() : null;
    }
    static boolean getAllowAd() {
        return sProvider != null ? sProvider.getAllowAd() : true;
    }


    @Override
    public IAdFeedAdapterProxy getAdFeedAdapterProxyImpl(IAdFeedAdapter adapter) {
        // Returns null for a null adapter as well as when ads are disallowed.
        return adapter != null && getAllowAd() ? new AdFeedAdapterProxy(adapter) : null;
    }

    @Override
    public IAdFeedAdapter getAdFeedAdapterImpl(Activity context) {

        String slot = getUmengFeedSlot();

        return !StringUtils.isEmpty(slot) && getAllowAd() ? new AdFeedAdapter(slot, context) : null;
    }

    @Override
    public ITaoBaoAdAdapter getTaoBaoAdAdapter() {
        return getAllowAd() ? new TaoBaoAdAdapter() : null;
    }

    @Override
    public IAdUmengHandle getADUmengHandleImpl(Activity context) {
        String slot = getUmengFeedSlot();

        // Checks the feed slot, not the Umeng slot id that the handle reads later.
        return !StringUtils.isEmpty(slot) && getAllowAd() ? new AdAdapterUmengHandle(context) : null;
    }

    @Override
    public void setAdConfigProvider(IAdConfigProvider provider) {
        sProvider = provider;
    }
}
