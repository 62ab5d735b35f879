/*
 * Runs a paged feed list: loadLocalCache restores a page's cached items, and refreshFeed, loadFeed
 * and requestFeedData each start a FeedRequest on a FeedLoadThread with a fresh requestSeq.
 * onQueryFinished merges a result only if its seq is still the latest. It filters duplicates,
 * inserts the pinned header item and the login guide card, keeps old non-article cards and then
 * redraws the adapter. The requesting and refreshing flags, items, listCache and the two
 * timestamps lastCursorTime and lastRefreshTime are shared by all these paths, so a new request is
 * refused until the last one is answered. Lifecycle callbacks save list state on pause, trigger
 * the first load or a scroll restore on resume, and drive the new-content tip timer on uiHandler,
 * whose results come back through handleMsg.
 */
package com.ss.android.essay.base.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.event.PostEvent;
import com.ss.android.essay.base.event.ReadRemindEvent;
import com.ss.android.essay.base.event.RefreshEvent;
import com.ss.android.essay.base.feed.action.FeedActionTask;
import com.ss.android.essay.base.feed.action.FeedLoadThread;
import com.ss.android.essay.base.feed.adapter.multipart.bottombar.MultiPartFeedAdapter;
import com.ss.android.essay.base.main.MainFragment;
import com.ss.android.essay.base.main.widget.ParentPageCallback;
import com.ss.android.essay.base.uikit.PopupNotification;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.baseview.feed.contract.FeedPageCallbacks;
import com.ss.android.essay.baseview.feed.contract.FeedPageListener;
import com.ss.android.essay.baseview.feed.contract.FeedTabListener;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.base.widget.FpsListView;
import com.ss.android.essay.baseview.feed.widget.LoadingView;
import com.ss.android.essay.mi_publish.PublishFeedView;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.app.AppHost;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里放所有List的通用逻辑，子类尽量只放特殊逻辑
 */
public class EssayBaseFragment extends FeedListFragment implements
        WeakHandler.HandlerCallback, FeedPageCallbacks, PublishFeedView, AppHost {

    /**
     * Static, so shared by every instance: onQueryFinished inserts the guide card (type 1001) once
     * and clears this, and onAccountRefresh sets it back to true when the user is logged out.
     */
    public static boolean shouldShowGuide = true;
    /**
     * Static counter, raised once per non-preload refresh that produced new items, across all
     * instances.
     */
    public static int refreshCount = 0;
    @Override
    public void setDefaultFeedType() {
        // Several branches test feedStyle == 50: the tip refresh timer in resumeVideo and
        // onQueryFinished, the repetition statistics in filterDuplicates, and card support in
        // prepareRequest.
        feedStyle = 50;
    }

    /**
     * 每个fragment负责界面元素的分发
     */
    protected LoadingView loadingView;
    protected ImageView emptyImage;
    protected View errorLayout;
    protected TextView errorTipView;
    protected View errorButton;
    protected View refreshTipLayout;
    protected View refreshTipClose;
    /**
     * Stamped by loadFeed right after its load thread starts.
     */
    protected long requestStartTime;
    /**
     * Newest nonzero item time seen so far; updateLastTime only ever raises it.
     */
    protected long lastCursorTime;
    /**
     * Loaded per page from stateManager. insertHeaderEssay negates it to mark that the header was
     * placed in this round, so saveLastRefreshTime stores its absolute value.
     */
    protected long lastRefreshTime;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 外层Fragment设置的Tab Index
     */
    protected int tabIndex;
    /**
     * 是否等待PageCallbacks，如果是，那么之前setUserVisibleHintCompat线程里会缓存当前VisibleHint
     */
    protected boolean pendingVisibleHint;
    /**
     * 外层Fragment的回调接口
     */
    protected WeakReference<FeedPageListener> primaryPageListener;
    /**
     * 外层Fragment的TabListener回调接口
     */
    protected WeakReference<FeedTabListener> primaryPageCallback;
    /**
     * Built by showHotCommentPopup, and dismissed and dropped in onPause and when the page becomes
     * invisible.
     */
    private PopupNotification guidePopup;
    /**
     * True only between onResume and onPause; refreshAdapterData attaches the list to the adapter
     * only while this holds and the page is visible.
     */
    private boolean isResumed;
    // 置顶项保留的数量
    private int edgeCount = 1;

    /**
     * resumeVideo calls loadInitialData once while this is true; checkNeedsFirstLoad can set it
     * back to true.
     */
    protected boolean needsFirstLoad = true;

    /**
     * Carries refreshRunnable and FeedActionTask results to handleMsg; onStop removes every
     * callback and message queued on it.
     */
    WeakHandler uiHandler = new WeakHandler(this);

    /**
     * refreshFeed reports to MainFragment only while this is true and then resets it, so a caller
     * that sets it to false suppresses exactly one report.
     */
    protected boolean autoRefreshEnabled = true;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the layout; the views below are looked up in it after that.
        if (Logger.debug()) {
            Logger.d("EssayBaseFragment", "onCreateView category id is " + categoryId + " level is " + categoryLevel);
        }
        View view = super.onCreateView(layoutInflater, container, savedInstanceState);
        errorLayout = view.findViewById(R.id.list_error_layout);
        errorTipView = (TextView) view.findViewById(R.id.list_error_tip);
        errorButton = view.findViewById(R.id.list_error_btn);
        emptyImage = (ImageView) view.findViewById(R.id.empty_list);

        refreshTipLayout = view.findViewById(R.id.refresh_tip_layout);
        refreshTipClose = view.findViewById(R.id.refresh_tip_close);

        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        return view;
    }


    /**
     * should be override if need.
     */
    @Override
    public ListView createListView(View view, LayoutInflater layoutInflater) {
        // The swipe layout is cached here, so stopRefreshing, refreshFeed and loadFeed depend on
        // createListView having run.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.s4));
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // FPS reporting is only wired when the layout's list is the FpsListView subclass;
        // fpsListener is already set because field initializers run at construction.
        if (listView instanceof FpsListView) {
            FpsListView mListView = (FpsListView) listView;
            mListView.setFpsSwitch(true);
            mListView.setFpsListener(fpsListener);
        }
        return listView;
    }

    /**
     * Hides the pull-down indicator; called whenever a request ends, fails or is refused.
     */
    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (Logger.debug()) {
            Logger.d("EssayBaseFragment", "onActivityCreated category id is " + categoryId + " level is " + categoryLevel);
        }
        super.onActivityCreated(savedInstanceState);
        if (errorButton != null) {
            // The retry button gets its own listener, set only once the layout has that button.
            errorButton.setOnClickListener(new FeedFragmentClickListener(this));
        }
        if (refreshTipLayout != null) {
            // The refresh tip is shown until stateManager records that it was seen; it hides
            // itself after 6000 ms, through hideRefreshTip, which also sets that flag.
            if (!stateManager.getHasShowRefreshTip()) {

                // Posted on the base handler, not uiHandler, so onStop's clearing of uiHandler
                // does not cancel it.
                handler.postDelayed(new HideRefreshTipRunnable(this), 6000);
                if (refreshTipClose != null) {
                    refreshTipClose.setOnClickListener(new RefreshTipCloseListener(this));
                }
            } else {
                refreshTipLayout.setVisibility(View.GONE);
            }
        }

        // Login changes come back through onAccountRefresh, which adds or removes the guide card.
        loginManager.addAccountListener(this);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void updateRefreshOffset() {
        // pauseVideo returns 0 here, so the indicator starts at the top edge. For example, with a
        // 0 return and a 64 px dimension the indicator travels from 0 to 64 px and the content
        // below is pushed down by 64 px.
        int auxViewHeight = pauseVideo();
        int progressEnd = auxViewHeight + getResources().getDimensionPixelOffset(R.dimen.swipepefresh_progress_end);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressViewOffset(false, auxViewHeight, progressEnd);
        }

        if (contentLayout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            if (lp != null) {
                // The same end offset becomes the content's top margin, so content starts where
                // the indicator stops.
                lp.setMargins(0, progressEnd, 0, 0);
                contentLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Its return value is used as a pixel offset by updateRefreshOffset, so a subclass returning a
     * header height shifts the indicator and content by that amount.
     */
    public int pauseVideo() {
        return 0;
    }

    @Override
    public void setupAdapter() {
        super.setupAdapter();
        if (swipeRefreshLayout != null) {
            // The swipe listener is attached only after the base class has built the adapter.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        }
    }

    public void notifyParentFragment() {
        // Only a parent fragment that implements ParentPageCallback is told about a child refresh.
        if (getParentFragment() instanceof ParentPageCallback) {
            ((ParentPageCallback) getParentFragment()).onChildRefresh();
        }
    }

    /**
     * Bit index into FeedItem.listFlags that says whether an item belongs to this list;
     * collectCheckedEssays clears this bit.
     */
    public int getListType() {
        return 0;
    }

    public boolean canShowEssay(FeedItem item) {
        // An item whose bit for this list type is unset is skipped by showItemsWithFlag and
        // removed by appendItems.
        return item.listFlags.isSet(getListType());
    }

    @Override
    public void loadLocalCache() {
        // The cache is keyed by page index, so each page of the pager keeps its own list and
        // refresh time.
        int index = getPageIndex();
        listCache = stateManager.getListData(index);
        lastRefreshTime = stateManager.getLastRefreshTime(index);
        // An empty cache, or canLoadData returning false, starts the page with a fresh empty list
        // instead of the cached one.
        if (listCache.feedItems == null || listCache.feedItems.isEmpty() || !canLoadData()) {
            items = new ArrayList<FeedItem>();
        } else {
            items = listCache.feedItems;
            updateLastTime(items, false);
            // A cached position of 0 becomes -1, which isPositionChanged ignores. A cached
            // position of 7 is kept, and on resume the list scrolls back if the current first item
            // is not at index 7.
            savedIndex = (listCache.position == 0) ? -1 : listCache.position;
        }
        // The pinned header is taken from the first article item (type 0) only when no live header
        // is held already.
        if (headerEssayRef == null || headerEssayRef.get() == null) {
            cacheFirstEssay(items);
        }
        // isPublishEnabled is false here, so only subclasses that enable publishing register as a
        // publish target.
        if (isPublishEnabled() && publishService != null) {
            publishService.addPublishTask(this);
        }
    }

    /**
     * 在对应的list中显示项目
     */
    @Override
    public void showItemsWithFlag(List<FeedItem> items, boolean hasDup) {
        // 把等待发送的消息清除
        if (hasDup) {
            // When duplicates were reported, every pending item is removed before the new ones are
            // inserted, so a pending copy does not sit next to its confirmed copy.
            Iterator<FeedItem> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                FeedItem item = iterator.next();
                if (item != null && item.pending) {
                    iterator.remove();
                }
            }
        }
        boolean added = false;
        // Each accepted item is inserted at index 0 in turn, so the order is reversed: input [a,
        // b] leaves b first and a second.
        for (FeedItem feedItem : items) {
            if (canShowEssay(feedItem)) {
                this.items.add(0, feedItem);
                added = true;
            }
        }
        if (added) {
            refreshAdapterData();
            // The scroll to top is posted so that it runs after the adapter has redrawn.
            handler.post(new ScrollToTopRunnable(this));
        }
    }

    @Override
    public void showItems(List<FeedItem> items) {
        // The given items are removed from this list, not added; the adapter is redrawn only when
        // something was actually removed.
        if (this.items.removeAll(items)) {
            refreshAdapterData();
        }
    }

    @Override
    public void addItem(FeedItem feedItem) {
        // Inserts go straight to the adapter and bypass items; createAdapter always builds a
        // MultiPartFeedAdapter, so only a subclass adapter would skip this.
        if (adapter instanceof MultiPartFeedAdapter) {
            ((MultiPartFeedAdapter) adapter).insertItem(feedItem);
        }
    }

    @Override
    public void onLoadStart() {

        boolean refresh = false;
        // Every pending item is dropped when a load starts; the adapter is redrawn only if at
        // least one was found.
        Iterator<FeedItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            FeedItem item = iterator.next();
            if (item != null && item.pending) {
                iterator.remove();
                refresh = true;
            }
        }
        if (refresh) {
            refreshAdapterData();
        }
    }

    @Override
    public void updateItem(FeedItem feedItem, boolean resetTop) {
        // The sticky event is posted only for an item this list does not hold yet, and not when
        // resetTop is set. Being sticky, it also reaches subscribers that register later.
        if (feedItem != null && !resetTop && !this.items.contains(feedItem)) {
            //刷新未读数量和点赞数的监听
            EventBus.getDefault().postSticky(new PostEvent());
        }
    }

    public void checkUnreadEssays() {
        // At most one event is posted: the first pending item with status -1 triggers it and ends
        // the scan.
        for (FeedItem item : this.items) {
            if (item != null && item.pending && item.status == -1) {
                //刷新未读数量和点赞数的监听
                EventBus.getDefault().postSticky(new PostEvent());
                return;
            }
        }
    }

    /**
     * A post was queued for publishing: the list goes back to its top, where the post is shown.
     */
    @Override
    public void onLoadEnd() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onLoadMore() {
        // Only redraws with the data already held; the load itself is started by the caller.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendItems(List<FeedItem> items) {
        // Nothing is appended: items this list already holds but may no longer show are removed,
        // matched by equals.
        boolean remove = false;
        for (FeedItem feedItem : items) {
            if (this.items.contains(feedItem) && !canShowEssay(feedItem)) {
                this.items.remove(feedItem);
                remove = true;
            }
        }
        if (remove) {
            refreshAdapterData();
        }
    }

    /**
     * Weakly held, so the pinned item can be collected once no list holds it; insertHeaderEssay
     * then creates a new one.
     */
    private WeakReference<FeedItem> headerEssayRef;

    private void cacheFirstEssay(List<FeedItem> items) {
        if (items != null) {
            for (FeedItem item : items) {
                // Only article items (type 0) qualify; the first one found becomes the header and
                // the scan stops.
                if (item != null && item.type == 0) {

                    headerEssayRef = new WeakReference<FeedItem>(item);
                    break;
                }

            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.essay_list_fragment;
    }

    public void refreshFeed(boolean manual) {
        // Nothing happens before createListView has set up the swipe layout.
        if (swipeRefreshLayout == null) {
            return;
        }
        if (refreshTipLayout != null) {
            if (refreshTipLayout.getVisibility() == View.VISIBLE) {
                hideRefreshTip();
            }
        }

        // While a request is in flight a new refresh is refused. onQueryFinished clears requesting.
        if (requesting) {
            if (isAdded()) {
                showMessage(getString(R.string.downloading_in_progress));
            }
        } else {

            // A manual refresh shows the indicator and jumps to the top; an automatic one keeps
            // the indicator hidden.
            if (manual) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                listView.setSelection(0);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }

            // refreshing must be set before requestFeedData, which reads it to choose newest-items
            // mode over load-more mode.
            refreshing = true;
            requestFeedData();
            if (autoRefreshEnabled && getParentFragment() instanceof MainFragment) {
                ((MainFragment) getParentFragment()).onFeedRefresh();
            }
            autoRefreshEnabled = true;
            // Category levels 3 to 6 each log their own pull-down label. Level 6 logs only when
            // getCategoryName is not "bar", and this class returns "bar", so level 6 logs only in
            // subclasses that rename the category.
            if (3 == categoryLevel) {
                logAction("hesitate_refresh_pulldown");
            } else if (4 == categoryLevel) {
                logAction("new_refresh_pulldown");
            } else if (5 == categoryLevel) {
                logAction("hot_refresh_pulldown");
            } else if (6 == categoryLevel && !getCategoryName().equals("bar")) {
                logAction("recommend_refresh_pulldown");
            }
            // The video service may be absent; when present, playback is unbound from this
            // activity and its surface hidden before the list changes.
            IVideoPlayControlService bridge = ServiceLocator.get(IVideoPlayControlService.class);
            if (bridge != null) {
                bridge.unbind(getActivity());
                bridge.hideSurface();
            }
            // Posted without sticky, so only subscribers registered at this moment see the
            // refresh.
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    boolean needReload;
    protected boolean loadingMore = false;

    /**
     * Like refreshFeed, but it always fetches newer items and builds its own request, with an
     * older timestamp of 0 and first set to false. error set to true means a cache-only load with
     * the indicator hidden.
     */
    public void loadFeed(boolean error) {
        if (swipeRefreshLayout == null) {
            return;
        }
        if (refreshTipLayout != null) {
            if (refreshTipLayout.getVisibility() == View.VISIBLE) {
                hideRefreshTip();
            }
        }

        if (requesting) {
            if (isAdded()) {
                showMessage(getString(R.string.downloading_in_progress));
            }
        } else {

            if (!error) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }

            refreshing = true;
            errorLayout.setVisibility(View.GONE);

            if (items.isEmpty()) {
                refreshing = true;
            }
            // The request is served from the cache when the caller reports an error or no network
            // is available.
            boolean fromCache = error || !NetworkUtils.isNetworkAvailable(context);
            if (fromCache) {
                // A cache load is pointless when items are already shown or the cache has nothing
                // more, so the load stops here; the no-connection toast appears only when the
                // cause was the network, not an error.
                if (!items.isEmpty() || (items.isEmpty() && !listCache.hasMore)) {
                    stopRefreshing();
                    refreshing = false;
                    if (!error && isAdded()) {
                        ToastHelper.show(getActivity(), 2,
                                R.string.ss_error_no_connections);
                    }
                    return;
                }

            }
            // Set before starting the thread, so any refresh or load started before
            // onQueryFinished returns is refused.
            requesting = true;

            updateEmptyState(false);
            long latestTime = 0;

            // The newest timestamp is the first positive item time; for example, times [0, 0,
            // 1500] give 1500. If none is positive, the last item's value is left. It is skipped
            // when the list came from the local cache.
            if (!items.isEmpty() && !listCache.fromLocal) {
                // 第一个头条时间戳
                final int firstPos = 0;
                final int firstCount = items.size();
                int pos = firstPos;
                while (pos < firstCount) {
                    latestTime = items.get(pos).getTime();
                    if (latestTime > 0) {
                        break;
                    }
                    pos++;
                }
            }
            // onQueryFinished drops any result whose seq is not the latest, so a slower earlier
            // request cannot overwrite this one.
            requestSeq++;
            // Page size is 20, or 30 for a network load on Wi-Fi.
            int count = 20;
            if (!fromCache && NetworkUtils.isWifi(context)) {
                count = 30;
            }
            FeedRequest request = new FeedRequest(requestSeq, fromCache, feedStyle,
                    categoryId, categoryLevel, latestTime, 0, count, false);
            prepareRequest(request);
            // The load runs on its own thread and is given the base handler.
            new FeedLoadThread(context, handler, request).start();
            requestStartTime = System.currentTimeMillis();
            logAction("auto_refresh");
        }
    }

    @Override
    public void onPause() {
        if (Logger.debug()) {
            Logger.d("EssayBaseFragment", "onPause category id is " + categoryId + " level is " + categoryLevel);
        }
        super.onPause();
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.stopDrawableAnimation();
        }
        saveListState();
        if (adapter != null) {
            adapter.onAdapterDestroy();
        }
        isResumed = false;
        handler.removeCallbacks(showGuideRunnable);
        if (guidePopup != null) {
            guidePopup.canDismiss();
            guidePopup = null;
        }
    }

    public void saveListState() {
        // On a normal quit every page's cached list is dropped instead of saved.
        if (stateManager.getIsNormalQuit()) {
            stateManager.cleanAllListData();
        } else if (listCache != null && adapter != null) {
            int index = getPageIndex();

            FeedItem item = adapter.getItemForList(listView);
            // The position stored is the index in items of the adapter's current item, or -1 if
            // that item is no longer in the list; loadLocalCache later turns it into savedIndex.
            listCache.position = (items == null) ? 0 : items.indexOf(item);
            listCache.feedItems = items;
            listCache.offset = scrollOffset;
            stateManager.setListData(index, listCache);
        }
        // The read position and the last refresh time are saved on both branches.
        reportReadPosition();

        saveLastRefreshTime();
    }

    @Override
    public void onResume() {
        // Offsets are applied before the base onResume so the list is laid out with its final top
        // margin.
        updateRefreshOffset();
        if (Logger.debug()) {
            Logger.d("EssayBaseFragment", "onResume category id is " + categoryId + " level is " + categoryLevel);
        }
        if (refreshTipLayout != null) {
            // The tip follows the persisted flag, so it stays hidden for good once hideRefreshTip
            // or onDestroyView has set it.
            refreshTipLayout.setVisibility(stateManager.getHasShowRefreshTip() ? View.GONE : View.VISIBLE);
        }
        super.onResume();

        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.startDrawableAnimation();
        }
        resumeVideo();
        if (swipeRefreshLayout != null) {
            // The 300 ms delay lets the first layout after resume finish before ResumeRunnable
            // runs.
            swipeRefreshLayout.postDelayed(new ResumeRunnable(this), 300);
        }

        // Set last, so refreshAdapterData calls made during the base onResume do not yet attach
        // the list.
        isResumed = true;
    }

    public void resumeVideo() {
        // The first load happens only while the fragment is not hidden; otherwise a changed
        // position restores the saved one.
        checkNeedsFirstLoad();
        if (needsFirstLoad && !isHidden()) {
            loadInitialData();
            needsFirstLoad = false;
        } else if (isPositionChanged()) {
            scrollToPendingItem();
        }
        if (!items.isEmpty() && this.feedStyle == 50) {
            // The tip timer resumes with what is left of its interval. For example, a 600000 ms
            // interval and a tip shown 200000 ms ago give a 400000 ms delay; a negative result
            // makes the handler run it at once.
            long delay = stateManager.getFeedTipRefreshInterval()
                    - (System.currentTimeMillis() - listCache.tipShowTime);
            uiHandler.postDelayed(refreshRunnable, delay);
        }
    }

    private boolean isPositionChanged() {
        // Only a real saved index (0 or more) counts; loadLocalCache maps a cached position of 0
        // to -1 to turn this check off.
        if (savedIndex >= 0 && adapter != null) {
            FeedItem item = adapter.getItemForList(listView);
            int index = (items == null) ? 0 : items.indexOf(item);
            return index != savedIndex;
        }
        return false;
    }

    /**
     * Returning false makes loadLocalCache ignore the cached list.
     */
    public boolean canLoadData() {
        return true;
    }

    @Override
    public void onStop() {
        if (Logger.debug()) {
            Logger.d("EssayBaseFragment", "onStop category id is " + categoryId + " level is " + categoryLevel);
        }
        super.onStop();
        if (uiHandler != null) {
            // Passing null removes every callback and message, including refreshRunnable and
            // pending FeedActionTask replies.
            uiHandler.removeCallbacksAndMessages(null);
        }
        adapter.onAdapterDestroy();
    }

    @Override
    public void onDestroyView() {
        if (Logger.debug()) {
            Logger.d("EssayBaseFragment", "onDestroyView category id is " + categoryId + " level is " + categoryLevel);
        }
        super.onDestroyView();
        // Once a view of this page is destroyed the refresh tip counts as seen, so it appears in
        // at most one view's lifetime.
        if (!stateManager.getHasShowRefreshTip()) {
            stateManager.setHasShowRefreshTip(true);
        }
        // Mirrors the registration in loadLocalCache, so the publish service stops addressing this
        // destroyed view.
        if (isPublishEnabled() && publishService != null) {
            publishService.removePublishTask(this);
        }
    }

    public void checkNeedsFirstLoad() {
        // This only ever sets the flag; resumeVideo clears it. For example, 20 items against an
        // adapter count of 18 forces a reload.
        if (items != null && items.size() > 0) {
            if (items != null && items.size() != adapter.getDataCount()) {
                // 数据已经发生变化，需要重新刷新一次
                needsFirstLoad = true;
            }
        } else {
            needsFirstLoad = true;
        }
    }

    @Override
    public boolean shouldAutoLoadMore() {
        // Returning false means onQueryFinished never chains another request after a preload.
        return false;
    }

    public void updateEmptyState(boolean netError) {
        // The primary-page listener hears the request state first, whether or not the views below
        // change.
        if (primaryPageListener != null) {
            FeedPageListener listener = primaryPageListener.get();
            if (listener != null) {
                listener.setRequesting(requesting);
                listener.onRequestFinished(getPageIndex(), netError);
            }
        }
        if (!requesting) {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            stopRefreshing();
            // An empty list after a finished request shows the empty image: netError true picks
            // ugc_tip_empty_list and false picks ugc_tip_timeout.
            if (items.isEmpty()) {
                emptyImage.setVisibility(View.VISIBLE);
                if (netError) {
                    emptyImage.setImageResource(R.drawable.ugc_tip_empty_list);
                } else {
                    emptyImage.setImageResource(R.drawable.ugc_tip_timeout);
                }
            } else {
                emptyImage.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            }
        } else {
            emptyImage.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            // While requesting, the loading view appears only if there is nothing to show yet.
            if (items.isEmpty() && loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void requestFeedData() {
        // Returns quietly before the view is built.
        if (errorLayout == null) {
            return;
        }
        errorLayout.setVisibility(View.GONE);
        if (items.isEmpty()) {
            refreshing = true;
        }

        boolean fromCache = false;
        // 检查网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (refreshing) {
                // Offline refresh with items already shown, or with no more cached: the indicator
                // stops and the listener is told the request ended, since updateEmptyState is
                // never reached on this path.
                if (!items.isEmpty() || (items.isEmpty() && !listCache.hasMore)) {
                    stopRefreshing();
                    refreshing = false;
                    if (isAdded()) {
                        ToastHelper.show(getActivity(), 2,
                                R.string.ss_error_no_connections);
                    }
                    // 如果没有网络，也要通知父fragment，以免更新状态无效
                    if (primaryPageListener != null) {
                        FeedPageListener listener = primaryPageListener.get();
                        if (listener != null) {
                            listener.setRequesting(false);
                            listener.onRequestFinished(getPageIndex(), false);
                        }
                    }
                    return;
                }
            } else {
                // Offline load-more goes to the cache only while it still reports more items.
                if (!listCache.hasMore) {
                    return;
                }
            }
            fromCache = true;
        } else {
            // Online load-more stops when neither the network nor the cache has more.
            if (!refreshing && !listCache.hasMoreOnline && !listCache.hasMore) {
                return;
            }
        }

        requesting = true;

        updateEmptyState(false);
        long timestampNewer = 0;
        long timestampOlder = 0;
        boolean first = false;

        // As in loadFeed, the newest timestamp is the first positive item time, and first is true
        // only when the list is empty.
        if (refreshing) {
            if (!items.isEmpty() && !listCache.fromLocal) {
                // 跟头条list的时间戳都可以用于刷新
                final int firstPos = 0;
                final int firstCount = items.size();
                int pos = firstPos;
                while (pos < firstCount) {
                    timestampNewer = items.get(pos).getTime();
                    if (timestampNewer > 0) {
                        break;
                    }
                    pos++;
                }
            }
            if (items.isEmpty()) {
                first = true;
            }
        } else {
            // Load-more takes the last positive time scanning from the end; for example, times
            // [900, 800, 0] give 800. An empty list leaves 0.
            int pos = items.size() - 1;
            int last = 0;
            while (pos >= last) {
                timestampOlder = items.get(pos).getTime();
                if (timestampOlder > 0) {
                    break;
                }
                pos--;
            }
            // Only logs the load-more event.
            loadMoreFeed();
        }

        requestSeq++;
        int count = 20;
        if (!fromCache && NetworkUtils.isWifi(context)) {
            count = 30;
        }
        FeedRequest request = new FeedRequest(requestSeq, fromCache, feedStyle,
                categoryId, categoryLevel, timestampNewer, timestampOlder, count, first);
        prepareRequest(request);
        new FeedLoadThread(context, handler, request).start();
    }

    public void loadMoreFeed() {
        logEvent("loadmore", getCategoryName() + "_loadmore");
    }

    public boolean isPublishEnabled() {
        return false;
    }

    /**
     * Looked up at construction and may be null; every use below checks for it.
     */
    protected PublishService publishService = ServiceLocator.get(PublishService.class);

    public void collectCheckedEssays() {
        List<FeedItem> collection = new ArrayList<FeedItem>();
        for (FeedItem it : items) {
            // Each pending item is handed over and its flag for this list cleared, so canShowEssay
            // rejects it from then on.
            if (it != null && it.pending) {
                collection.add(it);
                it.listFlags.clear(getListType());
            }
        }
        if (publishService != null) {
            publishService.addFeedItems(collection);
        }
    }

    @Override
    public void onQueryFinished(boolean reusult, FeedRequest request) {
        // Comparing seq with requestSeq drops answers to superseded requests, and isViewValid
        // drops answers that arrive after the view is gone.
        if (!isViewValid() || null == request || request.seq != requestSeq) {
            return;
        }

        requesting = false;
        if (!reusult) {
            // 没有更新且已有数据时不提示
            if (request.errorCode != 19 || items.size() <= 0) {
                if (isAdded()) {
                    ToastHelper.show(getActivity(), 2, getString(AppDownloadUtils.getErrorStringRes(request.errorCode)));
                }
            }

            if (refreshing) {
                stopRefreshing();
            }
            refreshing = false;

            // requesting is already false, so this hides the loader and shows the empty image when
            // needed.
            updateEmptyState(false); // from error callback
        } else {
            if (refreshing) {
                // Both hooks are empty here and exist for subclasses.
                onTimeChanged(request.lastTime);
                if (request != null && !request.isPreload) {
                    onListReady();
                }
            }
            List<FeedItem> list2 = request.items;
            int lastpos = request.lastPosition;
            List<FeedItem> newItems = null;
            boolean networkUnavailable = false;
            if (refreshing) {
                if (!request.isPreload) {
                    // Pending published items are checked and handed to the publish service only
                    // on a real (non-preload) refresh, and only when publishing is enabled.
                    if (isPublishEnabled()) {
                        checkUnreadEssays();
                        collectCheckedEssays();
                    }
                }
                if (!list2.isEmpty()) {
                    // The current list is kept only when the response continues from a timestamp
                    // and is either local or the last page; otherwise a non-empty response
                    // replaces it.
                    if (!(request.lastTime > 0 && (request.fromLocal || !request.hasMore))) {
                        items.clear();
                    }
                }

                // Filtering runs after the possible clear, so fewer items are dropped as
                // duplicates when the list was replaced.
                List<FeedItem> list = filterDuplicates(list2, request.requestId, true);
                if (list.size() > 0) {


                    // A local result marks all three flags as having more, so the next load-more
                    // can still reach the network.
                    if (request.fromLocal) {
                        listCache.fromLocal = true;
                        listCache.hasMore = true;
                        listCache.hasMoreOnline = true;
                    } else if (request.hasMore) {
                        listCache.hasMoreOnline = true;
                        listCache.fromLocal = false;
                        listCache.hasMore = true;
                    }
                    if (!request.isPreload) {
                        refreshCount++;
                        if (shouldShowGuide && !loginManager.isLogin()) {
                            // The guide card goes after the tenth new item, or at the end of a
                            // shorter batch: 25 new items put it at index 10, 4 new items put it
                            // at index 4.
                            int position = list.size();
                            // 第10条后开始插入引导
                            if (position > 9) position = 10;
                            list.add(position, new FeedItem(1001));
                            shouldShowGuide = false;
                        }
                    }
                    // A preload into an empty list places the header among the new items, and a
                    // final non-preload page places it at the end.
                    boolean needFixHeader = items.isEmpty() && request.isPreload;
                    if (needFixHeader) {
                        insertHeaderEssay(list, false);
                    }
                    if (!request.isPreload && !request.hasMore) {
                        insertHeaderEssay(list, true);
                    }
                    // A preload does not move the timestamps once a cursor exists, so a preload
                    // cannot shift the point that later refreshes compare against.
                    if (!(this.lastCursorTime != 0 && request.isPreload)) {
                        updateLastTime(list, request.hasMore);
                    }
                    // Old non-article cards are carried to the end of the new list; old article
                    // items are dropped, because items is cleared just after.
                    for (FeedItem ii : items) {
                        if (ii == null) {
                            continue;
                        }
                        // 保留非文章类型的卡片
                        if (ii.type != 0) {
                            list.add(ii);
                        }
                    }
                    items.clear();
                    feedExtra = request.extra;
                    if (request.extra != null) {
                        applyFeedExtra();
                    }
                    // A server tip is shown only for real refreshes and when canSaveCache allows
                    // it; its time feeds the tip timer delay in resumeVideo.
                    if (!request.isPreload) {
                        String tip = request.tip;
                        if (!StringUtils.isEmpty(tip) && canSaveCache()) {
                            // 时间戳用于后面判断
                            listCache.tipShowTime = System.currentTimeMillis();
                            showMessage(tip);
                        }
                        showHotCommentGuide();
                    }
                    newItems = list;
                } else {
                    // An empty local result means the network failed; networkUnavailable later
                    // makes updateEmptyState pick the timeout image for an empty list.
                    if (request.fromLocal) {
                        if (isAdded()) {
                            showMessage(getString(R.string.network_unavailable));
                        }
                        networkUnavailable = true;
                    } else {
                        feedExtra = request.extra;
                        if (request.extra == null) {
                            if (!StringUtils.isEmpty(request.tip)) {
                                listCache.tipShowTime = System.currentTimeMillis();
                                showMessage(request.tip);
                            }
                        } else {
                            applyFeedExtra();
                        }
                    }
                }
            } else {
                /**
                 * load more
                 */
                List<FeedItem> list = filterDuplicates(list2, request.requestId, true);
                // The header is placed only among non-empty, non-preload load-more results.
                boolean hasData = !list.isEmpty();
                if (hasData && !request.isPreload) {
                    // 插入置顶项
                    insertHeaderEssay(list, false);
                }
                // An online page that reports no more ends paging, even if it carried items.
                if (!request.fromLocal && !request.hasMore) {
                    hasData = false;
                }
                listCache.hasMore = hasData;
                if (!request.fromLocal) {
                    listCache.hasMoreOnline = hasData;
                }
                if (hasData && request.fromLocal) {
                    listCache.fromLocal = true;
                }
                // Load-more never restores a saved position.
                lastpos = -1;
                newItems = list;
            }
            boolean restored = false;
            if (newItems != null && !newItems.isEmpty()) {
                items.addAll(newItems);
                refreshAdapterData();
                // 如果属于下拉刷新，根据情况处理恢复沉浸式列表的位置问题
                if (refreshing) {
                    // The server's last position is restored only when it lies inside the merged
                    // list. The view position adds the list's header views to the adapter row; for
                    // example, 1 header and adapter row 12 give 13.
                    if (lastpos > 0 && lastpos < items.size()) {
                        int viewPos = listView.getHeaderViewsCount() + ((adapter == null) ? 0 : adapter.getPositionOf(items.get(lastpos), lastpos));
                        restored = true;
                        if (shouldRestorePosition()) {
                            if (isAdded()) {
                                showMessage(getString(R.string.hint_position_restored));
                            }
                            // The short delays let the adapter finish laying out before scrolling;
                            // without a restore, ScrollFallbackRunnable handles the scroll
                            // instead.
                            handler.postDelayed(new RestorePositionRunnable(this, viewPos), 10);
                        } else {
                            restored = false;
                        }
                    }
                }
                if (refreshing && !restored) {
                    handler.postDelayed(new ScrollFallbackRunnable(this), 10);
                }
            }

            // reset refresh status
            if (refreshing) {
                // For style 50 every refresh restarts the new-content tip timer, immediately for a
                // preload and after the full interval otherwise.
                if (feedStyle == 50) {
                    prepareRefresh(request.isPreload);
                }
            }
            if (refreshing) {
                // refreshing stays true only when another preload request is chained; otherwise
                // the refresh ends here.
                if (shouldAutoLoadMore() && request.isPreload) {
                    requestFeedData();
                } else {
                    refreshing = false;
                }
            }
            updateEmptyState(!networkUnavailable);
        }
    }


    /**
     * 在新数据中插入置顶项
     */
    public boolean insertHeaderEssay(List<FeedItem> newItems, boolean inList) {
        if (newItems == null || newItems.isEmpty()) {
            return false;
        }
        boolean added;
        if (headerEssayRef != null && headerEssayRef.get() != null) {
            added = false;
        } else {
            headerEssayRef = new WeakReference<FeedItem>(new FeedItem(0, getPageIndex()));
            added = true;
        }
        FeedItem ref = headerEssayRef.get();
        if (inList) {
            if (ref != null) {
                items.remove(ref);
                newItems.add(ref);
            }
        } else {
            int i = 0;
            int size = newItems.size();
            FeedItem item;
            for (; i < size; i++) {
                item = newItems.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getTime() == 0) {
                    continue;
                }
                // Example: lastRefreshTime 1000 and new times [1300, 1200, 1000, 900] put the
                // header at index 2. The negation then makes every positive time larger, so later
                // calls skip insertion until updateLastTime resets the value.
                if (item.getTime() > lastRefreshTime) {
                    continue;
                }
                if (ref != null) {
                    items.remove(ref);
                    if (item.type == 5) {
                        newItems.add(i + 1, ref);
                    } else {
                        newItems.add(i, ref);
                    }
                }
                // 取反表示本次已插入过置顶项
                lastRefreshTime = -lastRefreshTime;
                break;
            }
        }
        return added;
    }

    /**
     * 更新时间戳，便于下一次刷新使用
     */
    private void updateLastTime(List<FeedItem> items, boolean hasNewData) {
        // 保存时间戳
        long itemTimestamp = 0;
        // The timestamp comes from the first item that is not type 5 and has a nonzero time.
        for (FeedItem it : items) {
            if (it != null) {
                if (it.type != 5 && it.getTime() != 0) {
                    itemTimestamp = it.getTime();
                    break;
                }
            }
        }

        // With new data, the previous cursor becomes the refresh boundary before the cursor moves.
        // For example, cursor 1000 and a new first time of 1500 give lastRefreshTime 1000 and
        // cursor 1500. This also clears the negation left by insertHeaderEssay.
        if (hasNewData && this.lastCursorTime != 0) {
            this.lastRefreshTime = this.lastCursorTime;
        }
        if (itemTimestamp > this.lastCursorTime) {
            this.lastCursorTime = itemTimestamp;
        }
    }

    public void saveLastRefreshTime() {
        int index = getPageIndex();
        // If no refresh boundary was ever set, the cursor is stored; otherwise the absolute value
        // removes the negation from insertHeaderEssay, so -1000 is stored as 1000.
        if (lastRefreshTime == 0) {
            stateManager.setLastRefreshTime(index, this.lastCursorTime);
        } else {
            stateManager.setLastRefreshTime(index, Math.abs(lastRefreshTime));
        }
    }

    /**
     * 过滤与当前列表重复的数据
     */
    public List<FeedItem> filterDuplicates(List<FeedItem> src, String tip,
                                           boolean inList) {
        // The cleaned list comes from stateManager, given the current items and the incoming src.
        List<FeedItem> newItems = stateManager.getCleanList(items, src);
        // When the current list ends with a type-5 item and the new list starts with one, the new
        // one is dropped so two of them never meet at the join.
        if (inList && newItems != null && newItems.size() > 0 && items != null && items.size() > 0
                && items.get(items.size() - 1).type == 5 && newItems.get(0).type == 5) {
            newItems.remove(0);
        }
        // 输出重复统计：repetition category_id 重复数目，以及重复的id
        if (this.feedStyle == 50 && src != null && newItems != null && src.size() != 0) {
            if (src.size() > newItems.size()) {
                EventTracker.getInstance().onEvent(getActivity(), "repetition", String.valueOf(this.categoryId),
                        src.size() - newItems.size(), 0L, buildRepeatedIdsJson(src, newItems, tip));
            }
        }
        return newItems;
    }

    /**
     * 搜集重复的id
     */
    public JSONObject buildRepeatedIdsJson(List<FeedItem> src, List<FeedItem> newItems, String tip) {
        // The tip argument here is the request id. Repeats are src minus the kept items, matched
        // by equals, and only items with an essay add a group id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request_id", tip);
            JSONArray jsonArray = new JSONArray();
            List<FeedItem> repeats = new ArrayList<>();
            repeats.addAll(src);
            repeats.removeAll(newItems);
            for (FeedItem it : repeats) {
                if (it != null && it.essay != null) {
                    jsonArray.put(it.essay.mGroupId);
                }
            }
            jsonObject.put("group_ids", jsonArray);
        } catch (JSONException e) {
            // If a put fails, the object built so far is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 如果有重复数据。是否需要恢复到用户上次的阅读位置。
     */
    public boolean shouldRestorePosition() {
        // Subclasses return false to skip restoring the last read position after a refresh.
        return true;
    }

    public void showHotCommentGuide() {
        scheduleHotCommentGuide();
    }

    /**
     * Retries every 600 ms until the popup shows or one of the guide flags in
     * scheduleHotCommentGuide becomes set.
     */
    private final Runnable showGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!showHotCommentPopup()) {
                scheduleHotCommentGuide();
            }
        }
    };

    private void scheduleHotCommentGuide() {
        // No guide is scheduled once it has been shown or while the first-dislike flag is set.
        if (stateManager.isShareHotCommentGuideShowed()
                || stateManager.isFirstDislikeShow()
                ) {
            return;
        }
        // Posted on the base handler, so onPause and setUserVisibleHintCompat remove it
        // explicitly.
        handler.postDelayed(showGuideRunnable, 600);
    }

    private boolean showHotCommentPopup() {
        if (items == null || items.isEmpty()) {
            return false;
        }
        boolean found = false;
        int index = 0;
        // The target is the row after the first item that has at least one god comment; if that
        // item is last there is no target.
        for (; index < items.size(); index++) {
            Essay item = items.get(index).essay;
            if (item != null && item.mGodCommentList != null && item.mGodCommentList.size() > 0) {
                found = true;
                break;
            }
        }
        if (!found || ((index + 1) >= items.size())) {
            return false;
        }

        FeedItem target = items.get(index + 1);
        // The row position is the adapter position plus the list's header views minus 2. For
        // example, adapter position 4 and 1 header give 3; with visible rows 2 to 8 the child
        // index is 1.
        int position = adapter.getPositionOf(target, index + 1)
                + listView.getHeaderViewsCount() - 2;
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return false;
        }
        View rootView = getView();
        if (rootView != null) {
            int[] points = new int[2];
            rootView.getLocationOnScreen(points);
            // The popup is skipped while the page's root view is not at the left screen edge.
            if (points[0] != 0) {
                return false;
            }
        }
        // getChildAt的下标相对于第一个可见项
        View view = listView.getChildAt(position - firstVisiblePosition);
        View anchorView = null;
        if (view != null) {
            anchorView = view.findViewById(R.id.hot_comment_image);
        }
        if (anchorView == null || !isViewValid()) {
            return false;
        } else {
            guidePopup = PopupNotification
                    .Builder
                    .create(getActivity())
                    .setContentLayout(R.layout.popup_share_comment_guide)
                    .setAnchor(anchorView, 17)
                    .setOffset(0, anchorView.getPaddingTop())
                    .setCancelable(true)
                    .build();
            // Success is reported only when the built popup is actually showing; otherwise the
            // runnable retries.
            if (guidePopup != null && guidePopup.isShowing()) {
                return true;
            } else {
                return false;
            }
        }

    }

    public void onTimeChanged(long timeChanged) {
    }

    public void onListReady() {
    }

    public void prepareRequest(FeedRequest request) {
        if (feedStyle == 50 || feedStyle == 64) {
            // Styles 50 and 64 ask the server for card items.
            request.supportCard = true;
        }
    }

    public boolean canSaveCache() {
        // Subclasses return false to suppress the server tip after a refresh.
        return true;
    }

    private void prepareRefresh(boolean oldList) {
        // The tip baseline is the time of the first item that is not type 5, or 0 if there is
        // none; count and text are reset before the timer restarts.
        listCache.tipTime = getLastEssayTime();
        listCache.tipCount = 0;
        listCache.tipText = "";
        scheduleTipRefresh(oldList);
    }

    private long getLastEssayTime() {
        if (items != null) {
            for (FeedItem it : items) {
                if (it != null && 5 != it.type) {
                    return it.getTime();
                }
            }
        }
        return 0;
    }

    @Override
    public FeedListAdapter createAdapter() {
        // The title bar height is passed to the adapter, and the impression id is "bar_feed_" plus
        // the category id; for example, category 2 gives "bar_feed_2".
        int pauseListHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height_large);
        String defPrefix = "bar_feed_";
        String imprId = defPrefix + String.valueOf(categoryId);
        return new MultiPartFeedAdapter(context, false, this, feedSourceType, getCategoryName(),
                false, pauseListHeight, "feed", imprId, true,0);
    }

    @Override
    public void putPlayPosition(Intent intent, FeedItem item) {
        // 把播放位置放到intent中。
        super.putPlayPosition(intent, item);
        IVideoPlayControlService bridge = ServiceLocator.get(IVideoPlayControlService.class);
        if (bridge != null) {
            Object tag = bridge.getTag();
            // The play position is added only when the player's tag is the same Essay instance as
            // the clicked item (reference comparison) and it is still playing.
            if (tag instanceof Essay && (Essay) tag == item.essay && bridge.isPlaying()) {
                intent.putExtra("start_play_pos", bridge.getCurrentPosition());
            }
        }
    }

    @Override
    public boolean isVideoPlayEnabled() {
        return true;
    }

    void actionTask(int action) {
        // The task is given uiHandler; handleMsg accepts what 10 messages carrying
        // FeedActionParams.
        FeedActionTask.FeedActionParams params = new FeedActionTask.FeedActionParams(listCache.tipTime, categoryId, categoryLevel);
        params.action = action;
        new FeedActionTask(context.getApplicationContext(), uiHandler, params).execute();
    }

    public String getCategoryName() {
        // Default category name, used as the log tag, the page key and the load-more label, and
        // compared against in refreshFeed.
        return "bar";
    }

    @Override
    public void logAction(String action) {
        logEvent(getCategoryName(), action);
    }

    public void logEvent(String tag, String label) {
        EventTracker.getInstance().onEvent(getActivity(), tag, label);
    }

    public void reportReadPosition() {
        // Nothing is reported without an adapter or a current item; otherwise a thread is started
        // with the page index and that item.
        int index = getPageIndex();
        if (adapter != null) {
            FeedItem item = adapter.getItemForList(listView);
            if (item != null) {
                new ReadPositionThread(this, index, item).start();
            }
        }
    }

    @Override
    public int getFeedSourceCode() {
        // Categories 1, 2 and 65 map to the 200, 300 and 400 ranges; levels 4, 5, 6 and 3 give
        // endings 01, 02, 03 and 04. For example, category 2 at level 5 gives 302. Any other pair
        // keeps the base class code.
        int code = super.getFeedSourceCode();
        if (1 == categoryId) {
            if (3 == categoryLevel) {
                code = 204;
            } else if (4 == categoryLevel) {
                code = 201;
            } else if (5 == categoryLevel) {
                code = 202;
            } else if (6 == categoryLevel) {
                code = 203;
            }
        } else if (2 == categoryId) {
            if (3 == categoryLevel) {
                code = 304;
            } else if (4 == categoryLevel) {
                code = 301;
            } else if (5 == categoryLevel) {
                code = 302;
            } else if (6 == categoryLevel) {
                code = 303;
            }
        } else if (65 == categoryId) {
            if (3 == categoryLevel) {
                code = 404;
            } else if (4 == categoryLevel) {
                code = 401;
            } else if (5 == categoryLevel) {
                code = 402;
            } else if (6 == categoryLevel) {
                code = 403;
            }
        }
        return code;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10:
                if (msg.obj instanceof FeedActionTask.FeedActionParams) {
                    FeedActionTask.FeedActionParams data = (FeedActionTask.FeedActionParams) msg.obj;
                    // Only a positive count with a non-empty tip is stored, and only action 1
                    // shows it at once; other actions keep it for later.
                    if (data.count > 0 && !StringUtils.isEmpty(data.tip)) {
                        listCache.tipCount = data.count;
                        listCache.tipText = data.tip;
                        if (1 == data.action) {
                            showTipText();
                        }
                    }
                }
                break;
        }
    }

    private void scheduleTipRefresh(boolean oldList) {
        // Any pending run is cancelled first, so a restart replaces the old timer instead of
        // adding one.
        uiHandler.removeCallbacks(refreshRunnable);

        if (oldList) {
            uiHandler.post(refreshRunnable);
        } else {
            uiHandler.postDelayed(refreshRunnable, stateManager.getFeedTipRefreshInterval());
        }
    }

    Runnable refreshRunnable = new FeedTipTimerTask(this);

    void showTipText() {
        showMessage(listCache.tipText);
        // The show time is the base for the remaining delay computed in resumeVideo.
        listCache.tipShowTime = System.currentTimeMillis();
    }

    @Override
    public void setUserVisibleHintCompat(boolean isVisibleToUser) {
        Logger.d("EssayBaseFragment", "setUserVisibleHintCompat called and visible is " + isVisibleToUser);
        super.setUserVisibleHintCompat(isVisibleToUser);
        // Before the adapter and list exist the hint is only marked pending; otherwise visible
        // calls onListDetached and hidden calls onListPaused.
        if (adapter == null || listView == null) {
            pendingVisibleHint = true;
        } else {
            if (isVisibleToUser) {
                adapter.onListDetached(listView);
            } else {
                adapter.onListPaused(listView);
            }
        }
        // Hiding the page also cancels the guide retries and drops the popup.
        if (!isVisibleToUser) {
            handler.removeCallbacks(showGuideRunnable);
            if (guidePopup != null) {
                guidePopup.canDismiss();
                guidePopup = null;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (Logger.debug()) {
            Logger.d("EssayBaseFragment", "onSaveInstanceState category id is " + categoryId + " level is " + categoryLevel);
        }
    }

    public synchronized void hideRefreshTip() {
        // Persisting the flag keeps the tip hidden on every later onResume and onActivityCreated.
        refreshTipLayout.setVisibility(View.GONE);
        stateManager.setHasShowRefreshTip(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAccountRefresh(boolean success, int fromWhere) {
        // On login the preloaded data is cleared and the first guide card is removed. The loop
        // breaks right after the removal, so the foreach never advances on the modified list.
        if (isViewValid()) {
            if (loginManager.isLogin()) {
                if (this.preLoader != null) {
                    this.preLoader.clear();
                }

                for (FeedItem fi : this.items) {
                    if (fi.type == 1001) {
                        this.items.remove(fi);
                        refreshAdapterData();
                        break;
                    }
                }
                shouldShowGuide = false;
            } else {
                // When logged out the guide card is allowed again on the next refresh.
                shouldShowGuide = true;
            }
        }
    }

    @Override
    public void onRefresh(String tip) {
        // The tip argument is ignored; this is always a manual refresh.
        refreshFeed(true);
    }

    @Override
    public String getPageKey() {
        // Pages are keyed by category name, so subclasses that rename the category get their own
        // key.
        return getCategoryName();
    }

    @Override
    public int getTabIndex() {
        return tabIndex;
    }

    private void removeHeaderEssay() {
        if (headerEssayRef != null && headerEssayRef.get() != null && items != null) {
            FeedItem headerItem = headerEssayRef.get();
            int index = items.indexOf(headerItem);
            // Removal applies only at the edges. For example, with edgeCount 1 and 20 items, a
            // header at index 0 or 19 is removed and one at index 5 stays.
            if (index >= 0 && (index < edgeCount || index >= items.size() - edgeCount)) {
                items.remove(headerItem);
            }
        }
    }

    final void notifyTabShown() {
        // The adapter is attached only while the page is visible to the user.
        if (!getUserVisibleHintCompat()) {
            return;
        }
        if (adapter != null) {
            adapter.onListAttached(listView);
        }
    }

    /**
     * The home tab tells its current page that the tab was entered (true) or left (false); the
     * page is then set as or unset from the primary page.
     */
    public void onCardsLoaded(boolean shown) {
        if (shown) {
            onPrimaryPageSet();
        } else {
            onPrimaryPageUnset();
        }
    }

    @Override
    public void onPrimaryPageSet() {
        Logger.d("EssayBaseFragment", "onSetAsPrimaryPage called");
        FragmentActivity activity = getActivity();
        if (activity instanceof FeedPageListener) {
            FeedPageListener listener = (FeedPageListener) activity;
            this.primaryPageListener = new WeakReference<FeedPageListener>(listener);
            listener.setRequesting(requesting);
        }
        registerPageCallback();
        setUserVisibleHintCompat(true);

    }

    @Override
    public void onPrimaryPageUnset() {
        Logger.d("EssayBaseFragment", "onUnsetAsPrimaryPage called");
        if (primaryPageListener != null) {
            FeedPageListener listener = primaryPageListener.get();
            if (listener != null) {
                listener.setRequesting(false);
            }
            primaryPageListener.clear();
        }
        if (primaryPageCallback != null) {
            FeedTabListener callback = primaryPageCallback.get();
            if (callback != null) {
                callback.onTabHidden(getPageIndex());
            }
            primaryPageCallback.clear();
        }
        setUserVisibleHintCompat(false);
    }

    public void registerPageCallback() {
        FragmentActivity activity = getActivity();
        int pageIndex = getPageIndex();
        // Page 0 never registers, and an existing live callback is kept; for any other page
        // onTabShown is called every time.
        if (activity instanceof FeedTabListener && pageIndex != 0) {
            FeedTabListener callback = (FeedTabListener) activity;
            if (primaryPageCallback == null || primaryPageCallback.get() == null) {
                primaryPageCallback = new WeakReference<FeedTabListener>(callback);
            }
            callback.onTabShown(pageIndex);
        }
    }

    public void onStateChanged(boolean state) {
    }

    @Override
    public void onItemEvent(FeedItem item, int event, boolean showRelevant) {

    }

    /** A comment sent from the row's comment box: counted on the item at once and the list redrawn. */
    @Override
    public void onCommentSubmit(FeedItem item) {
        if (item != null && item.essay != null) {
            item.essay.mCommentCount++;
            refreshAdapterData();
        }
    }

    @Override
    public void onItemClick(FeedItem item) {

    }

    @Override
    public void onItemLongClick(FeedItem item) {

    }


    @Override
    public void onPageShown() {
        if (adapter != null && listView != null) {
            adapter.setLoading(true);
        }
    }

    @Override
    public void onPageHidden() {
        if (adapter != null && listView != null) {
            adapter.setLoading(false);
        }
    }

    @Override
    public void refreshAdapterData() {
        // The header is trimmed from the list ends before every redraw, so it never shows as the
        // first or last item.
        removeHeaderEssay();
        super.refreshAdapterData();
        // The list is re-attached after a redraw only while the page is resumed and visible.
        if (isResumed && getUserVisibleHintCompat()) {
            notifyTabShown();
        }
    }

    @Override
    public void onEvent(ContextAction action) {
        // A read-remind event on the visible page is handled here and not passed to the base
        // class: the parent is notified, a manual refresh starts, the action runs and a click is
        // logged.
        if (action instanceof ReadRemindEvent && getUserVisibleHintCompat()) {

            notifyParentFragment();
            refreshFeed(true);
            action.perform(getActivity());

            logEvent("ac_read_remind_click", "click");
            return;
        }

        super.onEvent(action);
    }

    @Override
    public void onCameraClick() {
        // A camera click uploads device info tagged "camera" through AntiSpamManager.
        AntiSpamManager.getInstance().uploadDeviceInfo(context, "camera");
    }

    /**
     * Created at construction, so createListView can attach it to an FpsListView.
     */
    private FpsListView.FpsListener fpsListener = new FpsListenerImpl(this);

}
