/*
 * Runs one feed page fetch in the background and returns the same FeedData it was given, updated
 * with the server's paging cursors, hasMore flag, banner position and items. params must be
 * exactly a tab type String followed by a FeedData, and afterwards maxTime and minTime hold the
 * values for the next request.
 */
package com.ss.android.essay.module_live.feed.banner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feedlist.FeedData;
import com.ss.android.essay.module_live.feed.model.FeedFetcher;
import com.ss.android.essay.module_live.feed.model.FeedResult;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.ies.live.sdk.app.model.Extra;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class FeedDataLoader extends com.bytedance.ies.loader.task.LoadTask {
    public static ChangeQuickRedirect patchRedirect;
    @Override
    public Object doInBackground(final Object[] params) throws Exception {
        return loadFeedData(params);
    }

    public FeedData loadFeedData(Object... params) throws Exception {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 5863,new Class[]{Object[].class},FeedData.class)) {
            return (FeedData) PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 5863,new Class[]{Object[].class},FeedData.class);
        }
        // Any other shape is rejected before the network call.
        if (params.length != 2 || !(params[0] instanceof String) || !(params[1] instanceof FeedData)) {
            throw new IllegalArgumentException("params is error");
        }
        final FeedData feedData = (FeedData) params[1];
        // The request uses the cursors the previous page left in feedData; they are overwritten
        // just below.
        FeedResult result =
                FeedFetcher.fetchFeed(
                        feedData, (String) params[0], feedData.count, feedData.maxTime, feedData.minTime);
        List<FeedItem> entries = result.getItems();
        Extra extra = result.getExtra();

        // Without an Extra, hasMore becomes false, both cursors reset to 0, and the banner
        // position below is 0.
        feedData.hasMore = extra != null && extra.isHasMore();
        feedData.maxTime = extra == null ? 0L : extra.getMaxTime();
        feedData.minTime = extra == null ? 0L : extra.getMinTime();

        if (extra != null && extra.getBannerContainer() != null) {
            feedData.setBannerPosition(extra.getBannerContainer().getPosition());
        } else {
            feedData.setBannerPosition(0);
        }

        if (!AccountManager.getInstance().isLogin()) {
            // Logged out, the fetched list is used exactly as returned.
            feedData.items = entries;
        } else {
            // Keep only live items that don't belong to the current user
            feedData.items = new ArrayList<>();
            if (entries != null && entries.size() > 0) {
                for (int i = 0; i < entries.size(); i++) {
                    // Every entry is cast to LiveRef, and only those with type 1 whose room owner
                    // id differs from the logged-in user id are kept. A page can therefore shrink,
                    // even to empty, and BannerFeedPresenter reports an empty page with hasMore
                    // set as an error.
                    LiveRef ref = (LiveRef) entries.get(i);
                    if (ref != null && ref.getType() == 1) {
                        if (ref.getRoom().getOwner().getId() != AccountManager.getInstance().getUserId()) {
                            feedData.items.add(ref);
                        }
                    }
                }
            }
        }
        return feedData;
    }
}
