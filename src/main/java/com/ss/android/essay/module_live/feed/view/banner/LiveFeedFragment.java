/*
 * Shows a paged list of live feed items for one tab of a pager, requesting pages through a
 * BannerPresenter and merging each answer into feedItems. Visibility drives loading:
 * onPrimaryPageSet sets resumed and may auto-refresh, onPrimaryPageUnset clears it and records the
 * time, and loadFeed does nothing while resumed is false, loading is true or errorLayout is
 * missing. Each request carries an incremented requestSeq, and answers reach onQueryFinished
 * directly or through onFeed or onError, where any answer whose seq is not the latest is dropped.
 * refreshRequested, loading and feedState are shared by these steps: they decide which time cursor
 * is sent, whether the list is replaced or appended to, and whether more pages are fetched.
 * updateEmptyState then switches the spinner and the loading, empty and error views, while
 * subclasses supply the layout, the position-to-page mapping and list notifications.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.api.EssayAppData;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.basemodel.essay.feed.listener.FeedListener;
import com.ss.android.essay.baseview.feed.contract.FeedPageCallbacks;
import com.ss.android.essay.baseview.feed.contract.FeedPageListener;
import com.ss.android.essay.baseview.feed.contract.FeedTabListener;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.BannerSwipeRefreshLayout;
import com.ss.android.essay.base.widget.FpsListView;
import com.ss.android.essay.baseview.feed.widget.LoadingView;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.presenter.BannerPresenter;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveFeedFragment extends AbsFragment implements WeakHandler.HandlerCallback, FeedListener, FeedPageCallbacks, BannerPresenter.FeedCallback {
    /**
     * Each method first calls PatchProxy.isSupport with this field and its own number; when that
     * returns true the call is forwarded to PatchProxy.accessDispatch and the body written here is
     * skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set before a request, copied into request.source by requestLiveFeed and then reset to "", so
     * each tag is used by exactly one request.
     */
    protected String sourceTag;
    /**
     * Read from the "preload_num" argument, -1 when the key is absent; shouldPreload compares it
     * with a position's page index plus one.
     */
    protected int preloadNum;
    /**
     * Page of the last visible position that triggered a preload, so scrolling within the same
     * page does not trigger it again.
     */
    protected int lastPreloadPosition;
    /**
     * Set to 50 in the constructor and sent as the count of every request, including the one
     * onError builds.
     */
    protected final int pageSize;
    protected Activity hostActivity;
    protected AccountManager appData;
    protected EssayAppData essayCache = EssayAppData.inst();
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View errorLayout;
    protected TextView errorTipView;
    protected View errorButton;
    protected ImageView emptyListView;
    protected LoadingView loadingView;
    protected ImageView startLiveButton;
    protected BannerPresenter liveFeedLoader;
    protected boolean activityReady;
    protected boolean viewCreated = false;
    protected WeakReference<FeedPageListener> feedPageListenerRef;
    protected WeakReference<FeedTabListener> feedTabListenerRef;
    /**
     * loadFeed returns at once while this is false, and onPause only records a time while it is
     * true.
     */
    protected boolean resumed;
    /**
     * True from the moment loadFeed sends a request until a matching answer reaches
     * onQueryFinished, onFeed finds no items, or the view is destroyed; while true, new loads,
     * retries and external refreshes are ignored.
     */
    protected boolean loading = false;
    /**
     * Marks the pending or next request as a refresh from the top rather than a load-more; it
     * chooses the time cursor in requestLiveFeed and the merge path in onQueryFinished.
     */
    protected boolean refreshRequested;
    /**
     * Incremented once per sent request; onQueryFinished ignores any answer whose seq differs, so
     * a slow older answer cannot overwrite a newer one.
     */
    protected int requestSeq;
    /**
     * The items currently shown; subclasses learn of changes through notifyFeedChanged and
     * clearFeedItems.
     */
    protected List<FeedItem> feedItems = new ArrayList();
    /**
     * onScrollPreload only loads the next page while this is non-zero.
     */
    protected int preloadEnabledPlaceholder = 0;
    /**
     * Holds hasMore, canLoadMore, hasCachedMore and the top item time; loadFeed stops load-more
     * requests once hasMore is false.
     */
    protected FeedListData feedState = new FeedListData();
    /**
     * Both cursors are copied from every onFeed answer (0 when it is null); a refresh sends
     * firstBehotTime and a load-more sends lastBehotTime.
     */
    protected long lastBehotTime;
    protected long firstBehotTime;
    /**
     * Posts the delayed jump to page 0 after a refresh; onDestroyView removes anything still
     * pending.
     */
    protected WeakHandler mainHandler = new WeakHandler(this);
    /**
     * Read from the "mix_type" argument (default -10002 if the key is missing); 0, kept when there
     * are no arguments, turns off auto refresh and tab callbacks.
     */
    protected int mixType = 0;
    // -1 until the page has been left once
    protected long lastPauseTime = -1L;
    // the list's scroll state, as its scroll listener last reported it
    protected int scrollState;
    /**
     * In seconds, read from "refresh_interval", -1 when absent; shouldAutoRefresh multiplies it by
     * 1000.
     */
    protected long refreshInterval;
    protected String categoryTag;
    /**
     * Passes every frame-rate sample to EssayMonitor under the "essay_feed_fps" key.
     */
    protected FpsListView.FpsListener fpsListener = new FpsListView.FpsListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onFpsUpdate(float fps) {
            if (PatchProxy.isSupport(new Object[]{new Float(fps)}, this, patchRedirect, false, 6710, new Class[]{Float.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Float(fps)}, this, patchRedirect, false, 6710, new Class[]{Float.TYPE}, Void.TYPE);
                return;
            }
            EssayMonitor.monitorDirectOnTimer("essay_feed_fps", "feed_fps", fps);
        }
    };
    /**
     * Hands the banner's pager and content view to the refresh layout so it can tell banner swipes
     * from pull-downs; a plain SwipeRefreshLayout ignores them.
     */
    protected BannerSwipeRefreshLayout.OnBannerAttachListener bannerRefreshListener = new BannerSwipeRefreshLayout.OnBannerAttachListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onBannerAttach(ViewPager viewPager, View contentView) {
            if (PatchProxy.isSupport(new Object[]{viewPager, contentView}, this, patchRedirect, false, 6705, new Class[]{ViewPager.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{viewPager, contentView}, this, patchRedirect, false, 6705, new Class[]{ViewPager.class, View.class}, Void.TYPE);
            } else if (LiveFeedFragment.this.swipeRefreshLayout instanceof BannerSwipeRefreshLayout) {
                ((BannerSwipeRefreshLayout) LiveFeedFragment.this.swipeRefreshLayout).setPagerAndContentView(viewPager, contentView);
            }
        }
    };
    /**
     * Opens the live SDK's browser activity on an introduction page with a localized title;
     * nothing happens when the SDK reports no browser activity class.
     */
    protected View.OnClickListener startLiveClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6709, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6709, new Class[]{View.class}, Void.TYPE);
            } else if (v.getId() == R.id.iv_start_live) {
                Class<?> clazz = LiveSDKContext.inst().getBrowserActivity();
                if (clazz != null) {
                    Intent intent = new Intent(LiveFeedFragment.this.hostActivity, clazz);
                    intent.setData(Uri.parse("https://cdn.example/page/open_live_introduction.html"));
                    intent.putExtra("title", LiveFeedFragment.this.hostActivity.getResources().getString(R.string.live_broadcast_introduction));
                    LiveFeedFragment.this.hostActivity.startActivity(intent);
                }
            }
        }
    };

    /**
     * Called by onFeed right after feedItems is emptied, so the subclass can empty its own view of
     * the list.
     */
    public abstract void clearFeedItems();

    /**
     * Inflated by onCreateView; the layout must contain every id that initViews looks up.
     */
    public abstract int getLayoutId();

    /**
     * shouldPreload and onScrollPreload use these two to map a list position to a page and to an
     * index within it.
     */
    public abstract int getPageOfPosition(int i);

    public abstract int getPositionPage(int i);

    /**
     * Called after new items are appended to feedItems.
     */
    public abstract void notifyFeedChanged();

    /**
     * Called with 0 on a positive refresh and shortly after a refresh adds items, to return the
     * list to its first page.
     */
    public abstract void onPageSwitched(int i);

    public LiveFeedFragment() {
        this.pageSize = 50;
    }

    /**
     * Fetches the shared EssayAppData and AccountManager instances; appData supplies the user id
     * for reported events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 6722, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 6722, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        this.essayCache = EssayAppData.inst();
        this.appData = AccountManager.getInstance();
    }

    /**
     * viewCreated is only set after initViews, so it stays false if a lookup there throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 6723, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 6723, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        this.viewCreated = true;
        return view;
    }

    /**
     * startLiveButton and swipeRefreshLayout are used without null checks, so the layout must
     * contain iv_start_live and swipe_refresh; a layout without list_error_layout makes loadFeed a
     * no-op.
     */
    public void initViews(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 6724, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 6724, new Class[]{View.class}, Void.TYPE);
        } else if (view != null) {
            this.errorLayout = view.findViewById(R.id.list_error_layout);
            this.errorTipView = (TextView) view.findViewById(R.id.list_error_tip);
            this.errorButton = view.findViewById(R.id.list_error_btn);
            this.emptyListView = (ImageView) view.findViewById(R.id.empty_list);
            this.loadingView = (LoadingView) view.findViewById(R.id.loading_view);
            this.startLiveButton = (ImageView) view.findViewById(R.id.iv_start_live);
            this.startLiveButton.setOnClickListener(this.startLiveClickListener);
            this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
            this.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.s4));
        }
    }

    /**
     * Order matters: hostActivity must be set before loadFeed checks the network, and
     * initArguments must create liveFeedLoader before any request is sent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 6725, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 6725, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The retry button only starts a load when none is running, so repeated taps send one
        // request.
        if (this.errorButton != null) {
            this.errorButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6708, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6708, new Class[]{View.class}, Void.TYPE);
                    } else if (!LiveFeedFragment.this.loading) {
                        LiveFeedFragment.this.loadFeed();
                    }
                }
            });
        }
        this.hostActivity = getActivity();
        initArguments();
        this.activityReady = true;
        // This does nothing until onPrimaryPageSet has set resumed, so the first real load usually
        // comes from there.
        loadFeed();
        if (getUserVisibleHintCompat()) {
            this.essayCache.setCurrentVisibleFeedId(this.mixType);
        }
    }

    /**
     * Must run after initViews because it attaches the pull-to-refresh listener to
     * swipeRefreshLayout; the presenter created here sends its answers back to this fragment.
     */
    public void initArguments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6726, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6726, new Class[0], Void.TYPE);
            return;
        }
        Bundle args = getArguments();
        if (args != null) {
            this.mixType = args.getInt("mix_type", -10002);
            this.refreshInterval = args.getLong("refresh_interval", -1);
            this.preloadNum = args.getInt("preload_num", -1);
        }
        this.liveFeedLoader = new BannerPresenter();
        this.liveFeedLoader.setListener(this);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onRefresh() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6720, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6720, new Class[0], Void.TYPE);
                    return;
                }
                // A pull-down tags the request "refresh_pulldown" and goes through
                // setRefreshingState, which marks it as a refresh and jumps to the first page.
                LiveFeedFragment.this.setSourceTag("refresh_pulldown");
                LiveFeedFragment.this.setRefreshingState(true);
            }
        });
    }

    /**
     * Shows the spinner before loadFeed, and loadFeed may still decline, for example while a load
     * is running.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6727, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6727, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // resumed is only true between onPrimaryPageSet and onPrimaryPageUnset, so a hidden page does not
        // refresh when the activity resumes.
        if (this.resumed && shouldAutoRefresh()) {
            this.swipeRefreshLayout.setRefreshing(true);
            this.refreshRequested = true;
            loadFeed();
        }
    }

    /**
     * Pair with shouldAutoRefresh: the time saved here is compared with refreshInterval when the
     * page comes back.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6728, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6728, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // The time is only recorded while the page is visible; otherwise the time set by
        // onPrimaryPageUnset is kept.
        if (this.resumed) {
            this.lastPauseTime = System.currentTimeMillis();
        }
    }

    /**
     * Releasing the presenter and clearing the handler stops pending work on the dead view;
     * loading is reset so a recreated view can request again.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6729, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6729, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        this.liveFeedLoader.release();
        this.mainHandler.removeCallbacksAndMessages(null);
        this.loading = false;
        this.viewCreated = false;
    }

    public void setSourceTag(String s) {
        this.sourceTag = s;
    }

    /**
     * An external refresh is dropped while a load is running instead of being queued.
     */
    @Override
    public void onRefresh(String source) {
        if (PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 6730, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 6730, new Class[]{String.class}, Void.TYPE);
        } else if (!this.loading) {
            setSourceTag(source);
            setRefreshingState(true);
        }
    }

    /**
     * No messages are handled; the handler is only used to post runnables.
     */
    @Override
    public void handleMsg(Message msg) {
    }

    /**
     * resumed is set first because the auto refresh below goes through loadFeed, which needs it;
     * the activity is told whether a request is already running.
     */
    @Override
    public void onPrimaryPageSet() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6731, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6731, new Class[0], Void.TYPE);
            return;
        }
        this.resumed = true;
        FragmentActivity activity = getActivity();
        if (activity instanceof FeedPageListener) {
            FeedPageListener feedPageListener = (FeedPageListener) activity;
            this.feedPageListenerRef = new WeakReference(feedPageListener);
            feedPageListener.setRequesting(this.loading);
        }
        bindFeedListener();
        setUserVisibleHintCompat(true);
        if (shouldAutoRefresh()) {
            this.swipeRefreshLayout.setRefreshing(true);
            this.refreshRequested = true;
            setSourceTag("auto_refresh");
            loadFeed();
        }
        this.essayCache.setCurrentVisibleFeedId(currentMixType());
    }

    /**
     * Records the time the page was left for the next auto-refresh check, tells the activity
     * nothing is being requested, and drops both listener references.
     */
    @Override
    public void onPrimaryPageUnset() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6732, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6732, new Class[0], Void.TYPE);
            return;
        }
        this.resumed = false;
        this.lastPauseTime = System.currentTimeMillis();
        if (this.feedPageListenerRef != null) {
            FeedPageListener feedPageListener = this.feedPageListenerRef.get();
            if (feedPageListener != null) {
                feedPageListener.setRequesting(false);
            }
            this.feedPageListenerRef.clear();
        }
        if (this.feedTabListenerRef != null) {
            FeedTabListener tabListener = this.feedTabListenerRef.get();
            if (tabListener != null) {
                tabListener.onTabHidden(currentMixType());
            }
            this.feedTabListenerRef.clear();
        }
        setUserVisibleHintCompat(false);
    }

    /**
     * An existing live tab listener reference is kept; onTabShown is still sent on every call, and
     * nothing is sent when mixType is 0.
     */
    public void bindFeedListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6733, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6733, new Class[0], Void.TYPE);
            return;
        }
        Activity activity = getActivity();
        int currentMixType = currentMixType();
        if ((activity instanceof FeedTabListener) && currentMixType != 0) {
            FeedTabListener feedTabListener = (FeedTabListener) activity;
            if (this.feedTabListenerRef == null || this.feedTabListenerRef.get() == null) {
                this.feedTabListenerRef = new WeakReference(feedTabListener);
            }
            feedTabListener.onTabShown(currentMixType);
        }
    }

    // Refresh when the page was never left or was left longer than refreshInterval seconds ago
    private boolean shouldAutoRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6734, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6734, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Example: with refreshInterval 60 and the page left 30 s ago, 30000 > 60000 is false, so
        // no refresh; with the default -1 the limit is -1000 ms and every return refreshes.
        return this.mixType != 0 && (this.lastPauseTime < 0 || System.currentTimeMillis() - this.lastPauseTime > this.refreshInterval * 1000);
    }

    /**
     * Returns null, and getTabIndex reports mixType.
     */
    @Override
    public String getPageKey() {
        return null;
    }

    @Override
    public int getTabIndex() {
        return this.mixType;
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    /**
     * Sends one request if the page is shown, idle and has its views; it decides between refresh
     * and load-more and may stop early.
     */
    public void loadFeed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6735, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6735, new Class[0], Void.TYPE);
        } else if (this.resumed && !this.loading && this.errorLayout != null) {
            this.errorLayout.setVisibility(View.GONE);
            // An empty list always asks for a refresh, because there is nothing to page from.
            if (this.feedItems.isEmpty()) {
                this.refreshRequested = true;
            }
            // Offline, only a refresh over an already shown list is cancelled with a toast; with
            // an empty list the request is still sent.
            if (!NetworkUtils.isNetworkAvailable(this.hostActivity)) {
                if (this.refreshRequested && !this.feedItems.isEmpty()) {
                    stopRefreshing();
                    this.refreshRequested = false;
                    ToastHelper.show(getActivity(), 2, R.string.ss_error_no_connections);
                    return;
                }
            } else if (!this.refreshRequested && !this.feedState.hasMore) {
                return;
            }
            this.loading = true;
            // Called after loading is set, so it hides the empty and error views and shows the
            // loading view for an empty list.
            updateEmptyState(false);
            this.requestSeq++;
            // Any request that is not a refresh is tagged "loadmore" for reporting.
            if (!this.refreshRequested) {
                setSourceTag("loadmore");
            }
            requestLiveFeed();
        }
    }

    /**
     * The sixth argument carries firstBehotTime on a refresh and the seventh carries lastBehotTime
     * on a load-more, the unused one being -1; the answer comes back with the same seq.
     */
    private void requestLiveFeed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6736, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6736, new Class[0], Void.TYPE);
            return;
        }
        FeedRequest request = new FeedRequest(this.requestSeq, false, this.pageSize, 0, 0, this.refreshRequested ? this.firstBehotTime : -1L, this.refreshRequested ? -1L : this.lastBehotTime, 20, false);
        request.source = this.sourceTag;
        this.sourceTag = "";
        applyRequestDefaults(request);
        this.liveFeedLoader.loadFeed("live", request);
    }

    /**
     * Always returns "live_topbar" and stores it in categoryTag.
     */
    public String getCategoryTag() {
        this.categoryTag = "live_topbar";
        return this.categoryTag;
    }

    private int currentMixType() {
        return this.mixType;
    }

    private void stopRefreshing() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6737, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6737, new Class[0], Void.TYPE);
        } else {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Adds the tab's mixType and the live flag to every request; subclasses may override it to add
     * more.
     */
    public void applyRequestDefaults(FeedRequest request) {
        request.mixType = this.mixType;
        request.isLiveFeed = true;
    }

    /**
     * Handles one answer: checks its seq, merges items by refresh or load-more rules, updates
     * feedState and views, and may chain another refresh.
     */
    @Override
    public void onQueryFinished(boolean success, FeedRequest feedResponse) {
        boolean refreshError = false;
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), feedResponse}, this, patchRedirect, false, 6738, new Class[]{Boolean.TYPE, FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), feedResponse}, this, patchRedirect, false, 6738, new Class[]{Boolean.TYPE, FeedRequest.class}, Void.TYPE);
        } else if (isViewValid() && feedResponse != null && feedResponse.seq == this.requestSeq) {
            this.loading = false;
            if (success) {
                List<FeedItem> newResult = feedResponse.items;
                List<FeedItem> cleanList;
                if (this.refreshRequested) {
                    // Old items are cleared only when the answer has items and either has no first
                    // time or is a network answer with more pages; otherwise the new items are
                    // merged in front of the old ones.
                    if (!newResult.isEmpty() && (feedResponse.firstBehotTime <= 0 || !feedResponse.fromCache && feedResponse.hasMore)) {
                        this.feedItems.clear();
                    }
                    // Filtering runs against feedItems as it is now, so after the clear above
                    // nothing is dropped as repeated.
                    cleanList = filterRepeatedItems(newResult, feedResponse.requestId);
                    if (cleanList.size() > 0) {
                        // A cached answer keeps all three flags open so the network can still be
                        // asked; a network answer with no more pages leaves the flags unchanged.
                        if (feedResponse.fromCache) {
                            this.feedState.hasCachedMore = true;
                            this.feedState.canLoadMore = true;
                            this.feedState.hasMore = true;
                        } else if (feedResponse.hasMore) {
                            this.feedState.hasMore = true;
                            this.feedState.hasCachedMore = false;
                            this.feedState.canLoadMore = true;
                        }
                        // keep the previously shown items that are not of type 0 behind the new ones
                        for (FeedItem feedItem : this.feedItems) {
                            if (!(feedItem == null || feedItem.cellType == 0)) {
                                cleanList.add(feedItem);
                            }
                        }
                        // feedItems is emptied here and refilled from cleanList below, so the list
                        // becomes the new items followed by the kept ones; old items of type 0 are
                        // dropped.
                        this.feedItems.clear();
                    } else if (feedResponse.fromCache) {
                        refreshError = true;
                        if (isAdded()) {
                            ToastHelper.show(getActivity(), 2, R.string.ss_error_no_connections);
                        }
                    }
                } else {
                    // Load-more: more is possible only if clean items arrived and, for a network
                    // answer, the server also said so; e.g. 20 clean items with hasMore false give
                    // false.
                    boolean hasMore;
                    cleanList = filterRepeatedItems(newResult, feedResponse.requestId);
                    if (cleanList.isEmpty()) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    if (!feedResponse.fromCache) {
                        if (!feedResponse.hasMore) {
                            hasMore = false;
                        }
                    }
                    this.feedState.canLoadMore = hasMore;
                    // Only a network answer may change hasMore; a cached page only records that
                    // cached pages continue.
                    if (!feedResponse.fromCache) {
                        this.feedState.hasMore = hasMore;
                    }
                    if (hasMore && feedResponse.fromCache) {
                        this.feedState.hasCachedMore = true;
                    }
                }
                if (!cleanList.isEmpty()) {
                    this.feedItems.addAll(cleanList);
                    notifyFeedChanged();
                    if (this.refreshRequested) {
                        // Posted 10 ms later so the jump to the first page runs after the current
                        // call has returned.
                        this.mainHandler.postDelayed(new Runnable() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6706, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6706, new Class[0], Void.TYPE);
                                } else {
                                    LiveFeedFragment.this.onPageSwitched(0);
                                }
                            }
                        }, 10);
                    }
                }
                if (this.refreshRequested) {
                    // Records the new top item time and clears the update count and tip after a
                    // refresh.
                    updateFeedState(feedResponse.continueLoading);
                }
                if (this.refreshRequested) {
                    // loading was already reset above, so this chained loadFeed can send the next
                    // refresh request; refreshRequested stays true until an answer stops the
                    // chain.
                    if (feedResponse.continueLoading) {
                        loadFeed();
                    } else {
                        this.refreshRequested = false;
                    }
                }
                updateEmptyState(!refreshError);
                return;
            }
            // The error toast is skipped only for error code 19 while items are already shown.
            if (feedResponse.errorCode != 19 || this.feedItems.size() <= 0) {
                if (isAdded()) {
                    ToastHelper.show(getActivity(), 2, getString(AppDownloadUtils.getErrorStringRes(feedResponse.errorCode)));
                }
            }
            // Only a refresh had shown the spinner; the flag is cleared so the next request is a
            // load-more unless the list is empty.
            if (this.refreshRequested) {
                stopRefreshing();
            }
            this.refreshRequested = false;
            updateEmptyState(false);
        }
    }

    /**
     * Copies both time cursors from the answer before anything else, so the next request pages
     * from this answer even if it is empty.
     */
    @Override
    public void onFeed(FeedRequest response) {
        long firstTime = 0;
        if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, 6739, new Class[]{FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, 6739, new Class[]{FeedRequest.class}, Void.TYPE);
            return;
        }
        long lastTime;
        if (response == null) {
            lastTime = 0;
        } else {
            lastTime = response.lastBehotTime;
        }
        this.lastBehotTime = lastTime;
        if (response != null) {
            firstTime = response.firstBehotTime;
        }
        this.firstBehotTime = firstTime;
        // No answer or no items empties the list and shows the empty image; this path does not
        // check seq.
        if (response == null || response.items == null) {
            if (this.feedItems != null) {
                this.feedItems.clear();
                clearFeedItems();
            }
            this.loading = false;
            if (this.refreshRequested) {
                stopRefreshing();
            }
            this.refreshRequested = false;
            updateEmptyState(true);
            return;
        }
        // Runs the shared merge first, then hasMore is overwritten with the answer's value
        // whatever the merge decided, and the request is reported.
        onQueryFinished(true, response);
        this.feedState.hasMore = response.hasMore;
        reportRequestEvent(response);
    }

    /**
     * Example: source "loadmore" sends type "loadmore" with name "live_topbar_loadmore";
     * "auto_refresh" sends type "live_topbar" with name "auto_refresh"; an empty source, as on a
     * chained refresh, sends nothing.
     */
    public void reportRequestEvent(FeedRequest response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, 6740, new Class[]{FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, 6740, new Class[]{FeedRequest.class}, Void.TYPE);
        } else if (response != null) {
            String eventType = null;
            String eventName = null;
            if ("loadmore".equals(response.source)) {
                eventType = "loadmore";
                eventName = getCategoryTag() + "_loadmore";
            } else {
                eventType = getCategoryTag();
                eventName = response.source;
            }
            if (!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(eventName)) {
                JSONObject json = new JSONObject();
                try {
                    // A failure to add request_id is ignored and the event is sent without it.
                    json.put("request_id", response.requestId);
                } catch (JSONException e) {
                }
                MobClickCombiner.onEvent(this.hostActivity, eventType, eventName, this.appData.getUserId(), 0, json);
            }
        }
    }

    /**
     * isSuccess only chooses the empty-list image and is passed to the page listener;
     * emptyListView and errorLayout are used without null checks.
     */
    public void updateEmptyState(boolean isSuccess) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6741, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6741, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (this.feedPageListenerRef != null) {
            FeedPageListener feedPageListener = this.feedPageListenerRef.get();
            if (feedPageListener != null) {
                feedPageListener.setRequesting(this.loading);
                feedPageListener.onRequestFinished(this.mixType, isSuccess);
            }
        }
        // When idle, the loading view and spinner are hidden and the empty image shows only for an
        // empty list: the empty-list image on success, the timeout image otherwise.
        if (!this.loading) {
            if (this.loadingView != null && this.loadingView.getVisibility() == View.VISIBLE) {
                this.loadingView.setVisibility(View.GONE);
            }
            stopRefreshing();
            if (this.feedItems.isEmpty()) {
                this.emptyListView.setVisibility(View.VISIBLE);
                if (isSuccess) {
                    this.emptyListView.setImageResource(R.drawable.ugc_tip_empty_list);
                } else {
                    this.emptyListView.setImageResource(R.drawable.ugc_tip_timeout);
                }
            } else {
                this.emptyListView.setVisibility(View.GONE);
                this.errorLayout.setVisibility(View.GONE);
            }
        } else {
            // While loading, the loading view appears only when there is nothing to show yet.
            this.emptyListView.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
            if (this.feedItems.isEmpty() && this.loadingView != null) {
                this.loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a failed answer with the current requestSeq so it passes the seq check and takes the
     * failure branch.
     */
    @Override
    public void onError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 6742, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 6742, new Class[]{Exception.class}, Void.TYPE);
        } else {
            onQueryFinished(false, new FeedRequest(this.requestSeq, false, this.pageSize, 0, 0, 0, 0, -1, false));
        }
    }

    /**
     * Removes items already in feedItems by way of EssayAppData.getCleanList; e.g. 20 received and
     * 17 kept reports a "repetition" event with value 3.
     */
    private List<FeedItem> filterRepeatedItems(List<FeedItem> cells, String requestId) {
        if (PatchProxy.isSupport(new Object[]{cells, requestId}, this, patchRedirect, false, 6743, new Class[]{List.class, String.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{cells, requestId}, this, patchRedirect, false, 6743, new Class[]{List.class, String.class}, List.class);
        }
        List<FeedItem> cleanItems = this.essayCache.getCleanList(this.feedItems, cells);
        if (cells != null) {
            if (!(cleanItems == null || cells.size() == 0 || cells.size() <= cleanItems.size())) {
                MobClickCombiner.onEvent(getActivity(), "repetition", String.valueOf(0), cells.size() - cleanItems.size(), 0, buildRepetitionReport(cells, cleanItems, requestId));
            }
        }
        return cleanItems;
    }

    /**
     * Stores the top item time and resets the update count and tip.
     */
    private void updateFeedState(boolean hasMore) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6744, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6744, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        FeedListData feedListData = this.feedState;
        feedListData.topItemTime = getFirstFeedTime();
        feedListData.updateCount = 0;
        feedListData.updateTip = "";
    }

    // Time of the first item whose type is not 5, or 0 if there is none
    private long getFirstFeedTime() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6745, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6745, new Class[0], Long.TYPE)).longValue();
        }
        if (this.feedItems != null) {
            for (FeedItem item : this.feedItems) {
                if (item == null) {
                    continue;
                } else if (5 != item.cellType) {
                    return item.getBehotTime();
                }
            }
        }
        return 0;
    }

    /**
     * Both branches mark a refresh and call loadFeed; a positive call also shows the spinner and
     * jumps to page 0, while a negative one only hides the spinner. If loadFeed declines,
     * refreshRequested stays set for the next load.
     */
    public void setRefreshingState(boolean positive) {
        if (PatchProxy.isSupport(new Object[]{new Byte(positive ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6746, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(positive ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6746, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.swipeRefreshLayout != null) {
            if (positive) {
                if (!this.swipeRefreshLayout.isRefreshing()) {
                    this.swipeRefreshLayout.setRefreshing(true);
                }
                onPageSwitched(0);
            } else {
                this.swipeRefreshLayout.setRefreshing(false);
            }
            this.refreshRequested = true;
            loadFeed();
        }
    }

    /**
     * Lists the group ids of items in list but not in the cleaned list, i.e. the dropped repeats;
     * removeAll matches by equals.
     */
    public JSONObject buildRepetitionReport(List<FeedItem> list, List<FeedItem> feedItems, String requestId) {
        if (PatchProxy.isSupport(new Object[]{list, feedItems, requestId}, this, patchRedirect, false, 6747, new Class[]{List.class, List.class, String.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{list, feedItems, requestId}, this, patchRedirect, false, 6747, new Class[]{List.class, List.class, String.class}, JSONObject.class);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request_id", requestId);
            JSONArray repetitionArray = new JSONArray();
            List<FeedItem> cells = new ArrayList();
            cells.addAll(list);
            cells.removeAll(feedItems);
            for (FeedItem item : cells) {
                repetitionArray.put(item.essay.mGroupId);
            }
            jsonObject.put("group_ids", repetitionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Loads the next page when the list end is reached or the preload position is crossed
    public void onScrollPreload(int firstVisibleItem, int visibleCount, int totalCount) {
        if (PatchProxy.isSupport(new Object[]{new Integer(firstVisibleItem), new Integer(visibleCount), new Integer(totalCount)}, this, patchRedirect, false, 6748, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(firstVisibleItem), new Integer(visibleCount), new Integer(totalCount)}, this, patchRedirect, false, 6748, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Example: first visible 10 and 5 visible give last 14; with 15 items in total the end is
        // reached.
        int last = (firstVisibleItem + visibleCount) - 1;
        boolean enableMorePreload = shouldPreload(last, this.preloadNum);
        boolean reachedEnd = totalCount == firstVisibleItem + visibleCount;
        if (totalCount > 1 && (reachedEnd || enableMorePreload) && this.preloadEnabledPlaceholder != 0) {
            loadNextIfIdle();
            // Only a preload records its page; reaching the end does not, so the next page can
            // still trigger a preload.
            if (enableMorePreload && !reachedEnd) {
                this.lastPreloadPosition = getPageOfPosition(last);
            }
        }
    }

    /**
     * True when the given position lies on a page not yet preloaded and its index within the page
     * plus one equals numPage.
     */
    public boolean shouldPreload(int firstItemPosition, int numPage) {
        if (PatchProxy.isSupport(new Object[]{new Integer(firstItemPosition), new Integer(numPage)}, this, patchRedirect, false, 6749, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(firstItemPosition), new Integer(numPage)}, this, patchRedirect, false, 6749, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        } else if (this.lastPreloadPosition != getPageOfPosition(firstItemPosition) && getPositionPage(firstItemPosition) + 1 == numPage) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * loadFeed checks loading itself too, so this is only an early exit.
     */
    public void loadNextIfIdle() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6750, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6750, new Class[0], Void.TYPE);
        } else if (!this.loading) {
            loadFeed();
        }
    }
}
