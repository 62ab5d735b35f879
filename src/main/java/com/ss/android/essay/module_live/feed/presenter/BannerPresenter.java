/*
 * Loads a feed page and, when asked, the banner list in parallel, then merges them once both have
 * finished. loadFeed starts FeedLoadTask and, when the request's minTime is non-negative,
 * BannerRequest. Each completion callback posts to the WeakHandler, clears its own loading flag
 * and calls dispatchResult only if the other load is no longer running. dispatchResult inserts a
 * BannerRef when banners were requested and are available, then hands the FeedRequest to the
 * FeedCallback, or reports an error. release detaches the listener and drops pending posts.
 */
package com.ss.android.essay.module_live.feed.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.loader.callback.LoadCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.module_live.feed.model.BannerRef;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerPresenter implements LoadCallback, BannerRequest.Callback, WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Receiver of merged results; while it is null, dispatchResult only resets bannersPending.
     */
    private FeedCallback listener;
    private FeedLoadTask feedTask;
    private BannerRequest bannerRequest;
    /**
     * feedLoading and bannersLoading track the two loads in flight, and whichever finishes last
     * triggers dispatchResult; bannersPending records whether banners were requested by the latest
     * loadFeed call.
     */
    private boolean feedLoading;
    private boolean bannersPending;
    private boolean bannersLoading;
    /**
     * Completions are posted through this handler so the flags, banners and feedState change on
     * its looper thread in posting order, and release can cancel them.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Last banner list received; it is replaced only on a non-null result and kept across loads,
     * so a failed or null banner load reuses the previous list.
     */
    private final List<Banner> banners = new ArrayList();
    /**
     * Request from the last finished feed load, or null after a failure; FeedLoadTask fills its
     * items, hasMore and banner position.
     */
    private FeedRequest feedState;

    public BannerPresenter() {
    }

    @Override
    public void onSuccess(Object result) {
        // The success value from LoadTask is the FeedRequest returned by FeedLoadTask.load.
        this.onFeedLoaded((FeedRequest) result);
    }

    /**
     * No messages are sent to this handler; it is used only for posted runnables.
     */
    public void handleMsg(Message message) {
    }

    /**
     * On a banner failure only the banner flag is cleared, so the feed is still delivered,
     * carrying the banners held from an earlier load if bannersPending is set.
     */
    public void onError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, quickRedirect, false, 6622, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, quickRedirect, false, 6622, new Class[]{Exception.class}, Void.TYPE);
        } else {
            this.handler.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6633, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6633, new Class[0], Void.TYPE);
                    } else {
                        BannerPresenter.this.bannersLoading = false;
                        if (!BannerPresenter.this.feedLoading) {
                            BannerPresenter.this.dispatchResult();
                        }

                    }
                }
            });
        }
    }

    public void onBanners(final List<Banner> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, quickRedirect, false, 6623, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, quickRedirect, false, 6623, new Class[]{List.class}, Void.TYPE);
        } else {
            this.handler.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6629, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6629, new Class[0], Void.TYPE);
                    } else {
                        BannerPresenter.this.bannersLoading = false;
                        // A null list leaves the previous banners in place.
                        if (list != null) {
                            BannerPresenter.this.banners.clear();
                            BannerPresenter.this.banners.addAll(list);
                        }

                        if (!BannerPresenter.this.feedLoading) {
                            BannerPresenter.this.dispatchResult();
                        }

                    }
                }
            });
        }
    }

    public void onFeedLoaded(final FeedRequest request) {
        if (PatchProxy.isSupport(new Object[]{request}, this, quickRedirect, false, 6624, new Class[]{FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{request}, this, quickRedirect, false, 6624, new Class[]{FeedRequest.class}, Void.TYPE);
        } else {
            this.handler.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6631, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6631, new Class[0], Void.TYPE);
                    } else {
                        BannerPresenter.this.feedLoading = false;
                        BannerPresenter.this.feedState = request;
                        if (!BannerPresenter.this.bannersLoading) {
                            BannerPresenter.this.dispatchResult();
                        }

                    }
                }
            });
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, quickRedirect, false, 6625, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, quickRedirect, false, 6625, new Class[]{Exception.class}, Void.TYPE);
        } else {
            this.handler.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6630, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6630, new Class[0], Void.TYPE);
                    } else {
                        BannerPresenter.this.feedLoading = false;
                        // Clearing feedState makes dispatchResult report an error instead of a
                        // page.
                        BannerPresenter.this.feedState = null;
                        if (!BannerPresenter.this.bannersLoading) {
                            BannerPresenter.this.dispatchResult();
                        }

                    }
                }
            });
        }
    }

    // Runs once both the feed and the banner request have finished; inserts the banners into the feed.
    private void dispatchResult() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6626, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6626, new Class[0], Void.TYPE);
        } else if (this.listener == null) {
            this.bannersPending = false;
        } else {
            // A page is delivered when it has items, or when it is empty and the server reports
            // nothing more; for example 0 items with hasMore true goes to onError.
            if (this.feedState != null && (!this.feedState.items.isEmpty() || !this.feedState.hasMore)) {
                if (this.bannersPending && !this.banners.isEmpty()) {
                    // The banner position is doubled to get the list index, so position 3 inserts
                    // at index 6; an index past the end, such as 6 in a 4-item list, puts the
                    // banner first instead.
                    int bannerPosition = this.feedState.getBannerPosition();

                    try {
                        this.feedState.items.add(bannerPosition * 2, new BannerRef(this.banners));
                    } catch (IndexOutOfBoundsException e) {
                        this.feedState.items.add(0, new BannerRef(this.banners));
                    }
                }

                this.listener.onFeed(this.feedState);
            } else {
                this.listener.onError(new Exception());
            }

            // Reset after each dispatch so a later load that skipped the banner request does not
            // insert banners.
            this.bannersPending = false;
        }
    }

    public void setListener(FeedCallback listener) {
        this.listener = listener;
    }

    /**
     * request must be non-null, because its minTime is read directly. The task and banner request
     * are created on first use and reused by later calls.
     */
    public void loadFeed(String type, FeedRequest request) {
        if (PatchProxy.isSupport(new Object[]{type, request}, this, quickRedirect, false, 6627, new Class[]{String.class, FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, request}, this, quickRedirect, false, 6627, new Class[]{String.class, FeedRequest.class}, Void.TYPE);
        } else {
            if (this.feedTask == null) {
                this.feedTask = new FeedLoadTask();
            }

            this.feedTask.setListener(this);
            if (this.bannerRequest == null) {
                this.bannerRequest = new BannerRequest(this, "");
            }

            this.feedLoading = true;
            this.feedTask.start(type, request);
            // A negative minTime skips the banner request, so no banner is inserted and the page
            // is dispatched once the feed finishes, unless banners are still loading from an
            // earlier call.
            if (request.minTime >= 0L) {
                this.bannersLoading = true;
                this.bannerRequest.load();
                this.bannersPending = true;
            } else {
                this.bannersPending = false;
            }

        }
    }

    /**
     * Completions already posted are dropped; any that arrive later only reset bannersPending
     * because the listener is null.
     */
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6628, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6628, new Class[0], Void.TYPE);
        } else {
            this.listener = null;
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Receives either the merged page or an error, called from dispatchResult on the handler's
     * thread.
     */
    public interface FeedCallback {
        void onFeed(FeedRequest request);

        void onError(Exception e);
    }
}
