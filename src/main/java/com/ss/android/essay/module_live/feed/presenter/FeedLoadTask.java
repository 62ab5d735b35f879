/*
 * Background loader for one feed page. The LoadTask framework calls doInBackground with the type
 * string and the FeedRequest. load fetches the page through FeedApi, writes the paging state from
 * the response's Extra back into that same FeedRequest and fills its item list, filtered for
 * logged-in users. It returns the request, which reaches BannerPresenter.onSuccess.
 */
package com.ss.android.essay.module_live.feed.presenter;

import com.bytedance.ies.loader.task.LoadTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.module_live.feed.model.FeedApi;
import com.ss.android.essay.module_live.feed.model.FeedResult;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.ies.live.sdk.app.model.Extra;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class FeedLoadTask extends LoadTask {
    public static ChangeQuickRedirect quickRedirect;

    public FeedLoadTask() {
    }

    @Override
    public Object doInBackground(Object[] params) throws Exception {
        return this.load(params);
    }

    public FeedRequest load(Object... params) throws Exception {
        if (PatchProxy.isSupport(new Object[]{params}, this, quickRedirect, false, 6632, new Class[]{Object[].class}, FeedRequest.class)) {
            return (FeedRequest) PatchProxy.accessDispatch(new Object[]{params}, this, quickRedirect, false, 6632, new Class[]{Object[].class}, FeedRequest.class);
        } else if (params.length == 2 && params[0] instanceof String && params[1] instanceof FeedRequest) {
            FeedRequest request = (FeedRequest) params[1];
            FeedResult result = FeedApi.fetchFeed(request, (String) params[0], request.count, request.maxTime, request.minTime);
            List<FeedItem> items = result.getItems();
            Extra extra = result.getExtra();
            // Without an Extra the paging state resets to hasMore false, both times 0 and banner
            // position 0.
            request.hasMore = extra != null && extra.isHasMore();
            request.maxTime = extra == null ? 0L : extra.getMaxTime();
            // The FeedRequest is updated in place, so the caller holding it sees the new time
            // bounds and banner position.
            request.minTime = extra == null ? 0L : extra.getMinTime();
            if (extra != null && extra.getBannerContainer() != null) {
                request.setBannerPosition(extra.getBannerContainer().getPosition());
            } else {
                request.setBannerPosition(0);
            }

            if (!AccountManager.instance().isLogin()) {
                request.items = items;
            } else {
                // When logged in, keep only type-1 rooms that the current user does not own.
                request.items = new ArrayList();
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); ++i) {
                        LiveRef ref = (LiveRef) items.get(i);
                        // Items are cast to LiveRef, the type FeedApi builds for every element;
                        // null entries are skipped, and ownership is compared by user id against
                        // the signed-in account.
                        if (ref != null && ref.getType() == 1 && ref.getRoom().getOwner().getId() != AccountManager.instance().getUserId()) {
                            request.items.add(ref);
                        }
                    }
                }
            }

            return request;
        } else {
            throw new IllegalArgumentException("params is error");
        }
    }
}
