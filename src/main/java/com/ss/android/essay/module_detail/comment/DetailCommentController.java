/*
 * Drives one post's detail page as a ListView. The post itself is a header view held by
 * EssayViewHolder, the comments come from a CommentListAdapter fed by a CommentController from
 * CommentModuleService, and a load-state row plus an invisible toolbar layout sit below as
 * footers. bindEssay moves the controller, header and adapter to a new post, and scroll callbacks
 * load more comments and push header scroll and alpha values to the DetailViewCallback host. A
 * long press opens a dialog whose delete, reply and report actions read the shared
 * selectedPosition. Many methods and listeners first ask PatchProxy.isSupport with their own id
 * and, when it says yes, forward the call through accessDispatch and skip their own body.
 */
package com.ss.android.essay.module_detail.comment;

import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Build;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.uikit.base.LifecycleListener;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.adapter.FeedAdapterCallbacks.FeedAdapterListener;
import com.ss.android.essay.baseview.feed.media.VideoHelper;
import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;
import com.ss.android.essay.baseview.feed.widget.LoadStateView;
import com.ss.android.essay.mi_comment.CommentController;
import com.ss.android.essay.mi_comment.CommentDialog;
import com.ss.android.essay.mi_comment.CommentEventListener;
import com.ss.android.essay.mi_comment.CommentHost;
import com.ss.android.essay.mi_comment.CommentListAdapter;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_detail.R;
import com.ss.android.essay.module_detail.helper.EventHelper;
import com.ss.android.essay.module_detail.ui.DetailActivity;
import com.ss.android.essay.module_detail.ui.DetailDataManager;
import com.ss.android.essay.module_detail.ui.DetailViewCallback;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.newmedia.app.HostActivity;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.ListViewBinder;
import com.ss.android.sdk.data.CommentItem;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 详情页中评论相关的View
 */
public class DetailCommentController extends AbstractFeedViewHolder implements FeedAdapterListener, CommentHost {

    /**
     * Handed to PatchProxy.isSupport and accessDispatch by this class's guarded methods; each
     * anonymous listener and the footer class declare their own field of the same name for their
     * methods.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * 事件监听反馈
     */
    final CommentEventListener commentHost;

    /**
     * 列表头部的帖子holder
     */
    public EssayViewHolder pagerHolder;

    /**
     * 评论模块页面实体
     */
    private CommentController commentManager;

    /**
     * 评论列表适配器
     */
    CommentListAdapter commentAdapter;

    /**
     * 当前页面的帖子实体
     */
    public SpipeItem currentItem;

    /**
     * Looked up from the root view in the constructor. Its rows are the post header first, then
     * the adapter's rows, then two footers, so a list position equals an adapter row plus
     * getHeaderViewsCount(), as scrollToComment and indexOfComment assume.
     */
    public final ListView listView;

    /**
     * Only its loadById flag is read here, in refreshPagerState; the same object is also handed to
     * the header's EssayViewHolder.
     */
    private DetailDataManager detailConfig;

    /**
     * The first footer. bindEssay and scrollToComment hide it, an error shown in it stops
     * automatic loading in onScroll, and its onRetry reloads the current comment section.
     */
    public LoadStateView footerHolder;

    /**
     * Created on the first long press and reused for later ones, with its buttons reset each time.
     */
    private CommentDialog longPressMenu;

    /**
     * Picks the video header layout in setupPager and, together with isVideoPage, enables the
     * header scroll and alpha callbacks in refreshPagerState.
     */
    final boolean isFeedPage;
    final boolean isVideoPage;

    /**
     * Copy of newCommentCount taken when a delayed selection is scheduled; -1 once it has been
     * applied.
     */
    private int pendingSelection = -1;
    /**
     * Raised by one on every bindEssay, so it works as a generation number that tells a delayed
     * selection whether another post was bound in between. It is only compared for equality, so
     * wrapping past the int range does not change the outcome.
     */
    private int newCommentCount = 0;
    /**
     * The visibleItemCount from the latest onScroll, passed to setStatusBarStyle once scrolling
     * goes idle.
     */
    private int scrollPosition;

    /**
     * Adapter row of the comment last long-pressed, or -1 after bindEssay. deleteComment and
     * replyToComment check it against the adapter count again before using it.
     */
    int selectedPosition = -1;

    /**
     * Last value given to setUserVisible. refreshPagerState calls the DetailViewCallback host only
     * while it is true.
     */
    private boolean visible;
    /**
     * Armed by setUserVisible(true) and cleared by unbind, which logs the comment_show event only
     * while it is armed.
     */
    private boolean pendingShowLog = false;

    /**
     * Passed to the comment module when the controller is created.
     */
    private int itemId;

    /**
     * Passed on to the header's EssayViewHolder. It must be set before setupPager runs.
     */
    private int pageSource;
    /**
     * Holds the constructor's mCategoryName argument, not its categoryName argument, which only
     * goes to the header holder. It is the category reported to EssayStatsManager.
     */
    private String categoryName;
    /**
     * Extras for the comment_show event. It is set to null if filling it throws, and unbind builds
     * a new one on the next call.
     */
    private JSONObject logExtras;

    final Context context;
    /**
     * Non-null only when the context is a HostActivity; showToast falls back to
     * UIUtils.displayToast otherwise.
     */
    final HostActivity hostActivity;

    /**
     * Starts false, is replaced by the controller's isSubcommentMode in the constructor and later
     * by setInteractive. It is passed to every updateCommentAt and bindAdapter call, and in
     * scrollToComment it picks which list name to bind.
     */
    private boolean useFlatList;
    /**
     * Reported by hasComments and set by setRefreshing and by the footer's onRetry; it holds no
     * comment count.
     */
    public boolean scrollEnabled;

    public DetailCommentController(Context context, View root, CommentListAdapter adapter, FeedAdapterHost host,
            com.ss.android.essay.baseview.feed.comment.CommentController feedCallback, ImageLoadOptions options, int position, String categoryName,
            ColorFilter filter, boolean refreshing, PowerManager.WakeLock wakeLock, int mode, boolean isFeedPage,
            boolean isVideoPage, int itemId, int pageSource, String mCategoryName, DetailDataManager detailConfig) {
        // The root view goes to AbstractFeedViewHolder; the list and header are found inside it
        // below.
        super(root);

        useFlatList = false;
        scrollEnabled = false;

        // The context is stored twice: as a HostActivity for custom toasts and as a
        // CommentEventListener for comment events. Each field is null when the context lacks that
        // type.
        if (context instanceof HostActivity) {
            hostActivity = (HostActivity) context;
        } else {
            hostActivity = null;
        }

        if (context instanceof CommentEventListener) {
            commentHost = (CommentEventListener) context;
        } else {
            // A null listener is still handed to the adapter and controller as is; only
            // scrollToComment checks it before use.
            commentHost = null;
        }

        // These fields and listView must be set before setupPager, which reads context,
        // detailConfig, pageSource and listView to build the header.
        this.detailConfig = detailConfig;
        this.context = context;
        this.isFeedPage = isFeedPage;
        this.isVideoPage = isVideoPage;
        this.itemId = itemId;

        // The list has to exist before setupPager adds the header and before the footers and
        // adapter are attached.
        listView = (ListView) root.findViewById(R.id.detail_page_listview);

        logExtras = new JSONObject();

        this.pageSource = pageSource;
        this.categoryName = mCategoryName;

        // The header is added before the footers and adapter, so it is row 0 of the list.
        setupPager(host, feedCallback, options, position, categoryName, filter, refreshing, wakeLock, mode, isFeedPage,
                isVideoPage);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Load-state footer, added with isSelectable false so tapping it does not count as a list
        // item click.
        View view = inflater.inflate(R.layout.ss_comment_footer, null, false);
        footerHolder = new FooterViewHolder(view.findViewById(R.id.ss_footer_content));
        listView.addFooterView(view, null, false);

        // The toolbar layout is added as an INVISIBLE footer. It keeps its height at the bottom of
        // the list without showing anything.
        view = inflater.inflate(R.layout.tool_bar_comment, null, false);
        view.setVisibility(View.INVISIBLE);
        listView.addFooterView(view);

        CommentModuleService moduleManager =
                ServiceLocator.getService(CommentModuleService.class);
        // A missing CommentModuleService leaves the controller null; the calls below use it
        // without a check.
        commentManager = moduleManager != null ?
                moduleManager.createController(this, this.itemId) : null;

        // With no adapter supplied, the module's comment manager builds one bound to the same
        // event listener. A supplied adapter instead gets the image load options.
        if (null == adapter) {
            this.commentAdapter =
                    ServiceLocator.getService(CommentModuleService.class).getCommentManager().
                            getCommentAdapter2(context, false, commentHost);
        } else {
            this.commentAdapter = adapter;
            this.commentAdapter.setImageLoader(options);
        }

        // The controller is given the adapter first, and its sub-comment mode then sets the
        // starting value of useFlatList.
        commentManager.setAdapter(commentAdapter);
        useFlatList = commentManager.isSubcommentMode();
        // Each wiring step below runs only when the adapter implements that interface, so a plain
        // CommentListAdapter skips the list binding, lifecycle monitoring, list adapter and view
        // recycling.
        if ((commentAdapter instanceof ListViewBinder)) {
            ((ListViewBinder) commentAdapter).bindListView(listView);
        }
        if ((this.context instanceof AbsActivity) && (commentAdapter instanceof LifecycleListener)) {
            ((AbsActivity) this.context).registerLifeCycleMonitor((LifecycleListener) commentAdapter);
        }
        if ((commentAdapter instanceof BaseAdapter)) {
            listView.setAdapter((BaseAdapter) commentAdapter);
        }
        if ((commentAdapter instanceof AbsListView.RecyclerListener)) {
            listView.setRecyclerListener((AbsListView.RecyclerListener) commentAdapter);
        }
        // Keeps the header state in step with scrolling and loads further comments near the end of
        // the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (PatchProxy
                        .isSupport(new Object[]{view, new Integer(scrollState)}, this, patchRedirect, false, 5944,
                                new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy
                            .accessDispatch(new Object[]{view, new Integer(scrollState)}, this, patchRedirect, false,
                                    5944, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Runs on every scroll state change; only the idle state also reports the last
                // visible count to the host for its status bar style.
                refreshPagerState();
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (context instanceof DetailViewCallback)) {
                    ((DetailViewCallback) context).setStatusBarStyle(scrollPosition);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem),
                        new Integer(visibleItemCount), new Integer(totalItemCount)}, this, patchRedirect, false, 5945,
                        new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(
                            new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount),
                                    new Integer(totalItemCount)}, this, patchRedirect, false, 5945,
                            new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Nothing loads while the controller has no item or the item is phony.
                if ((commentManager.getSpipeItem() == null) || (commentManager.getSpipeItem().isPhony())) {
                    return;
                }
                // load more comments when the end of the list is reached on wifi
                if ((!footerHolder.isErrorShown()) && (firstVisibleItem + visibleItemCount >= totalItemCount) &&
                        (NetworkUtils.isWifi(context))) {
                    // Example: firstVisibleItem 10 plus visibleItemCount 6 against totalItemCount
                    // 16 passes the end test. The call repeats on each onScroll while the list
                    // sits at its end, on wifi, with no error shown, and always asks for the
                    // controller's current position.
                    commentManager.updateCommentAt(commentManager.getPosition(), useFlatList);
                }
                refreshPagerState();
                // Kept so onScrollStateChanged can pass it along when scrolling stops.
                scrollPosition = visibleItemCount;
            }
        });

        // The adapter's count-change callback opens the long-press menu, and its value is used as
        // the adapter row of the comment.
        commentAdapter.setCountChangeListener(new CommentListAdapter.CountChangeListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onCountChanged(int count) {
                if (PatchProxy.isSupport(new Object[]{new Integer(count)}, this, patchRedirect, false, 5950,
                        new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(count)}, this, patchRedirect, false, 5950,
                            new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                showLongPressMenu(count);
            }
        });
        // Only a DetailActivity host gets the comment action listener, which opens the
        // second-level comment page for the tapped comment.
        if ((context instanceof DetailActivity)) {
            commentAdapter.setCommentActionListener(
                    new CommentListAdapter.CommentActionListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onCommentAction(Essay essay, CommentItem comment, int type, boolean isGroup) {
                            if (PatchProxy
                                    .isSupport(
                                            new Object[]{essay, comment, new Integer(type), new Byte(isGroup ? (byte) 1
                                                    : 0)}, this, patchRedirect, false, 5947,
                                            new Class[]{Essay.class, CommentItem.class, Integer.TYPE, Boolean.TYPE},
                                            Void.TYPE)) {
                                PatchProxy
                                        .accessDispatch(
                                                new Object[]{essay, comment, new Integer(type),
                                                        new Byte(isGroup ? (byte) 1 : 0)}, this, patchRedirect, false,
                                                5947,
                                                new Class[]{Essay.class, CommentItem.class, Integer.TYPE, Boolean.TYPE},
                                                Void.TYPE);
                                return;
                            }
                            if ((context instanceof DetailActivity)) {
                                ((DetailActivity) context).openCommentDetail(comment, type, isGroup);
                                // Logs the entry with the comment id as value and 0 as extra
                                // value.
                                EventHelper.logEvent(context, "second_comment_detail", "enter", comment.mId, 0L);
                            }
                        }
                    });
        }
    }

    /**
     * Inflates the post header: the video layout on feed pages, the plain one otherwise. It adds
     * the header as a non-selectable list row, then builds EssayViewHolder on that view. It is
     * called from the constructor after listView, detailConfig and pageSource are set.
     */
    private void setupPager(FeedAdapterHost host, com.ss.android.essay.baseview.feed.comment.CommentController feedCallback, ImageLoadOptions options,
            int position, String categoryName, ColorFilter filter, boolean refreshing, PowerManager.WakeLock wakeLock,
            int mode, boolean isFeedPage, boolean isVideoPage) {
        // Boolean arguments are boxed as Byte 1 or 0 for PatchProxy, and the Class array lists
        // Boolean.TYPE for them.
        if (PatchProxy
                .isSupport(new Object[]{host, feedCallback, options, new Integer(position), categoryName, filter,
                        new Byte(refreshing ? (byte) 1 : 0), wakeLock, new Integer(mode),
                        new Byte(isFeedPage ? (byte) 1 : 0), new Byte(isVideoPage ? (byte) 1 : 0)}, this, patchRedirect,
                        false, 6034, new Class[]{FeedAdapterHost.class, com.ss.android.essay.baseview.feed.comment.CommentController.class, ImageLoadOptions.class,
                                Integer.TYPE, String.class, ColorFilter.class, Boolean.TYPE,
                                PowerManager.WakeLock.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy
                    .accessDispatch(
                            new Object[]{host, feedCallback, options, new Integer(position), categoryName, filter,
                                    new Byte(refreshing ? (byte) 1 : 0), wakeLock, new Integer(mode),
                                    new Byte(isFeedPage ? (byte) 1 : 0), new Byte(isVideoPage ? (byte) 1 : 0)}, this,
                            patchRedirect, false, 6034,
                            new Class[]{FeedAdapterHost.class, com.ss.android.essay.baseview.feed.comment.CommentController.class, ImageLoadOptions.class,
                                    Integer.TYPE, String.class, ColorFilter.class, Boolean.TYPE,
                                    PowerManager.WakeLock.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (isFeedPage) {
            view = inflater.inflate(R.layout.pager_item_video, null);
        } else {
            view = inflater.inflate(R.layout.pager_item, null);
        }

        listView.addHeaderView(view, null, false);
        pagerHolder = new EssayViewHolder(context, view, host, feedCallback, options, position, categoryName, filter,
                refreshing, wakeLock, mode, pageSource, detailConfig);
    }

    /**
     * Removes the comment with the given id through the controller, and does nothing when no
     * controller was created.
     */
    public void setItemId(long id) {
        if (PatchProxy.isSupport(new Object[]{new Long(id)}, this, patchRedirect, false, 6035,
                new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(id)}, this, patchRedirect, false, 6035,
                    new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        if (commentManager != null) {
            commentManager.removeCommentById(id);
        }
    }

    /**
     * Passes the loading and has-more flags to the controller; the adapter's footer is shown while
     * refreshing.
     */
    public void setActiveState(boolean refreshing, boolean hasMore) {
        if (PatchProxy.isSupport(new Object[]{new Byte(refreshing ? (byte) 1 : 0), new Byte(hasMore ? (byte) 1 : 0)},
                this, patchRedirect, false, 6036, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(refreshing ? (byte) 1 : 0),
                    new Byte(hasMore ? (byte) 1 : 0)}, this, patchRedirect, false, 6036,
                    new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (commentManager != null) {
            commentManager.setLoadingState(refreshing, hasMore);
        }
        if (commentAdapter != null) {
            commentAdapter.setFooterVisible(refreshing);
        }
    }

    /**
     * Moves the page to a new post. The adapter is paused, the controller takes the post and
     * optional posted comment, the generation counter and selection are reset, and comments load
     * for non-phony items. Only then are the header and adapter bound. Expects the constructor to
     * have created both the controller and the adapter.
     */
    public void bindEssay(FeedItem feedItem, long groupId, long itemId, boolean posted, boolean restore, int position,
            int itemCount, boolean refreshing, CommentItem comment) {
        if (PatchProxy.isSupport(new Object[]{feedItem, new Long(groupId), new Long(itemId),
                new Byte(posted ? (byte) 1 : 0), new Byte(restore ? (byte) 1 : 0), new Integer(position),
                new Integer(itemCount), new Byte(refreshing ? (byte) 1 : 0), comment}, this, patchRedirect, false, 6037,
                new Class[]{FeedItem.class, Long.TYPE, Long.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE,
                        Integer.TYPE, Boolean.TYPE, CommentItem.class}, Void.TYPE)) {
            PatchProxy
                    .accessDispatch(
                            new Object[]{feedItem, new Long(groupId), new Long(itemId), new Byte(posted ? (byte) 1 : 0),
                                    new Byte(restore ? (byte) 1 : 0), new Integer(position), new Integer(itemCount),
                                    new Byte(refreshing ? (byte) 1 : 0), comment}, this, patchRedirect, false, 6037,
                            new Class[]{FeedItem.class, Long.TYPE, Long.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE,
                                    Integer.TYPE, Boolean.TYPE, CommentItem.class}, Void.TYPE);
            return;
        }
        commentAdapter.onPause();
        currentItem = feedItem.essay;
        commentManager.onCommentPosted(currentItem, posted, groupId, itemId, comment);
        // Raising the counter makes any selection still waiting in setSelectedPosition skip
        // itself.
        newCommentCount += 1;
        // Clears the long-press row so a menu action left over from the previous post does
        // nothing.
        selectedPosition = -1;
        footerHolder.hide();
        commentManager.setLoading(refreshing);
        // Phony items skip loading, matching the guard in onScroll.
        if (!commentManager.getSpipeItem().isPhony()) {
            commentManager.updateCommentAt(commentManager.getPosition(), useFlatList);
        }
        // The header is bound before it receives the adapter, and the adapter learns the new post
        // last.
        pagerHolder.bind(feedItem, restore, position, itemCount);
        pagerHolder.setAdapter(commentAdapter);
        commentAdapter.bindEssay(feedItem.essay);
    }

    /**
     * Ends the page's visible period. It pauses the header, stops the adapter if it follows the
     * lifecycle, logs comment_show when armed, refreshes the adapter and disarms the log.
     */
    @Override
    public void unbind() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6038, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6038, new Class[0], Void.TYPE);
            return;
        }
        pagerHolder.pause();
        if ((commentAdapter instanceof LifecycleListener)) {
            ((LifecycleListener) commentAdapter).onStop();
        }
        // The show event is logged at most once per visible period: setUserVisible(true) arms it and
        // this method always disarms it, even when nothing was logged.
        if (pendingShowLog) {
            try {
                if (logExtras == null) {
                    logExtras = new JSONObject();
                }
                // If put throws, the extras are dropped and the event below is logged with null
                // extras.
                logExtras.put("is_showed_ad", commentAdapter.hasMore() ? 1 : 0);
            } catch (Exception ex) {
                logExtras = null;
            }
            // Example: 0 header rows and 12 comments logs -1 and 12; 3 and 0 logs 3 and -1; when
            // both are zero nothing is logged.
            int hcount = commentAdapter.getHeaderCount();
            int ccount = commentAdapter.getCommentCount();
            if ((hcount > 0) || (ccount > 0)) {
                if (hcount <= 0) {
                    hcount = -1;
                }
                if (ccount <= 0) {
                    ccount = -1;
                }
                EventHelper.logEventWithExtra(context, "detail", "comment_show", hcount, ccount, logExtras);
            }
        }
        commentAdapter.notifyDataChanged();
        pendingShowLog = false;
    }

    /**
     * Reports the visibility change to the adapter and to EssayStatsManager, stores it and
     * refreshes the header state. Becoming visible arms the comment_show log, and becoming hidden
     * leaves that to unbind.
     */
    @Override
    public void setUserVisible(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : 0)}, this, patchRedirect, false, 6039,
                new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : 0)}, this, patchRedirect, false, 6039,
                    new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        commentAdapter.setHasMore(visible);
        EssayStatsManager.getInstance().onItemVisibilityChanged(context, currentItem, categoryName, visible);
        // Stored before refreshPagerState, which only calls the host while visible is true.
        this.visible = visible;
        refreshPagerState();
        if (visible) {
            pendingShowLog = true;
        }
    }

    /**
     * Delegates to the controller, so it needs the controller the constructor created.
     */
    @Override
    public SpipeItem getSpipeItem() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6040, new Class[0], SpipeItem.class)) {
            return (SpipeItem) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6040,
                    new Class[0], SpipeItem.class);
        }
        return commentManager.getSpipeItem();
    }

    /**
     * Inserts a comment into this page and scrolls to it. This happens only when its key matches
     * the current item's key; otherwise, and for a null comment or key, nothing happens.
     */
    @Override
    public void scrollToComment(CommentItem comment) {
        if (PatchProxy.isSupport(new Object[]{comment}, this, patchRedirect, false, 6041,
                new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment}, this, patchRedirect, false, 6041,
                    new Class[]{CommentItem.class}, Void.TYPE);
            return;
        }
        if ((comment == null) || (comment.key == null)) {
            return;
        }
        String curKey = this.commentManager.getSpipeItem().getItemKey();
        if (comment.key.equals(curKey)) {
            String listName;
            // Position 0 without flat mode binds the list named mFList; every other case binds
            // mList.
            if ((this.commentManager.getPosition() == 0) && (!this.useFlatList)) {
                listName = "mFList";
            } else {
                listName = "mList";
            }
            // The comment goes to the front of the main comment list before the adapter is rebound
            // from that list.
            this.commentManager.getCommentSettings().items.add(0, comment);
            this.commentManager.bindAdapter(this.commentAdapter, listName, this.useFlatList);
            this.footerHolder.hide();
            // The post's comment count grows by one, and the new count is what the adapter's
            // removeComment receives.
            currentItem.mCommentCount = (1 + currentItem.mCommentCount);
            this.commentAdapter.removeComment(currentItem.mCommentCount);
            if ((this.commentAdapter instanceof BaseAdapter)) {
                ((BaseAdapter) this.commentAdapter).notifyDataSetChanged();
            }
            // Example: one header view at position 0 gives list row 2. At another position with
            // three secondary items and no tertiary ones it gives 1 + 4 + 1 = 6.
            int selectPos = listView.getHeaderViewsCount();
            if (commentManager.getPosition() == 0) {
                ++selectPos;
            } else {
                // each non-empty section also has a title row
                if (!commentManager.getSecondaryConfig().items.isEmpty()) {
                    selectPos += commentManager.getSecondaryConfig().items.size() + 1;
                }
                if (!commentManager.getTertiaryConfig().items.isEmpty()) {
                    selectPos += commentManager.getTertiaryConfig().items.size() + 1;
                }
                selectPos += 1;
            }
            // The selection itself is applied after a delay, see setSelectedPosition.
            setSelectedPosition(selectPos);
            if (commentHost != null) {
                commentHost.onUserClicked(currentItem);
            }
        }
    }

    @Override
    public int indexOfComment(CommentItem comment) {
        // -1 is the answer for a null comment, a key from another item or an id found in no list.
        int commentPos = -1;
        if (PatchProxy.isSupport(new Object[]{comment}, this, patchRedirect, false, 6042,
                new Class[]{CommentItem.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{comment}, this, patchRedirect, false, 6042,
                    new Class[]{CommentItem.class}, Integer.TYPE)).intValue();
        }
        if ((comment == null) || (comment.key == null)) {
            return commentPos;
        }
        // Only comments of the item the controller holds can have a row here.
        String key = commentManager.getSpipeItem().getItemKey();
        if (!comment.key.equals(key)) {
            return commentPos;
        }

        long id = comment.mId;
        // The walk counts one title row plus one row per item for each non-empty section, in
        // secondary, tertiary, main order, and the first match wins if an id appears more than
        // once. Example: one header view, two secondary items and a match as the first tertiary
        // item gives 1 + 1 + 2 + 1 + 1 - 1 = 5, the zero-based row of that item.
        commentPos = listView.getHeaderViewsCount() - 1;
        // each non-empty section starts with a title row
        if (!commentManager.getSecondaryConfig().items.isEmpty()) {
            ++commentPos;
            for (CommentItem item : commentManager.getSecondaryConfig().items) {
                ++commentPos;
                if (item != null && item.mId == id) {
                    return commentPos;
                }
            }
        }
        if (!commentManager.getTertiaryConfig().items.isEmpty()) {
            ++commentPos;
            for (CommentItem item : commentManager.getTertiaryConfig().items) {
                ++commentPos;
                if (item != null && item.mId == id) {
                    return commentPos;
                }
            }
        }
        // The main list is searched last, so an id that is also in a secondary or tertiary list
        // returns its earlier row.
        if (!commentManager.getCommentSettings().items.isEmpty()) {
            ++commentPos;
            for (CommentItem item : commentManager.getCommentSettings().items) {
                ++commentPos;
                if (item != null && item.mId == id) {
                    return commentPos;
                }
            }
        }
        return -1;
    }

    /**
     * Finds the stored comment object whose id matches the given comment. It searches the
     * secondary, tertiary and main lists in that order and returns the first match. Null comes
     * back for a null comment or key, a key from another item, or no match.
     */
    @Override
    public CommentItem resolveComment(CommentItem comment) {
        CommentItem commentItem = null;
        if (PatchProxy.isSupport(new Object[]{comment}, this, patchRedirect, false, 6043,
                new Class[]{CommentItem.class}, CommentItem.class)) {
            return (CommentItem) PatchProxy
                    .accessDispatch(new Object[]{comment}, this, patchRedirect, false, 6043,
                            new Class[]{CommentItem.class}, CommentItem.class);
        }
        if ((comment == null) || (comment.key == null)) {
            return commentItem;
        }
        String key = commentManager.getSpipeItem().getItemKey();
        if (!comment.key.equals(key)) {
            return commentItem;
        }

        long id = comment.mId;
        if (!commentManager.getSecondaryConfig().items.isEmpty()) {
            for (CommentItem item : commentManager.getSecondaryConfig().items) {
                if (item != null && item.mId == id) {
                    return item;
                }
            }
        }
        if (!commentManager.getTertiaryConfig().items.isEmpty()) {
            for (CommentItem item : commentManager.getTertiaryConfig().items) {
                if (item != null && item.mId == id) {
                    return item;
                }
            }
        }
        if (!commentManager.getCommentSettings().items.isEmpty()) {
            for (CommentItem item : commentManager.getCommentSettings().items) {
                if (item != null && item.mId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Uses the host activity's custom toast when there is one, else the plain toast helper.
     */
    void showToast(int resId) {
        if (PatchProxy
                .isSupport(new Object[]{new Integer(resId)}, this, patchRedirect, false, 6045, new Class[]{Integer.TYPE},
                        Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, patchRedirect, false, 6045,
                    new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (hostActivity != null) {
            hostActivity.showCustomToast(0, resId);
        } else {
            UIUtils.displayToast(context, resId);
        }
    }

    /**
     * Opens the long-press dialog for the comment at an adapter row. The row is stored in
     * selectedPosition for the dialog's delete and reply buttons, the buttons are filled per
     * ownership, and the header's video is stopped. Rows outside the adapter, or a non-BaseAdapter
     * adapter, open nothing.
     */
    private void showLongPressMenu(int commentPos) {
        if (PatchProxy
                .isSupport(new Object[]{new Integer(commentPos)}, this, patchRedirect, false, 6046,
                        new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(commentPos)}, this, patchRedirect, false, 6046,
                    new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if ((commentAdapter instanceof BaseAdapter)) {
            if ((commentPos < 0) || (commentPos >= ((BaseAdapter) commentAdapter).getCount())) {
                return;
            }
            // The row is recorded before the null check, so a row without a comment still replaces
            // the previous selection.
            selectedPosition = commentPos;
            final CommentItem item = commentAdapter.getComment(commentPos);
            if (item == null) {
                return;
            }
            EventHelper.logEventSimple(context, "xiangping", "long_press");
            if (null == longPressMenu) {
                longPressMenu = ServiceLocator.getService(CommentModuleService.class)
                        .createDialog(context, 0);
            }
            // Ownership compares the signed-in user id with the comment's author id, and it
            // decides which buttons are offered.
            boolean isOwner = AccountManager.getInstance().getUserId() == item.mUserId;
            // Only the author gets a delete action, and only other users get a report action; the
            // other slot is null.
            View.OnClickListener deleteListener =
                    isOwner ? new View.OnClickListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 5948,
                                    new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 5948,
                                        new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            longPressMenu.dismiss();
                            EventHelper.logEventSimple(context, "xiangping", "long_press_delete");
                            deleteComment();
                        }
                    } : null;
            View.OnClickListener mReportListener = isOwner ? null : new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 5942,
                            new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 5942,
                                new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    longPressMenu.dismiss();
                    ServiceLocator.getService(CommentModuleService.class).getCommentView()
                            .reportComment(DetailCommentController.this.context, item);
                    EventHelper
                            .logEvent(DetailCommentController.this.context, "comment_report", "long_press_click",
                                    item.mId, 0L);
                }
            };
            // Picks the event name logged when the reply button is used.
            boolean replyToSelf = isOwner;
            // Buttons go in as content text, delete, reply and report, and the same dialog
            // instance is refilled on every long press.
            longPressMenu.setButtons(item.mContent, deleteListener, new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 5949,
                            new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 5949,
                                new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    longPressMenu.dismiss();
                    replyToComment();
                    EventHelper.logEventSimple(DetailCommentController.this.context, "xiangping",
                            replyToSelf ? "long_press_reply_myself" : "long_press_reply_others");
                }
            }, mReportListener);
            // A dialog already on screen is refilled but not shown or logged again.
            if (!longPressMenu.isShowing()) {
                longPressMenu.show();
                EventHelper.logEvent(context, "comment_report", "long_press_show", item.mId, 0L);
            }
            refreshPager();
        }
    }

    /**
     * Stops the header's video; the long-press menu calls it once the dialog is set up.
     */
    private void refreshPager() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6047, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6047, new Class[0], Void.TYPE);
            return;
        }
        pagerHolder.stopVideo();
    }

    /**
     * Hands the adapter, the long-pressed row, the footer and the event listener to the
     * controller's initWithAdapter. The row must still be inside the adapter and a post must be
     * bound. With no network only a toast is shown.
     */
    private void deleteComment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6048, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6048, new Class[0], Void.TYPE);
            return;
        }
        if (((commentAdapter instanceof BaseAdapter)) && (currentItem != null) && (selectedPosition >= 0) &&
                (selectedPosition < ((BaseAdapter) commentAdapter).getCount())) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showToast(R.string.network_unavailable);
                return;
            }
            commentManager.initWithAdapter(commentAdapter, selectedPosition, context, footerHolder, commentHost);
        }
    }

    /**
     * Opens the comment page for the header's post, focused on the long-pressed comment's id. It
     * uses the same row and network checks as deleteComment and does nothing when that row holds
     * no comment.
     */
    private void replyToComment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6049, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6049, new Class[0], Void.TYPE);
            return;
        }
        if (((commentAdapter instanceof BaseAdapter)) && (currentItem != null) && (selectedPosition >= 0) &&
                (selectedPosition < ((BaseAdapter) commentAdapter).getCount())) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showToast(R.string.network_unavailable);
                return;
            }
            CommentItem mItem = commentAdapter.getComment(selectedPosition);
            if (mItem != null) {
                ServiceLocator.getService(CommentModuleService.class)
                        .openComments(context, pagerHolder.getEssay(), mItem.mId, null, true, false);
            }
        }
    }

    /**
     * Called from both scroll callbacks and setUserVisible. Pages loaded by id that are neither
     * feed nor video pages report onDetailLoaded to a visible host each time. Feed and video pages
     * instead tell the header whether it has scrolled off the top and send the two alpha values to
     * the host.
     */
    public void refreshPagerState() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6050, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6050, new Class[0], Void.TYPE);
            return;
        }
        if ((detailConfig.loadById) && (!isFeedPage) && (!isVideoPage) &&
                ((context instanceof DetailViewCallback)) && (visible)) {
            ((DetailViewCallback) context).onDetailLoaded();
        }
        if ((isFeedPage) || (isVideoPage)) {
            // A first visible position of 1 or more means the header row is scrolled out of view.
            pagerHolder.onScroll(listView.getFirstVisiblePosition() >= 1, visible);
            if ((context instanceof DetailViewCallback) && (visible)) {
                ((DetailViewCallback) context).onPageScrolled2((Essay) currentItem, getContentAlpha(), getOverlayAlpha());
            }
        }
    }

    /**
     * Selects a list row after 300 ms. The header video is in full-screen mode until then, and the
     * delayed call is skipped when bindEssay ran in between. Feed pages with a tall video are then
     * nudged down by the title bar height, plus the status bar on KitKat and later.
     */
    @Override
    public void setSelectedPosition(final int selectedPos) {
        if (PatchProxy.isSupport(new Object[]{new Integer(selectedPos)}, this, patchRedirect, false, 6051,
                new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(selectedPos)}, this, patchRedirect, false, 6051,
                    new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Ties the pending selection to the current binding.
        pendingSelection = newCommentCount;
        pagerHolder.getVideoHolder().setFullScreen(true);
        listView.postDelayed(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5941, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5941, new Class[0], Void.TYPE);
                    return;
                }
                // skip the selection if another essay was bound in the meantime
                if (pendingSelection == newCommentCount) {
                    pendingSelection = -1;
                    listView.setSelection(selectedPos);
                }
                // Full-screen mode ends even when the selection was skipped.
                pagerHolder.getVideoHolder().setFullScreen(false);
                IVideoPlayControlService vs =
                        ServiceLocator.getService(IVideoPlayControlService.class);
                // Only video pages with a row below the header hide the video player container.
                if ((vs != null) && (selectedPos > 0) && (isVideoPage)) {
                    vs.setContainerVisibility(View.INVISIBLE);
                }
            }
        }, 300L);
        if (isFeedPage &&
                (VideoHelper.isTallVideo(context, (Essay) currentItem))) {
            // Runs at 380 ms, after the 300 ms selection above.
            listView.postDelayed(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5974, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5974, new Class[0],
                                Void.TYPE);
                        return;
                    }
                    int distance;
                    // Example: a status bar of 72 px and a title bar of 144 px make the list
                    // scroll by -216 px over 10 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        distance = (int) (StatusBarUtils.getStatusBarHeight(context)
                                + context.getResources().getDimension(R.dimen.title_bar_height));
                    } else {
                        distance = (int) context.getResources().getDimension(R.dimen.title_bar_height);
                    }
                    listView.smoothScrollBy(-distance, 10);
                }
            }, 380L);
        }
    }

    public CommentListAdapter getCommentAdapter() {
        return commentAdapter;
    }

    /**
     * Sets the digg count and marks the user's digg on every comment with that id in all three
     * lists, then refreshes the adapter. An id or count of -1 changes nothing.
     */
    public void updateDiggCount(long commentId, int diggCount) {
        if (PatchProxy.isSupport(new Object[]{new Long(commentId), new Integer(diggCount)}, this, patchRedirect, false,
                6052, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(commentId), new Integer(diggCount)}, this, patchRedirect,
                    false, 6052, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (((commentAdapter instanceof BaseAdapter)) && (commentId != -1L) && (diggCount != -1)) {
            Iterator iterator = commentManager.getSecondaryConfig().items.iterator();
            while (iterator.hasNext()) {
                CommentItem secondaryItem = (CommentItem) iterator.next();
                // Unlike indexOfComment, a duplicated id is updated in every place it appears, not
                // just the first.
                if (secondaryItem.mId == commentId) {
                    secondaryItem.mDiggCount = diggCount;
                    secondaryItem.mUserDigg = true;
                }
            }
            iterator = commentManager.getTertiaryConfig().items.iterator();
            while (iterator.hasNext()) {
                CommentItem tertiaryItem = (CommentItem) iterator.next();
                if (tertiaryItem.mId == commentId) {
                    tertiaryItem.mDiggCount = diggCount;
                    tertiaryItem.mUserDigg = true;
                }
            }
            iterator = commentManager.getCommentSettings().items.iterator();
            while (iterator.hasNext()) {
                CommentItem commentItem = (CommentItem) iterator.next();
                if (commentItem.mId == commentId) {
                    commentItem.mDiggCount = diggCount;
                    commentItem.mUserDigg = true;
                }
            }
            ((BaseAdapter) commentAdapter).notifyDataSetChanged();
        }
    }

    /**
     * Overlay alpha for feed pages with a tall video while the header is the first visible row;
     * every other case gives 1. The value is 0.5 while the cover's bottom is at or below the
     * screen bottom. It rises linearly to 1 across the last scrollState pixels and stays 1 above
     * them.
     */
    public float getOverlayAlpha() {
        float alpha;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6053, new Class[0], Float.TYPE)) {
            return ((Float) PatchProxy
                    .accessDispatch(new Object[0], this, patchRedirect, false, 6053, new Class[0], Float.TYPE))
                    .floatValue();
        }
        alpha = 1.0F;
        if ((!isFeedPage) || (!VideoHelper.isTallVideo(context, (Essay) currentItem))) {
            return alpha;
        }
        if (listView.getFirstVisiblePosition() >= 1) {
            return 1.0F;
        }
        int progress = pagerHolder.getVideoHolder().getCoverBottomOnScreen();
        int scrollState = 0;
        if ((context instanceof DetailViewCallback)) {
            scrollState = ((DetailViewCallback) context).getScrollState();
        }
        int screenHeight = UIUtils.getScreenHeight(context);

        // Example: screen height 1920 and scrollState 200 with the cover bottom at 1820 gives 0.5
        // + 0.5 * 100 / 200 = 0.75.
        if (progress >= screenHeight) {
            return 0.5F;
        }
        // With scrollState 0 this test matches only values the check above already returned for,
        // so the division never sees zero.
        if (progress >= screenHeight - scrollState) {
            return 0.5F + 0.5F * (screenHeight - progress) / scrollState;
        }
        return 1.0F;
    }

    /**
     * Content alpha for feed pages with a tall video while the header row is visible; every other
     * case gives 1. The cover bottom is taken as a fraction of the cover height plus one, which
     * also covers a zero height. That fraction is mapped so 0.67 gives 1 and 1.0 gives 0, and the
     * result is clamped to the range 0 to 1.
     */
    @Override
    public float getContentAlpha() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6054, new Class[0], Float.TYPE)) {
            return ((Float) PatchProxy
                    .accessDispatch(new Object[0], this, patchRedirect, false, 6054, new Class[0], Float.TYPE)).floatValue();
        }
        float mItemPageAlpha = 1.0F;
        if ((!isFeedPage) || (!VideoHelper.isTallVideo(context, (Essay) currentItem))) {
            return mItemPageAlpha;
        }
        if (listView.getFirstVisiblePosition() >= 1) {
            return 1.0F;
        }
        // Example: cover height 999 and bottom 835 give a ratio of 0.835 and an alpha of 1 - 0.165
        // / 0.33 = 0.5.
        mItemPageAlpha =
                1.0F - (pagerHolder.getVideoHolder().getCoverBottomOnScreen() * 1.0F / (1 + pagerHolder.getVideoHolder()
                        .getCoverHeight()) - 0.67F) / 0.32999998F;
        if (mItemPageAlpha > 1.0F) {
            mItemPageAlpha = 1.0F;
        } else if (!(mItemPageAlpha > 0.0F)) {
            mItemPageAlpha = 0.0F;
        }
        return mItemPageAlpha;
    }

    /**
     * Values below 0.5 pass through unchanged. Values from 0.5 to 1 map linearly onto 0.6 to 1, so
     * 0.75 becomes 0.8 and 0.5 becomes 0.6.
     */
    public static float remapAlpha(float alpha) {
        if (alpha < 0.5F) {
            return alpha;
        }
        return 0.6F + 0.39999998F * ((alpha - 0.5F) / 0.5F);
    }

    /** The comment rows' impression tracking follows the page's attachment to the pager. */
    @Override
    public void onAttachStateChanged(boolean attachedToWindow) {
        // Adapters that do not implement LifecycleListener are not told about attach changes.
        if (commentAdapter instanceof LifecycleListener) {
            if (attachedToWindow) {
                ((LifecycleListener) commentAdapter).onStart();
            } else {
                ((LifecycleListener) commentAdapter).onStop();
            }
        }
    }

    /** A GIF page's picture runs through the page's player. */
    @Override
    public void startImageAnimation() {
        // Pages whose item is not a GIF essay leave the player alone.
        if ((currentItem instanceof Essay) && ((Essay) currentItem).mIsGif) {
            pagerHolder.startVideo();
        }
    }

    @Override
    public void stopImageAnimation() {
        if ((currentItem instanceof Essay) && ((Essay) currentItem).mIsGif) {
            pagerHolder.stopVideo();
        }
    }

    @Override
    public void playVideo() {
        pagerHolder.startVideo();
    }

    @Override
    public void pauseVideo() {
        pagerHolder.stopVideo();
    }

    @Override
    public void releaseVideo() {
        // Stops the header's video holder directly, and only when the header has one.
        if (pagerHolder.getVideoHolder() != null) {
            pagerHolder.getVideoHolder().stopVideo();
        }
    }

    /** The page's post when it is an ad, else null. */
    @Override
    public EssayAd getEssayAd() {
        return (currentItem instanceof EssayAd) ? (EssayAd) currentItem : null;
    }

    @Override
    public LoadStateView getFeedView() {
        return footerHolder;
    }

    @Override
    public CommentEventListener getEventListener() {
        return commentHost;
    }

    @Override
    public CommentListAdapter getAdapter() {
        return commentAdapter;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    /**
     * Reports the scrollEnabled flag, which setRefreshing and the footer's retry set; it is not
     * computed from the comment lists.
     */
    @Override
    public boolean hasComments() {
        return scrollEnabled;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        scrollEnabled = refreshing;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setInteractive(boolean isFlatList) {
        useFlatList = isFlatList;
    }

    /**
     * The comment footer's load-state view. A retry copies the flat-list mode into scrollEnabled
     * and reloads the controller's current section.
     */
    private class FooterViewHolder extends LoadStateView {
        public static ChangeQuickRedirect patchRedirect;

        public FooterViewHolder(View list) {
            super(list);
        }

        @Override
        public void onRetry() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5943, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5943, new Class[0], Void.TYPE);
                return;
            }
            scrollEnabled = useFlatList;
            commentManager.updateCommentAt(commentManager.getPosition(), useFlatList);
        }
    }
}
