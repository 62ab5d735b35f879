/*
 * Loads a live feed page and, when feedData.minTime is not negative, a banner list alongside it,
 * then merges the two and reports once to a PresenterListener. Each loader callback posts a task
 * (OnFeedLoadedTask, OnFeedErrorTask, OnBannersLoadedTask or OnLoadErrorTask) to a WeakHandler, so
 * state changes and listener calls run on the handler's thread. Those tasks update feedLoading,
 * bannersLoading, feedData and banners, and whichever finishes last calls mergeAndDispatch.
 * pendingMerge records whether the current load asked for banners, and release drops the listener
 * and any tasks still waiting.
 */
package com.ss.android.essay.module_live.feed.banner;

import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feedlist.FeedData;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;
import com.ss.android.essay.module_live.feed.model.BannerRef;

import java.util.ArrayList;
import java.util.List;

public class BannerFeedPresenter implements com.bytedance.common.utility.collection.WeakHandler.IHandler, com.bytedance.ies.loader.callback.LoadCallback<Object>,
        BannerLoader.BannerCallback {
    /**
     * When PatchProxy.isSupport finds a handler for a method through patchRedirect, the call is
     * dispatched there and the method body is skipped; the same guard opens many methods in these
     * files.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Replaced wholesale by OnBannersLoadedTask and kept across loads, so after a banner error or
     * a null result the previous list is merged again.
     */
    final List<Banner> banners = new ArrayList<>();
    private com.bytedance.common.utility.collection.WeakHandler handler;
    private PresenterListener listener;
    private FeedDataLoader feedLoader;
    private BannerLoader bannerLoader;
    /**
     * Raised by loadFeed and cleared by the tasks; a merge happens only from the task that finds
     * the other flag already false.
     */
    boolean feedLoading;
    boolean bannersLoading;
    /**
     * True only while the current load has a banner request; mergeAndDispatch inserts banners only
     * then and always resets it.
     */
    private boolean pendingMerge;

    FeedData feedData;

    public BannerFeedPresenter() {
        handler = new com.bytedance.common.utility.collection.WeakHandler(this);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void onSuccess(Object data) {
        // Routed through postFeedLoaded so the result is applied on the handler thread like the
        // other callbacks; data must be a FeedData.
        postFeedLoaded((FeedData) data);
    }

    @Override
    public void onError(final Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 5856,new Class[]{Exception.class},void.class)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 5856,new Class[]{Exception.class},void.class);
            return;
        }
        // A banner error clears only bannersLoading; the feed can still be delivered, just without
        // fresh banners.
        handler.post(new OnLoadErrorTask(this));

    }

    @Override
    public void onBannersLoaded(List<Banner> banners) {
        if (PatchProxy.isSupport(new Object[]{banners}, this, patchRedirect, false, 5857,new Class[]{List.class},void.class)) {
            PatchProxy.accessDispatch(new Object[]{banners}, this, patchRedirect, false, 5857,new Class[]{List.class},void.class);
            return;
        }
        handler.post(new OnBannersLoadedTask(this, banners));
    }

    public void postFeedLoaded(FeedData feed) {
        if (PatchProxy.isSupport(new Object[]{feed}, this, patchRedirect, false, 5858,new Class[]{FeedData.class},void.class)) {
            PatchProxy.accessDispatch(new Object[]{feed}, this, patchRedirect, false, 5858,new Class[]{FeedData.class},void.class);
            return;
        }
        handler.post(new OnFeedLoadedTask(this, feed));
    }

    @Override
    public void onFailure(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 5859,new Class[]{Exception.class},void.class)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 5859,new Class[]{Exception.class},void.class);
            return;
        }
        // A feed failure clears feedData, so the merge that follows reports onFeedError.
        handler.post(new OnFeedErrorTask(this));
    }

    // Inserts the loaded banners into the feed and hands the result to the listener
    final void mergeAndDispatch() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5860,new Class[0],void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5860,new Class[0],void.class);
            return;
        }
        // With no listener, as after release, the result is dropped and pendingMerge is reset.
        if (listener == null) {
            pendingMerge = false;
            return;
        }

        // A null feed, or an empty page that still claims more, is reported as an error; an empty
        // page with hasMore false is delivered as a normal empty feed.
        if (feedData == null || (feedData.items.isEmpty() && feedData.hasMore)) {
            listener.onFeedError(new Exception());
        } else {
            if (pendingMerge && !banners.isEmpty()) {
                // The server position is doubled to get the list index, so position 3 inserts at
                // index 6; if add rejects that index as out of range, the banner block goes to the
                // front instead.
                final int index = feedData.getBannerPosition();
                try {
                    feedData.items.add(index * 2, new BannerRef(banners));
                } catch (IndexOutOfBoundsException e) {
                    feedData.items.add(0, new BannerRef(banners));
                }
            }
            listener.onFeedLoaded(feedData);
        }
        pendingMerge = false;
    }

    public void setListener(PresenterListener listener) {
        this.listener = listener;
    }

    public void loadFeed(final String tabType, final FeedData feedData) {
        if (PatchProxy.isSupport(new Object[]{tabType, feedData}, this, patchRedirect, false, 5861,new Class[]{String.class, FeedData.class},void.class)) {
            PatchProxy.accessDispatch(new Object[]{tabType, feedData}, this, patchRedirect, false, 5861,new Class[]{String.class, FeedData.class},void.class);
            return;
        }
        if (feedLoader == null) {
            feedLoader = new FeedDataLoader();
        }
        feedLoader.a(this);

        if (bannerLoader == null) {
            // The banner loader is built once with an empty tab type, so loadFeed's tabType
            // reaches only the feed loader.
            bannerLoader = new BannerLoader(this, "");
        }

        // feedLoading is raised before any request starts, so a banner result cannot trigger a
        // merge on its own.
        feedLoading = true;
        feedLoader.b(tabType, feedData);

        // Banners are requested only when minTime is not negative; otherwise pendingMerge stays
        // false and banners kept from earlier loads are not inserted.
        if (feedData.minTime >= 0l) {
            bannersLoading = true;
            bannerLoader.requestBanners();
            pendingMerge = true;
        } else {
            pendingMerge = false;
        }
    }

    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5862,new Class[0],void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5862,new Class[0],void.class);
            return;
        }
        listener = null;
        // A null token removes every posted task that has not yet run, so none reaches
        // mergeAndDispatch after release.
        handler.removeCallbacksAndMessages(null);
    }

    public interface PresenterListener {
        void onFeedLoaded(FeedData feed);

        void onFeedError(Exception  e);
    }
}
