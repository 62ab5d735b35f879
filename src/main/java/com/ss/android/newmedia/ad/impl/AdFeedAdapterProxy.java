/*
 * Holds an IAdFeedAdapter through a weak reference and forwards bind, unbind and view requests to
 * it while it can still be reached. Once the adapter has been collected, or was null, those calls
 * do nothing and getFeedView returns null.
 */
package com.ss.android.newmedia.ad.impl;

import android.app.Activity;
import android.view.View;

import com.ss.android.newmedia.ad.IAdFeedAdapter;
import com.ss.android.newmedia.ad.IAdFeedAdapterProxy;
import com.ss.android.newmedia.ad.IAdFeedClient;

import java.lang.ref.WeakReference;

public class AdFeedAdapterProxy implements IAdFeedAdapter, IAdFeedAdapterProxy {
    private WeakReference<IAdFeedAdapter> mRef;
    
    public AdFeedAdapterProxy(IAdFeedAdapter adapter) {
        if(adapter != null)
            mRef = new WeakReference<IAdFeedAdapter>(adapter);
        else
            mRef = null;
    }
    
    @Override
    public boolean checkAdapter(IAdFeedAdapter adapter) {
        // Identity check: true only for the very adapter object the proxy still holds, so a
        // different adapter or a collected one fails.
        return adapter != null && mRef != null && adapter == mRef.get();
    }
    
    @Override
    public void bindClient(IAdFeedClient client) {
        IAdFeedAdapter adapter = mRef != null ? mRef.get() : null;
        if(adapter != null) {
            adapter.bindClient(client);
        }
    }


    @Override
    public void unbindClient(IAdFeedClient client) {
        IAdFeedAdapter adapter = mRef != null ? mRef.get() : null;
        if(adapter != null) {
            adapter.unbindClient(client);
        }
    }

    @Override
    public View getFeedView(Activity context, IAdFeedClient client) {
        IAdFeedAdapter adapter = mRef != null ? mRef.get() : null;
        return adapter != null ? adapter.getFeedView(context, client) : null;
    }

    
}
