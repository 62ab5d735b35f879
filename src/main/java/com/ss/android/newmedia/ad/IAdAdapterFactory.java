package com.ss.android.newmedia.ad;

import android.app.Activity;

/**
 * Makes the ad adapters of the ad library that is present (loaded by class name, so the app runs
 * without it).
 */
public interface IAdAdapterFactory {

    IAdFeedAdapterProxy getAdFeedAdapterProxyImpl(IAdFeedAdapter adapter);

    IAdFeedAdapter getAdFeedAdapterImpl(Activity context);

    ITaoBaoAdAdapter getTaoBaoAdAdapter();

    IAdUmengHandle getADUmengHandleImpl(Activity context);

    void setAdConfigProvider(IAdConfigProvider provider);
}
