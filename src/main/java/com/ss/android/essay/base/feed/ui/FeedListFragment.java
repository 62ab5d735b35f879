/*
 * Hosts a scrolling feed list and reacts to how the user scrolls and taps. Subclasses supply the
 * list view and a FeedListAdapter, which setupAdapter wires up as the list's recycler listener,
 * lifecycle listener and data source, while the fragment itself becomes the scroll listener.
 * Scroll callbacks drive two things: preloading the next page when the visible rows near the end
 * of the loaded items, and posting a LoadMoreEvent with the scroll direction. Taps on items and
 * comments store the current items and selected index in listCache under the page index, then
 * start the detail screen. On return, handleIntent reads that cache back and may queue a scroll to
 * a different item. EventBus registration spans onStart to onStop, and during that time onEvent
 * handles ContextAction posts for video pause or resume and share dialogs.
 */
package com.ss.android.essay.base.feed.ui;

import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdVideoDetailActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.LifecycleListener;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.NetworkUtils.NetworkType;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.event.LoadMoreEvent;
import com.ss.android.essay.base.feed.adapter.multipart.bottombar.MultiPartFeedAdapter;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.share.comment.CommentShareController;
import com.ss.android.essay.base.share.essay.EssayShareController;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.basemodel.essay.model.NoopAction;
import com.ss.android.essay.basemodel.essay.model.NoopContextAction;
import com.ss.android.essay.baseview.feed.adapter.MultiPartViewAdapter;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.sdk.data.CommentItem;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Shared state such as items, listCache, noMoreData, clickedIndex and pendingScrollPosition is
 * read and written here but declared in TipsPanel.
 */
public abstract class FeedListFragment extends TipsPanel implements OnScrollListener {
	/**
	 * Created on first use in showShareDialog and reused after that, with a fresh action listener
	 * on each show.
	 */
	private MoreActionDialog shareDialog;
	protected ListView listView;
	protected FeedListAdapter adapter; 
	
	/**
	 * Starts at -1 so the first scroll callback takes the current first visible row as its
	 * baseline instead of reporting a jump.
	 */
	private int lastFirstVisible = -1;
	private int lastScrollTop;
	protected int touchSlop;
	protected ViewConfiguration viewConfig;
	/**
	 * Set only when the host is an EssayTabActivity or a ChannelActivity; otherwise it stays null
	 * and onScroll skips onRetry.
	 */
	protected FeedItemCallback preLoader;
    /**
     * Written by onScrollStateChanged and read in onScroll, because AbsListView's onScroll
     * callback does not pass the scroll state.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    protected int preLoadNum;
    /**
     * The item group whose row last triggered a preload; isPreloadPosition won't fire again for
     * rows of the same group.
     */
    protected int footerPosition;
	
	@Override
    public void onCreateViewAndList(View view, LayoutInflater inflater) {
        View header = createHeaderView(inflater);
        listView = createListView(view, inflater);
        if(header != null){
            listView.addHeaderView(header);
        }
        viewConfig = ViewConfiguration.get(getActivity());
        touchSlop = viewConfig.getScaledTouchSlop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host activity decides where the preload controller comes from.
        if (getActivity() instanceof EssayTabActivity) {
            preLoader = ((EssayTabActivity) getActivity()).getFeedTipController();
        } else if (getActivity() instanceof ChannelActivity) {
            preLoader = ((ChannelActivity) getActivity()).getFeedController();
        }
        preLoadNum = AppData.inst().getFeedPreLoadmoreNum();
        super.onActivityCreated(savedInstanceState);
    }

    public View createHeaderView(LayoutInflater inflater){
        return null;
	}

    public void prepareAdapter(){

    }
	
	@Override
    public void setupAdapter(){
        prepareAdapter();
        adapter = createAdapter();
        // Only a MultiPartFeedAdapter takes the preload controller and the feed source code.
        if (adapter instanceof MultiPartFeedAdapter) {
            ((MultiPartFeedAdapter) adapter).setPreLoader(preLoader);
            ((MultiPartFeedAdapter) adapter).setSource(getFeedSourceCode());
        }
        adapter.bindListView(listView);
        registerLifeCycleMonitor(adapter);
        listView.setRecyclerListener(adapter);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    public abstract ListView createListView(View view, LayoutInflater inflater);
    public abstract FeedListAdapter createAdapter();
	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (Logger.debug()) {
            Logger.d("scroll", "onScrollStateChanged called and scroll state is " + scrollState);
        }
        this.scrollState = scrollState;
        onScrollStateChange(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        checkLoadMore(view, scrollState, firstVisibleItem, visibleItemCount, totalItemCount);

        if (preLoader != null){
            preLoader.onRetry();
        }

        // While the user scrolls, post the scroll direction (true = towards the top of the list)
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            final View topChild = view.getChildAt(0);
            final int newTop = (topChild == null) ? 0 : topChild.getTop();
            LoadMoreEvent loadMoreEvent = null;
            if(lastFirstVisible < 0){
                lastFirstVisible = firstVisibleItem;
            }
            // Within the same first row, a direction is reported only when the top edge moved more
            // than touchSlop since the last callback. Example: with a slop of 8, a top that moves
            // from -20 to -5 (15 pixels) posts true. Because lastScrollTop is updated on every
            // call, the slop is measured between consecutive callbacks rather than cumulatively.
            if(firstVisibleItem == lastFirstVisible){
                if((newTop - lastScrollTop) > touchSlop){
                    loadMoreEvent = new LoadMoreEvent(true);
                } else if((lastScrollTop - newTop) > touchSlop){
                    loadMoreEvent = new LoadMoreEvent(false);
                }
            }else if(firstVisibleItem < lastFirstVisible){
                loadMoreEvent = new LoadMoreEvent(true);
            }else{
                loadMoreEvent = new LoadMoreEvent(false);
            }
            if(loadMoreEvent != null)
                EventBus.getDefault().post(loadMoreEvent);
            lastScrollTop = newTop;
            lastFirstVisible=firstVisibleItem;
        }
    }

    public void onScrollStateChange(AbsListView view, int scrollState){
        adapter.onListScrollState(view, scrollState);
    }
    public void checkLoadMore(AbsListView view, int scrollState, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount){
        // With nothing loaded, the adapter is not told about scrolling and no load is started.
        if (items == null || items.isEmpty()){
            return;
        }
        adapter.onListScrolled(view, scrollState, firstVisibleItem, visibleItemCount, totalItemCount);
        if(noMoreData){
            return;
        }

        // Index of the last visible row. Example: first 10 and 5 visible gives 14, and isLastOne
        // holds when totalItemCount is 15.
        int lastPosition = firstVisibleItem + visibleItemCount - 1;
        boolean shouldPreloadNext = isPreloadPosition(lastPosition, preLoadNum);
        boolean isLastOne = totalItemCount == firstVisibleItem+visibleItemCount;
        // A load starts only while the list is moving, and only when there are at least two rows
        // and either the end is reached or the preload threshold is hit.
        if (totalItemCount > 1 && (isLastOne || shouldPreloadNext) && scrollState != OnScrollListener.SCROLL_STATE_IDLE){
            loadMoreIfNeeded();
            // Records the preloading group so that further rows of that group don't trigger the
            // same load again; reaching the very end does not update it.
            if (shouldPreloadNext && !isLastOne){
                footerPosition = adapter.getFooterPosition(lastPosition);
            }
        }
    }

    public boolean isPreloadPosition(int lastPosition, int preloadNum){
        // Example: with preloadNum 3, a row whose item has 2 items after it gives 2 + 1 == 3, so
        // it preloads, as long as its group differs from footerPosition.
        if (footerPosition != adapter.getFooterPosition(lastPosition)
                && adapter.getLastIndexOf(lastPosition)+1 == preloadNum){
            return true;
        }
        return false;
    }

    public void loadMoreIfNeeded() {
		// The last clause reduces to listCache.hasMoreOnline && canLoadMore(). So a load runs when
		// more data is allowed and the list is empty, the cache has more, or more is online and
		// loading is permitted.
		if (!noMoreData && (items.isEmpty() || listCache.hasMore 
		        || ((!canLoadMore() || listCache.hasMoreOnline) && canLoadMore()))) {
			loadMore();
		}
	}
	
	public void refreshFromPullDown() {
	    refreshFeed("refresh_pulldown");
    }
	
	@Override
    public void refreshAdapterData(){
        // The adapter receives the fragment's own items list before being told to redraw.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
	}

    @Override
    public void refreshOnResume() {
        // Does nothing before the adapter exists or once the view is gone.
        if (!isViewValid() || adapter == null) return;

        refreshAdapterData();

        // Runs after the data refresh so that the position lookup sees the current items.
        scrollToPendingItem();
	}

    @Override
    public void notifyAdapterVisible() {
        if (!isViewValid() || adapter == null) {
            return;
        }
        adapter.onAdapterResume();
    }

    public void scrollToPendingItem(){
        // Consumes the index queued by handleIntent. It is reset to -1 even when out of range, so
        // a stale index never fires later.
        if (pendingScrollPosition >= 0){
            if (items != null && pendingScrollPosition < items.size() && adapter != null) {
                // Adds the header count because ListView positions include header views, and asks
                // the adapter to map the item index to its row. The 10 ms post lets the list lay
                // out the new data first.
                int pos = listView.getHeaderViewsCount() + adapter.getPositionOf(items.get(pendingScrollPosition),
                        pendingScrollPosition);
                handler.postDelayed(new ScrollToItemTask(this, pos), 10);
            }
            pendingScrollPosition = -1;
        }
    }

    public void onItemShown(int position){

    }

    @Override
    public void handleIntent(Intent intent) {
        int id = getPageIndex();
        // Restores the list shared with the detail screen under the same page index that
        // openCommentList stored it with.
        if (isCacheEnabled()) {
            listCache = stateManager.getListData(id);
        }
        if (listCache != null){
            items = listCache.feedItems;
        }
        int pos = intent.getIntExtra("index", -1);
        // Scrolls only when the detail screen returns a different index than the one tapped.
        // Example: tapped 4, returned 7 gives pendingScrollPosition 7, and clickedIndex is
        // cleared. A -1 or an equal index queues nothing.
        if (-1 == clickedIndex || clickedIndex == pos) {
            pendingScrollPosition = -1;
        } else {
            clickedIndex = -1;
            pendingScrollPosition = pos;
        }
        adapter.notifyDataSetChanged();
    }
    
	public boolean isCacheEnabled() {
		return true;
	}

	@Override
    public void onStop() {
		// Lets the adapter release each visible row before the fragment stops receiving events.
		detachChildViews();
		EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void pauseVideo() {
        IVideoPlayControlService video_service = ServiceLocator.get(IVideoPlayControlService.class);
        if (video_service != null && video_service.isPlaying()) {
            video_service.pause();
        }
    }

    private void resumeVideo() {
        IVideoPlayControlService video_service = ServiceLocator.get(IVideoPlayControlService.class);
        // Resumes only when auto-play is allowed, but pauseVideo pauses regardless of network.
        if (video_service != null && isAutoPlayAllowed()) {
            video_service.resume();
        }
    }

    public boolean isAutoPlayAllowed() {
        AppData appData = AppData.inst();
        NetworkType type = NetworkUtils.getNetworkType(context);
        // Auto-play needs the user setting and either Wi-Fi or 4G; any other network type,
        // including none, returns false.
        boolean isNetworkOK = NetworkType.WIFI == type
                || NetworkType.MOBILE_4G == type;
        if (appData.getAutoPlayVideo() && isNetworkOK) {
            return true;
        }
        return false;
    }

	public void detachChildViews(){
        if (listView != null) {
            int count = listView.getChildCount();
			for(int i = 0; i < count; i++){
                View view = listView.getChildAt(i);
                adapter.onChildRecycled(view);
			}
		}
	}
	
	@Override
    public void onStart() {
		super.onStart();
		// Guarded because EventBus rejects registering the same subscriber twice.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * Receives ContextAction posts, including the CommentAction that shareHotComment posts itself.
	 * Every branch calls perform on the action; the branches differ in what happens around that
	 * call.
	 */
	public void onEvent(ContextAction action) {
		if (action instanceof NoopAction) {
            pauseVideo();
			action.perform(getActivity());
		} else if (action instanceof NoopContextAction) {
            resumeVideo();
            action.perform(getActivity());
        } else if (action instanceof CommentAction){
            CommentAction commentAction = (CommentAction) action;
            FeedItem item = commentAction.feedReference;
            showShareDialog(item, commentAction.item, commentAction.type);
            action.perform(getActivity());
            // Pauses playback only when the shared item is a video.
            if (item != null && item.essay != null && item.essay.mIsVideo) {
                pauseVideo();
            }
        } else {
			action.perform(getActivity());
		}
	}
	
	private void showShareDialog(FeedItem item, CommentItem commentItem, int actionType){
		// Skipped while the fragment is not visible to the user, so an action posted from another
		// screen doesn't open a dialog here.
		if(!getUserVisibleHintCompat() || item == null || item.essay == null){
			return;
		}
		if(shareDialog == null){
            shareDialog = new MoreActionDialog(getActivity(), R.style.more_action_dialog);
		}
        ShareActionCallback shareCallback = new ShareActionCallback(this, item);
		shareDialog.setActionListener(shareCallback);
		shareDialog.setCancelable(true);
		
        if (2 == actionType && commentItem != null){
        	//评论启动分享
        	CommentShareController shareController = new CommentShareController(getActivity(), item.essay, "", commentItem);
        	shareController.setListener(shareDialog);	
        }
		if (1 == actionType) {
			//段子启动分享
			EssayShareController shareController = new EssayShareController(getActivity(), item.essay, "");
			shareController.setListener(shareDialog);
		}
	}
	
	
	@Override
    public void onCommentClick(FeedItem feedItem, CommentItem comment) {
	    if (feedItem == null || feedItem.essay == null){
            return;
        }
	    openCommentList(feedItem, comment);
	}
	
	@Override
    public void onCommentShare(FeedItem feedItem, CommentItem comment) {
        if (feedItem == null || feedItem.essay == null){
            return;
        }
        shareHotComment(feedItem, comment);
	}

    private void shareHotComment(FeedItem feedItem, CommentItem comment){
        if (feedItem == null || feedItem.essay == null){
            return;
        }
        // Comments with share type 1 or thumbnail images go through the share dialog by posting a
        // CommentAction, which comes back to onEvent here. All other comments open
        // ShareHotCommentActivity with the group id and, when present, the comment id.
        if (comment != null && (1 == comment.mShareType || !CollectionUtils.isEmpty(comment.mThumbImageInfos))){
            EventBus.getDefault().post(new CommentAction(feedItem, comment));
        } else {
            Intent intent = new Intent(this.getActivity(), ShareHotCommentActivity.class);
            intent.putExtra("group_id", feedItem.essay.mItemId);
            if (comment != null){
                intent.putExtra("comment_id", comment.mId);
            }
            startActivityForResult(intent, getRequestCode());
        }
    }
	
	/**
	 * Opens the item's detail from its header, text, pictures or comment button. The detail screen
	 * opens at the item's place in this list, like a tap on a hot comment without the comment.
	 */
	@Override
	public void openDetail(FeedItem feedItem, boolean viewComments) {
		if (feedItem == null || feedItem.essay == null) {
			return;
		}
		openCommentList(feedItem, null, viewComments);
	}

	@Override
	public void setItemSinglePage(FeedItem feedItem, boolean singlePage) {
		// Acts only on ad items and only while attached to an activity.
		if (feedItem == null || !(feedItem.essay instanceof EssayAd) || getActivity() == null) {
			return;
		}
		AdVideoDetailActivity.start(getActivity(), (EssayAd) feedItem.essay, singlePage);
	}

	private void openCommentList(FeedItem feedItem, CommentItem comment){
		// Uses the fragment's isViewComments() setting for the view_comments extra.
		openCommentList(feedItem, comment, isViewComments());
	}

	private void openCommentList(FeedItem feedItem, CommentItem comment, boolean viewComments){
	    if (items == null || items.isEmpty()){
	        return;
	    }
		// indexOf locates the item by equals, so an item no longer in items leaves the method
		// without opening anything.
		int index = items.indexOf(feedItem);
		if (index < 0 || index >= items.size()){
			return;
		}	
		clickedIndex = index;
        // listCache must be non-null here. It is stored under the feed id so the detail screen and
        // handleIntent on return read the same list and index.
        listCache.selectedIndex = index;
        listCache.feedItems = items;
        listCache.sourceType = feedSourceType;
        int id = getPageIndex();
        stateManager.setListData(id, listCache);
		// 0 is sent when no hot comment was tapped.
		long hotCommentId = 0;
		if (comment != null){
			hotCommentId = comment.mId;
		}
        // Nothing opens and nothing is tracked when the detail service or its intent is
        // unavailable; clickedIndex and the cache are already updated by then.
        DetailModuleService detailModuleService = ServiceLocator.get(DetailModuleService.class);
        if (detailModuleService != null) {
            Intent intent = detailModuleService.createDetailIntent(getActivity(), null);
            if (intent != null) {
                intent.putExtra("index", index);
                intent.putExtra("list_id", listId);
                intent.putExtra("feed_id", id);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("category_level", categoryLevel);
                intent.putExtra("view_comments", viewComments);
                intent.putExtra("hot_comment_id", hotCommentId);
                putFeedExtras(intent, feedItem);
                startActivityForResult(intent, getRequestCode());
                EventTracker.getInstance().trackEvent(context, "comment", "list_star_comment");
            }
        }
	}
	
	@Override
    public void onCommentDetail(FeedItem feedItem, CommentItem comment) {
        if (feedItem == null || feedItem.essay == null){
            return;
        }
        openCommentDetail(feedItem, comment);
	}
	
	/**
	 * Follows the same steps as openCommentList, but sends the comment object itself as
	 * feed_fake_comment instead of a hot comment id, and records no tracking event.
	 */
	private void openCommentDetail(FeedItem feedItem, CommentItem comment){
        if (items == null || items.isEmpty()){
            return;
        }
        int index = items.indexOf(feedItem);
        if (index < 0 || index >= items.size()){
            return;
        }
        clickedIndex = index;
        listCache.selectedIndex = index;
        listCache.feedItems = items;
        listCache.sourceType = feedSourceType;
        int id = getPageIndex();
        stateManager.setListData(id, listCache);
        long commentId = 0;
        if (comment != null){
            commentId = comment.mId;
        }
        DetailModuleService detailModuleService = ServiceLocator.get(DetailModuleService.class);
        if (detailModuleService != null) {
            Intent intent = detailModuleService.createDetailIntent(getActivity(), null);
            if (intent != null) {
                intent.putExtra("index", index);
                intent.putExtra("list_id", listId);
                intent.putExtra("feed_id", id);
                intent.putExtra("category_id", categoryId);
                intent.putExtra("category_level", categoryLevel);
                intent.putExtra("view_comments", isViewComments());
                intent.putExtra("feed_fake_comment", comment);
                putFeedExtras(intent, feedItem);
                startActivityForResult(intent, getRequestCode());
            }
        }
    }

    /**
     * Base adapter that the fragment drives through its scroll, recycle and lifecycle callbacks.
     * Items are grouped, so one feed item can span several list rows.
     */
    public static abstract class FeedListAdapter extends MultiPartViewAdapter<FeedItem>
            implements AbsListView.RecyclerListener, LifecycleListener {

        public FeedListAdapter(Context context) {
            super(context);
        }

        public abstract void bindListView(AbsListView listView);
        public abstract void onChildRecycled(View view);
        public abstract void onListScrolled(AbsListView view, int scrollState, int firstVisibleItem,
                                            int visibleItemCount, int totalItemCount);
        public abstract void onListScrollState(AbsListView view, int scrollState);
        public abstract void setItems(List<FeedItem> itemList);
        public abstract void onListAttached(AbsListView view);
        public abstract void onListDetached(AbsListView view);


        public abstract void setLoading(boolean isLoading);
        public abstract void onListPaused(AbsListView view);
        public abstract void onListDestroyed(AbsListView view);
        public abstract void onAdapterResume();
        public abstract void onAdapterDestroy();
        public abstract int getPositionOf(FeedItem item, int position);

        public abstract FeedItem getItemForList(ListView listView);

        /** The item (the group of rows) that a list row belongs to. */
        public int getFooterPosition(int position) {
            return getItemStartPosition(position);
        }

        /** How many items follow the one that a list row belongs to. */
        public int getLastIndexOf(int position) {
            return getReversePosition(position);
        }

        /**
         * Selecting position 0 jumps to the first row, which is the header when one was added.
         */
        public void scrollToTop(ListView listView) {
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    }
}
