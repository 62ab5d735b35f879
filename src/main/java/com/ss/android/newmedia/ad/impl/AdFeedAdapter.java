/*
 * Loads Umeng feed ads for one slot and gives one bound client a view for the first loaded feed.
 * The constructor starts loading. When the manager reports completion, the loaded feeds replace
 * the cached list and the bound client, if still reachable, is notified. The client is held
 * through a weak reference, so binding does not keep it alive.
 */
package com.ss.android.newmedia.ad.impl;

import android.app.Activity;
import android.view.View;

import com.ss.android.newmedia.ad.IAdFeedAdapter;
import com.ss.android.newmedia.ad.IAdFeedClient;
import com.umeng.newxp.view.feed.Feed;
import com.umeng.newxp.view.feed.FeedViewFactory;
import com.umeng.newxp.view.feed.FeedsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdFeedAdapter implements IAdFeedAdapter {
    /**
     * Holds at most one client; bindClient replaces it only when none is bound or the old one has
     * been collected.
     */
    WeakReference<IAdFeedClient> mClientRef;
    List<Feed> mFeeds = new ArrayList<Feed>();
    private final String mSlotId;
    FeedsManager mMgr;
    public AdFeedAdapter(String slotId, Activity context) {

        mSlotId = slotId;
        mMgr = new FeedsManager(context);
        

        mMgr.addMaterial(slotId, mSlotId);
        mMgr.incubate();
        // errorCode and msg are not checked, so every completion reloads the list from the manager
        // and notifies the client.
        mMgr.setIncubatedListener(new FeedsManager.IncubatedListener() {

            @Override
            public void onComplete(int errorCode,Feed feed,String msg) {
                handleFeedComplete();
            }
        });

    }
    
    void handleFeedComplete() {
        mFeeds.clear();
        mMgr.getProducts(mFeeds);
        IAdFeedClient client = null;
        if(mClientRef != null) {
            client = mClientRef.get();
        }
        
        if(client != null)
            client.onIncubateComplete();
    }
    
    @Override
    public View getFeedView(Activity context, IAdFeedClient client) {
        View view = null;
       
        // Builds a view only for the client that is bound right now and only once feeds exist; any
        // other caller gets null.
        if(context != null && client != null && mClientRef != null && mClientRef.get() == client && !mFeeds.isEmpty()) {
            FeedViewFactory.context = context.getApplicationContext();
            Feed feed = mFeeds.get(0);
            feed.cleanReportFlag();
            view = FeedViewFactory.getFeedView(context, feed);
        }
        return view;
    }

    @Override
    public void bindClient(IAdFeedClient client) {
        if(client == null)
            return;
        if(mClientRef == null || mClientRef.get() == null) {
            mClientRef = new WeakReference<IAdFeedClient>(client);
        }
    }

    @Override
    public void unbindClient(IAdFeedClient client) {
        if(client == null)
            return;
        // Only the bound client can unbind itself; a call from a different client leaves the
        // binding as it is.
        if(mClientRef == null || mClientRef.get() == client) {
            mClientRef = null;
        }
    }

}
