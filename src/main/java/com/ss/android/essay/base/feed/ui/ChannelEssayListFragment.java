/*
 * Shows the essay feed of one channel or topic, adding a topic header, a ranking avatar bar, a
 * subscribe button and an end-of-feed footer to the list logic inherited from FeedCommentFragment.
 * Views are built in onCreateView and createHeaderView. onActivityCreated then reads the arguments
 * and starts a RankListThread, whose result returns through messageHandler to handleMsg. Each
 * successful query in onQueryFinished stores the ChannelItem that drives the header, the subscribe
 * button and logging, while scrolling is turned into one reused ScrollStateEvent posted on the
 * default EventBus and read back by getScrollOffset. Most methods first ask PatchProxy.isSupport
 * whether a replacement is registered for their numeric id on quickRedirect6, and if so run
 * PatchProxy.accessDispatch instead of their own body.
 */
package com.ss.android.essay.base.feed.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.DiscoveryListManager;
import com.ss.android.essay.base.channel.task.RankListThread;
import com.ss.android.essay.base.channel.ui.AvatarBar;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.event.PublishBarEvent;
import com.ss.android.essay.base.event.RemoveEssayEvent;
import com.ss.android.essay.base.event.ScrollStateEvent;
import com.ss.android.essay.base.event.ScrollToTopEvent;
import com.ss.android.essay.base.feed.adapter.multipart.bottombar.MultiPartFeedAdapter;
import com.ss.android.essay.base.main.TabBarHost;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.basemodel.essay.model.FeedReference;
import com.ss.android.essay.basemodel.essay.model.FlagHolder;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelEssayListFragment extends FeedCommentFragment implements com.bytedance.common.utility.collection.WeakHandler.IHandler {
    /**
     * Checked by PatchProxy.isSupport at the top of most methods; while it stays null the methods
     * run their own bodies.
     */
    public static ChangeQuickRedirect quickRedirect6 = null;
    /**
     * Message codes that handleMsg understands, sent to messageHandler by the RankListThread
     * started in onActivityCreated.
     */
    private static final int MSG_RANKLIST_SHOW = 100;
    private static final int MSG_RANKLIST_DISMISS = 101;
    private SimpleDraweeView topicPic;
    private View topicMask;
    private SimpleDraweeView topicIcon;
    private TextView topicName;
    private TextView topicNumber;
    private TextView topicIntro;
    /**
     * Null until the first successful query that carries a channel, so every reader checks it:
     * logEvent falls back to id 0, and updateSubscribeButton and the subscribe handlers do nothing
     * without it.
     */
    private ChannelItem channelItem = null;
    /**
     * Label taken from the "category_source" argument; the subscribe log in
     * onEvent(SubscribeEvent) is sent only when it is non-empty.
     */
    private String categorySource;
    private TextView subscribeButton;
    private View rankingList;
    private AvatarBar rankingHelper;
    private Animation refreshAnimation;
    private View footerView;
    private LinearLayout topicContent;
    private View emptyView;
    /**
     * WeakHandler with this fragment as its IHandler, so messages posted by the rank list thread
     * reach handleMsg on this handler's thread.
     */
    private com.bytedance.common.utility.collection.WeakHandler messageHandler = new com.bytedance.common.utility.collection.WeakHandler(this);
    /**
     * Read from the "is_show_ranklist" argument in onActivityCreated; nothing else in this class
     * reads it.
     */
    private boolean showRankList;
    /**
     * One event object reused for every post from checkLoadMore, so subscribers see the same
     * instance each time. getScrollOffset reads its last title style back.
     */
    ScrollStateEvent scrollState2 = new ScrollStateEvent();

    @Override
    public int getFeedType() {
        return 102;
    }

    @Override
    public void setDefaultFeedType() {
        feedStyle = 67;
    }

    /**
     * Builds the base view and wires the title view and subscribe button. The title view exists
     * only when the host is a TabBarHost; otherwise findTitleView returns null and no click
     * listener is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect6, false, 3547, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect6, false, 3547, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View titleView = findTitleView();
        if (titleView != null) {
            titleView.setOnClickListener(new RetryClickListener(this));
        }
        // The layout must contain subscribe_btn, or setOnClickListener throws; later code in this
        // class uses subscribeButton without a null check.
        this.subscribeButton = (TextView) view.findViewById(R.id.subscribe_btn);
        this.subscribeButton.setOnClickListener(new ReloadClickListener(this));

        this.emptyImage = (ImageView) view.findViewById(R.id.empty_list);
        this.loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // Inflated without a parent so it can be added as a footer. It stays hidden until
        // onQueryFinished decides the feed has ended.
        footerView = inflater.inflate(R.layout.feed_footer, null, false);
        footerView.setVisibility(View.GONE);
        // listView is set by super.onCreateView, so this call has to stay after it.
        this.listView.addFooterView(footerView);
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, quickRedirect6, false, 3548, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, quickRedirect6, false, 3548, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Runs after the view exists. getArguments() must be non-null here, or reading the two
     * arguments throws.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect6, false, 3549, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect6, false, 3549, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        this.categorySource = getArguments().getString("category_source");
        this.showRankList = getArguments().getBoolean("is_show_ranklist");
        this.refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        // Loads the ranking avatars for categoryId on a worker thread. Its answer arrives later as
        // message 100 or 101 in handleMsg, which expects rankingList and rankingHelper already set
        // by createHeaderView.
        new RankListThread(getActivity(), messageHandler, this.categoryId, 0).start();
        // Usually a no-op at this point, since channelItem is still null until onQueryFinished
        // stores one.
        updateSubscribeButton();
    }

    /**
     * Inflates the topic header and keeps references to its parts for onQueryFinished,
     * fillTopicHeader and handleMsg.
     */
    @Override
    public View createHeaderView(LayoutInflater inflater) {
        if (PatchProxy.isSupport(new Object[]{inflater}, this, quickRedirect6, false, 3562, new Class[]{LayoutInflater.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater}, this, quickRedirect6, false, 3562, new Class[]{LayoutInflater.class}, View.class);
        }
        View view = inflater.inflate(R.layout.list_channel_emtty_header_item, null, false);
        rankingList = view.findViewById(R.id.ranking_list);
        rankingHelper = new AvatarBar(getActivity(), view.findViewById(R.id.ranking_list));
        topicPic = (SimpleDraweeView) view.findViewById(R.id.topic_pic);
        topicMask = view.findViewById(R.id.topic_mask);
        topicIcon = (SimpleDraweeView) view.findViewById(R.id.topic_icon);
        topicContent = (LinearLayout) view.findViewById(R.id.topic_content);
        topicName = (TextView) view.findViewById(R.id.topic_name);
        topicNumber = (TextView) view.findViewById(R.id.topic_number);
        topicIntro = (TextView) view.findViewById(R.id.topic);
        emptyView = view.findViewById(R.id.empty_view);
        // The empty spacer is set to the full title bar height, so when no topic background is
        // shown the first essay begins below the title bar instead of under it.
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = getTitleBarHeight();
        emptyView.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.channel_essay_list_fragment;
    }

    /**
     * Builds the feed adapter with the large title bar height as its offset and a statistics label
     * of "bar_feed_" plus the category id; for example category 42 gives "bar_feed_42".
     * putPlayPosition adds the same label to the intent it fills.
     */
    @Override
    public FeedListAdapter createAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3552, new Class[0], FeedListAdapter.class)) {
            return (FeedListAdapter) PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3552, new Class[0], FeedListAdapter.class);
        }
        int slop = getResources().getDimensionPixelSize(R.dimen.title_bar_height_large);
        MultiPartFeedAdapter adapter = new MultiPartFeedAdapter(context, false, this, this.feedSourceType, getCategoryName(), false, slop, "feed", "bar_feed_" + String.valueOf(categoryId), true ,0,true);
        adapter.setCategoryId(this.categoryId);
        return adapter;
    }

    /**
     * Handles removal and scroll-to-top requests here and passes every other ContextAction to the
     * superclass. In both handled cases the local work is done first and then data.perform runs
     * with the current activity.
     */
    @Override
    public void onEvent(ContextAction data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect6, false, 3553, new Class[]{ContextAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect6, false, 3553, new Class[]{ContextAction.class}, Void.TYPE);
        } else if (data instanceof RemoveEssayEvent) {
            removeEssay(((RemoveEssayEvent) data).getItem());
            data.perform(getActivity());
        } else if (data instanceof ScrollToTopEvent) {
        	adapter.scrollToTop(listView);
            data.perform(getActivity());
        } else {
            super.onEvent(data);
        }
    }

    /**
     * The handled flag makes only the first receiver of a given FeedReference open the dialog;
     * later receivers see handled set and skip it.
     */
    public void onEvent(FeedReference data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect6, false, 3554, new Class[]{FeedReference.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect6, false, 3554, new Class[]{FeedReference.class}, Void.TYPE);
        } else if (!data.handled) {
            data.handled = true;
            showDislikeDialog(data);
        }
    }

    /**
     * Opens a FeedStateManager dialog for the referenced item, passing its reference, position and
     * key. DislikeDismissListener gets this fragment and the same data, to act when the dialog
     * closes.
     */
    private void showDislikeDialog(FeedReference data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect6, false, 3555, new Class[]{FeedReference.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect6, false, 3555, new Class[]{FeedReference.class}, Void.TYPE);
            return;
        }
        FeedStateManager statusDialog = new FeedStateManager(getActivity());
        statusDialog.setOnDismissListener(new DislikeDismissListener(this, data));
        statusDialog.setReference(data.reference);
        statusDialog.setPosition(data.position);
        statusDialog.setKey(data.key);
        statusDialog.show();
    }

    /**
     * Fills the intent through the superclass, then adds the per-category statistics label, for
     * example "bar_feed_42" for category 42.
     */
    @Override
    public void putPlayPosition(Intent intent, FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{intent, item}, this, quickRedirect6, false, 3556, new Class[]{Intent.class, FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent, item}, this, quickRedirect6, false, 3556, new Class[]{Intent.class, FeedItem.class}, Void.TYPE);
            return;
        }
        super.putPlayPosition(intent, item);
        intent.putExtra("action_statistics_string", "bar_feed_" + String.valueOf(categoryId));
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3557, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3557, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3558, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3558, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
    }

    /**
     * Removes the item from the in-memory list at once and refreshes the adapter. The database row
     * is deleted on a background thread, and only when the item carries an essay. A null item does
     * nothing, with no toast.
     */
    private void removeEssay(final FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect6, false, 3559, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect6, false, 3559, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        } else if (item != null) {
            this.items.remove(item);
            if (item.essay != null) {
                new ThreadPlus(new RemoveItemRunnable(this, item), "remove-db-list-item-thread", true).start();
            }
            refreshAdapterData();
            ToastHelper.show(getActivity(), 1, R.string.dislike_notify);
        }
    }

    /**
     * Only a TabBarHost activity supplies a title view; with any other host this returns null and
     * every caller skips its title work.
     */
    private View findTitleView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3560, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3560, new Class[0], View.class);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof TabBarHost) {
            return ((TabBarHost) activity).getTitleView();
        }
        return null;
    }

    /**
     * A true flag hides the title view. A false flag shows it only when EssayAdUtils.hasTag
     * reports no tag on it; a tagged view stays as it is.
     */
    public void onEvent(FlagHolder holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, quickRedirect6, false, 3561, new Class[]{FlagHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, quickRedirect6, false, 3561, new Class[]{FlagHolder.class}, Void.TYPE);
            return;
        }
        View titleView = findTitleView();
        if (titleView != null) {
            if (holder.getFlag()) {
                // The view is not shown again while
                // EssayAdUtils.hasTag reports a tag on it.
                titleView.setVisibility(View.GONE);
            } else if (!EssayAdUtils.hasTag(titleView)) {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lets the superclass update the empty state first, then ties the title view's refresh
     * animation to the requesting flag.
     */
    @Override
    public void updateEmptyState(boolean force) {
        if (PatchProxy.isSupport(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, quickRedirect6, false, 3551, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, quickRedirect6, false, 3551, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.updateEmptyState(force);
        View titleView = findTitleView();
        if (titleView != null) {
            // The refresh animation spins while requesting is set and stops otherwise. This runs
            // after super has updated the empty state.
            if (this.requesting) {
                titleView.startAnimation(refreshAnimation);
            } else {
                titleView.clearAnimation();
            }
        }
    }

    @Override
    public void onScrollStateChange(AbsListView absListView, int newScrollState) {
        if (PatchProxy.isSupport(new Object[]{absListView, new Integer(newScrollState)}, this, quickRedirect6, false, 3563, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{absListView, new Integer(newScrollState)}, this, quickRedirect6, false, 3563, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
        } else {
            super.onScrollStateChange(absListView, newScrollState);
        }
    }

    // Posts the title bar style: 0 while the topic header is still on screen, 1 otherwise.
    @Override
    public void checkLoadMore(AbsListView view, int firstVisibleItemView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItemView), new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, quickRedirect6, false, 3564, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(firstVisibleItemView), new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, quickRedirect6, false, 3564, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The superclass runs first, so any load-more it starts is not held up by the title-style
        // work below.
        super.checkLoadMore(view, firstVisibleItemView, firstVisibleItem, visibleItemCount, totalItemCount);
        // Without a channel or a topic background there is no header image, so the title style is
        // always 1; only atTop changes, and it is true just when position 0 is first and its top
        // edge is at 0.
        if (channelItem == null || TextUtils.isEmpty(channelItem.topic_background)) {
            if (firstVisibleItem == 0) {
                View firstChildView = listView.getChildAt(0);
                if (firstChildView == null || firstChildView.getTop() != 0) {
					scrollState2.setTitleStyle(1);
                    scrollState2.setAtTop(false);
                    EventBus.getDefault().post(scrollState2);
                } else {
					scrollState2.setTitleStyle(1);
                    scrollState2.setAtTop(true);
                    EventBus.getDefault().post(scrollState2);
                }
            } else {
				scrollState2.setTitleStyle(1);
                scrollState2.setAtTop(false);
                EventBus.getDefault().post(scrollState2);
            }
        } else {
            // getChildAt takes a child index, so with firstVisibleItem 0 this is the first child
            // on screen. Any larger value skips to the final branch and posts style 1.
            View childr = listView.getChildAt(firstVisibleItem);
            if (childr != null && firstVisibleItem <= 0) {
                if (firstVisibleItem > 0) {
                    scrollState2.setAtTop(false);
                    scrollState2.setTitleStyle(1);
                    EventBus.getDefault().post(scrollState2);
                } else {
                    int[] location = new int[2];
                    childr.getLocationInWindow(location);
                    // Window y of the first child compared with 165dp in pixels. At density 2 that
                    // is 330px, so a child at y = -400 has scrolled far enough to switch to style
                    // 1, while y = -200 keeps style 0.
                    if (location[1] < -UIUtils.dip2Px(context, 165.0F)) {
                        scrollState2.setAtTop(false);
                        scrollState2.setTitleStyle(1);
                        EventBus.getDefault().post(scrollState2);
                    } else {
                        // Here atTop is true only when the first child's top is exactly 0; any
                        // partial scroll inside the header sets it to false while the style stays
                        // 0.
                        if (firstVisibleItem == 0) {
                            View topView = listView.getChildAt(0);
                            if (topView != null && topView.getTop() == 0) {
                                scrollState2.setAtTop(true);
                            } else {
                                scrollState2.setAtTop(false);
                            }
                        }
                        scrollState2.setTitleStyle(0);
                        EventBus.getDefault().post(scrollState2);
                    }
                }
            } else {
                scrollState2.setTitleStyle(1);
                scrollState2.setAtTop(false);
                EventBus.getDefault().post(scrollState2);
            }
        }
    }

    /**
     * Always false for this fragment, whatever the superclass would return.
     */
    @Override
    public boolean canLoadData() {
        return false;
    }

    @Override
    public boolean isPublishEnabled() {
        return true;
    }

    /**
     * Fixed at 150dp converted to pixels for the current display, for example 300px at density 2.
     */
    @Override
    public int getHeaderHeight() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3550, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3550, new Class[0], Integer.TYPE)).intValue() : (int) UIUtils.dip2Px(context, 150.0f);
    }

    /**
     * Gives the pixel height of the area the title bar covers. getActivity() must be an
     * AbsActivity, or the cast throws ClassCastException.
     */
    public int getTitleBarHeight() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3565, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3565, new Class[0], Integer.TYPE)).intValue();
        }
		int titleBarHeight;

        com.bytedance.ies.uikit.statusbar.SystemBarTintState manager = ((AbsActivity) getActivity()).getTintManager();
		
        // With no manager, or with bit 1 of getFlags() clear, the height is the large title bar
        // dimension alone. Otherwise the status bar height is added to it.
        if (manager == null || (manager.getFlags() & 1) == 0) {
            titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height_large);
        } else {
            // Example: a large title bar of 144px with a 72px status bar gives 216px.
            titleBarHeight =  getResources().getDimensionPixelOffset(R.dimen.title_bar_height_large) + manager.getStatusBarHeight();
        }
		return titleBarHeight;
    }

    /**
     * Sends the event with the current channel id as its value, or 0 before any channel has
     * loaded.
     */
    @Override
    public void logEvent(String tag, String label) {
        if (PatchProxy.isSupport(new Object[]{tag, label}, this, quickRedirect6, false, 3566, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, label}, this, quickRedirect6, false, 3566, new Class[]{String.class, String.class}, Void.TYPE);
        } else {
            EventTracker.getInstance().onEvent(getActivity(), tag, label, this.channelItem != null ? this.channelItem.id : 0, 0L);
        }
    }

    /**
     * The log runs after the superclass refresh has been started.
     */
    @Override
    public void onRefresh(String from) {
        if (PatchProxy.isSupport(new Object[]{from}, this, quickRedirect6, false, 3567, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{from}, this, quickRedirect6, false, 3567, new Class[]{String.class}, Void.TYPE);
            return;
        }
        super.onRefresh(from);
        logAction("refresh_button");
    }

    /**
     * Fills the header only for a topic with a non-empty background; otherwise the header views
     * keep their old contents. The intro is rendered as HTML and hidden when empty, and each image
     * is loaded only when its URL string is non-empty.
     */
    private void fillTopicHeader(ChannelItem topic) {
        if (PatchProxy.isSupport(new Object[]{topic}, this, quickRedirect6, false, 3568, new Class[]{ChannelItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{topic}, this, quickRedirect6, false, 3568, new Class[]{ChannelItem.class}, Void.TYPE);
            return;
        } else if (topic != null && !TextUtils.isEmpty(topic.topic_background)) {
            topicName.setText(topic.name);
            topicName.setSelected(true);
            // The count is shown as the number followed by a fixed text suffix, for example 1200
            // subscribers gives "1200" plus that suffix.
            topicNumber.setText(topic.subscribe_count + "位段友参与");
            if (TextUtils.isEmpty(topic.intro)) {
                topicIntro.setVisibility(View.GONE);
            } else {
                topicIntro.setVisibility(View.VISIBLE);
                topicIntro.setText(Html.fromHtml(topic.intro));
            }
            if (!TextUtils.isEmpty(topic.icon)) {
                Uri photo = Uri.parse(topic.icon);
                topicIcon.setImageURI(photo);
            }
            if (!TextUtils.isEmpty(topic.topic_background)) {
                Uri picUrl = Uri.parse(topic.topic_background);
                topicPic.setImageURI(picUrl);
            }
        }
    }

    /**
     * Applies a finished query. When the view is no longer valid, the result is dropped before the
     * superclass sees it.
     */
    @Override
    public void onQueryFinished(boolean succ, FeedRequest feedRequest) {
        if (PatchProxy.isSupport(new Object[]{new Byte(succ ? (byte) 1 : (byte) 0), feedRequest}, this, quickRedirect6, false, 3569, new Class[]{Boolean.TYPE, FeedRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(succ ? (byte) 1 : (byte) 0), feedRequest}, this, quickRedirect6, false, 3569, new Class[]{Boolean.TYPE, FeedRequest.class}, Void.TYPE);
            return;
        }
        if (!isViewValid()) {
            return;
        }
        super.onQueryFinished(succ, feedRequest);
        // Only a successful query that carries a channel updates the channel state; any other
        // result posts a PublishBarEvent and leaves channelItem as it was.
        if (succ && feedRequest.channelItem != null) {
            this.channelItem = feedRequest.channelItem;
            this.rankingHelper.setTopic(this.channelItem);
            // A zero mShowRanking hides the bar here, but handleMsg can still show it again when a
            // non-empty rank list arrives later.
            if (this.channelItem.mShowRanking == 0) {
                rankingList.setVisibility(View.GONE);
            }
            // Posts the channel item itself on the default EventBus so other subscribers receive
            // the loaded channel.
            EventBus.getDefault().post(this.channelItem);
            updateSubscribeButton();
            // With a background the image, content and mask are shown and the spacer hidden;
            // without one the reverse, leaving only the spacer sized in createHeaderView.
            if (this.channelItem != null && !TextUtils.isEmpty(this.channelItem.topic_background)) {
                this.topicPic.setVisibility(View.VISIBLE);
                this.topicContent.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                this.topicMask.setVisibility(View.VISIBLE);
            } else {
                this.topicPic.setVisibility(View.GONE);
                this.topicContent.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
                this.topicMask.setVisibility(View.GONE);
            }
            fillTopicHeader(this.channelItem);
            // topic_type is set before the insert thread starts, so the stored topic carries the
            // value 2.
            this.channelItem.topic_type = 2;
            new ThreadPlus(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3486, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3486, new Class[0], Void.TYPE);
                    } else {
                        ChannelManager.getInstance(ChannelEssayListFragment.this.context).insertTopic(ChannelEssayListFragment.this.channelItem);
                    }
                }
            }, "insert-db-topic-item-thread", true).start();
            if (!TextUtils.isEmpty(this.channelItem.topic_background)) {
                this.emptyImage.setVisibility(View.GONE);
            }
            // The end-of-feed footer is shown only when the list has items and the server reports
            // no more pages; an empty list or hasMore keeps it hidden.
            if (this.items == null || this.items.size() <= 0 || feedRequest.hasMore) {
                this.footerView.setVisibility(View.GONE);
            } else {
                this.footerView.setVisibility(View.VISIBLE);
            }
        } else {
            EventBus.getDefault().post(new PublishBarEvent());
        }
    }

    @Override
    public boolean canShowEssay(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect6, false, 3570, new Class[]{FeedItem.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect6, false, 3570, new Class[]{FeedItem.class}, Boolean.TYPE)).booleanValue();
        }
        // Only essays of this fragment's category pass. item.essay is cast to Essay, so any other
        // data type throws here.
        return super.canShowEssay(item) && item.essay != null && item.essay.mCategoryId == this.categoryId;
    }

    /**
     * Always 4 for this fragment.
     */
    @Override
    public int getListType() {
        return 4;
    }

    /**
     * Lists flagged as the first load are ignored entirely and never reach the superclass; any
     * later list is shown and hides the empty image.
     */
    @Override
    public void showItemsWithFlag(List<FeedItem> items, boolean isFirstLoaded) {
        if (PatchProxy.isSupport(new Object[]{items, new Byte(isFirstLoaded ? (byte) 1 : (byte) 0)}, this, quickRedirect6, false, 3571, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items, new Byte(isFirstLoaded ? (byte) 1 : (byte) 0)}, this, quickRedirect6, false, 3571, new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
        } else if (!isFirstLoaded) {
            super.showItemsWithFlag(items, isFirstLoaded);
            if (this.emptyImage != null) {
                this.emptyImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks unread essays after the superclass has torn down its view.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3572, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3572, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        checkUnreadEssays();
    }

    /**
     * Runs on messageHandler's thread. For message 100, msg.obj must be an ArrayList or null, or
     * the cast throws.
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect6, false, 3573, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect6, false, 3573, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case MSG_RANKLIST_SHOW /*100*/:
                ArrayList tops = (ArrayList) msg.obj;
                // A null or empty ranking hides the bar, so it is shown only when there are
                // avatars to bind for this category.
                if (tops != null && tops.size() > 0) {
                    this.rankingHelper.bindAvatars(tops, this.categoryId);
                    this.rankingList.setVisibility(View.VISIBLE);
                    return;
                }
                this.rankingList.setVisibility(View.GONE);
                return;
            case MSG_RANKLIST_DISMISS /*101*/:
                this.rankingList.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Gives the title bar height while the last posted style is 1 and 0 otherwise, so list offsets
     * follow whatever checkLoadMore last decided.
     */
    public int getScrollOffset() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3574, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3574, new Class[0], Integer.TYPE)).intValue();
        } else if (scrollState2 == null || scrollState2.getTitleStyle()!=1) {
            return 0;
        } else {
            return getTitleBarHeight();
        }
    }

    /**
     * Gives the publish button height when hosted by a ChannelActivity and 0 under any other host.
     */
    public int getChannelType() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3575, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3575, new Class[0], Integer.TYPE)).intValue();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof ChannelActivity) {
            return ((ChannelActivity) activity).getPublishBtnHeight();
        } else {
            return 0;
        }
    }

    /**
     * Switches the button between its subscribed and unsubscribed text, colour and background. It
     * does nothing until a channel has loaded and while the view is invalid.
     */
    public void updateSubscribeButton() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3576, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3576, new Class[0], Void.TYPE);
        } else if (this.channelItem != null && isViewValid()) {
            if (this.channelItem.is_subscribed) {
                this.subscribeButton.setText(R.string.already_subscribed);
                this.subscribeButton.setTextColor(getResources().getColor(R.color.s2));
                this.subscribeButton.setBackgroundResource(R.drawable.bg_channel_already_subscribed);
                return;
            }
            this.subscribeButton.setText(R.string.discovery_subscribe);
            this.subscribeButton.setTextColor(getResources().getColor(R.color.white));
            this.subscribeButton.setBackgroundResource(R.drawable.bg_channel_subscribe);
        }
    }

    /**
     * Without network only a toast is shown. Otherwise it asks DiscoveryListManager to flip the
     * current subscription and dims and disables the button so it cannot be pressed again before
     * the result.
     */
    final void scheduleHotCommentGuide() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect6, false, 3577, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect6, false, 3577, new Class[0], Void.TYPE);
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            UIUtils.displayToast(getActivity(), R.string.network_unavailable);
        } else if (this.channelItem != null) {
            DiscoveryListManager.getInstance(getActivity()).sendSubscribe(this.channelItem, !this.channelItem.is_subscribed);
            subscribeButton.setAlpha(0.3F);
            subscribeButton.setEnabled(false);
        }
    }

    /**
     * Re-enables and un-dims the button on every result, success or not, then redraws it from the
     * channel's is_subscribed value.
     */
    public void onEvent(DiscoveryListManager.SubscribeEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect6, false, 3578, new Class[]{DiscoveryListManager.SubscribeEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect6, false, 3578, new Class[]{DiscoveryListManager.SubscribeEvent.class}, Void.TYPE);
            return;
        }
        subscribeButton.setEnabled(true);
        subscribeButton.setAlpha(1.0F);
        if (this.channelItem != null) {
            updateSubscribeButton();
            // Logging happens only on success with a non-empty category source. A subscribe is
            // labelled with that source, while an unsubscribe always uses the fixed label
            // "bar_feed".
            if (event.success && !StringUtils.isEmpty(this.categorySource)) {
                if (this.channelItem.is_subscribed) {
                    EventTracker.getInstance().onEvent(getActivity(), "subscribe", this.categorySource, this.channelItem.id, 0L);
                } else {
                    EventTracker.getInstance().onEvent(getActivity(), "remove_subscribe", "bar_feed", this.channelItem.id, 0L);
                }
            }
        }
    }

    /**
     * Left empty, so nothing runs here when an item is reported as shown.
     */
    @Override
    public void onItemShown(int position) {
    }

    /**
     * Left empty, so no adapter preparation is done in this fragment when this is called.
     */
    @Override
    public void prepareAdapter() {
    }
}
