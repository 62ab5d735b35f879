/*
 * Turns a list of feed items into list rows and keeps track of which item each row holder shows.
 * setItems keeps its own copy in items and hands it to the base list adapter, which asks buildRows
 * for each item's rows. Every row is wrapped in BoundRow, so a successful bind records the holder
 * against its item in boundItems. updateBottomShare, findCommentBoxView and findItemView all read
 * that map. The list and page callbacks walk the list's attached children through
 * forVisibleHolders and call whichever holder interface each child's tag implements. bindListView
 * must come first for findItemView, findCommentBoxView and the callbacks that use the stored list;
 * before it they return null or do nothing.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.essay.base.feed.adapter.multipart.MultipartFeedManager;
import com.ss.android.essay.base.feed.data.EssayEssence;
import com.ss.android.essay.base.feed.ui.FeedListFragment;
import com.ss.android.essay.base.feed.ui.TipsPanel;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.listener.FeedListener;
import com.ss.android.essay.baseview.feed.adapter.HolderLifecycle;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.contract.Attachable;
import com.ss.android.essay.baseview.feed.contract.FeedItemListener;
import com.ss.android.essay.baseview.feed.contract.Resumable;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.essay.base.share.essay.EssayActionController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The adapter of the feed lists (EssayBaseFragment and its channel, mixed and comment lists).
 * Each item becomes rows: an essay its header, its text, its media (picture, pictures, video),
 * its essence entry and its bottom bar; an ad one ad row. The list fragment is the host of the
 * rows (detail, comments, share, dislike, follow, delete). The adapter keeps which holder shows
 * which item, so the list can find an item's views, and passes the list's life (attach, pause,
 * resume, recycle) on to the holders that take it. The category name, statistics string, mix
 * type and dislike listener the lists pass are not read by any row.
 */
public class MultiPartFeedAdapter extends FeedListFragment.FeedListAdapter implements UploadTaskPolicy {

    /**
     * Number of view types reported by getLayoutTypeCount; it stays the same whatever rows
     * buildRows makes.
     */
    static final int LAYOUT_TYPE_COUNT = 24;

    private final Context context;
    private final boolean inDetail;
    private final TipsPanel host;
    private final boolean showTime;
    private final int titleBarHeight;
    private final String eventSource;
    private final boolean showDislike;
    private final boolean enableCommentBox;
    private final CommentController commentController;
    /**
     * Screen width less 12 dp on each side, in pixels, passed to the content and bottom bar parts;
     * for example, 1080 px at density 3 gives 1080 - 72 = 1008.
     */
    private final int largeWidth;

    private int source;
    private int categoryId;
    private FeedItemCallback preLoader;
    /**
     * Read only when an ad row is built: the ad part gets its negation, so an ad built while this
     * is true gets false.
     */
    private boolean loading;
    private boolean selectMode;
    private AbsListView listView;
    /**
     * The adapter's own copy of the feed; buildRows takes each row's position from its index here,
     * so an item not in it gets -1.
     */
    private final List<FeedItem> items = new ArrayList<FeedItem>();
    /** Which item each holder shows, as of its last bind. */
    private final Map<RecyclerView.ViewHolder, FeedItem> boundItems = new WeakHashMap<RecyclerView.ViewHolder, FeedItem>();

    /**
     * Same as the full constructor with the comment box off and no dislike listener.
     */
    public MultiPartFeedAdapter(Context context, boolean inDetail, TipsPanel host, int source, String categoryName,
                                boolean showTime, int titleBarHeight, String eventSource, String actionStatistics,
                                boolean showDislike, int mixType) {
        this(context, inDetail, host, source, categoryName, showTime, titleBarHeight, eventSource, actionStatistics,
                showDislike, mixType, false, null);
    }

    public MultiPartFeedAdapter(Context context, boolean inDetail, TipsPanel host, int source, String categoryName,
                                boolean showTime, int titleBarHeight, String eventSource, String actionStatistics,
                                boolean showDislike, int mixType, boolean enableCommentBox) {
        this(context, inDetail, host, source, categoryName, showTime, titleBarHeight, eventSource, actionStatistics,
                showDislike, mixType, enableCommentBox, null);
    }

    public MultiPartFeedAdapter(Context context, boolean inDetail, TipsPanel host, int source, String categoryName,
                                boolean showTime, int titleBarHeight, String eventSource, String actionStatistics,
                                boolean showDislike, int mixType, boolean enableCommentBox,
                                FeedListener dislikeListener) {
        super(context);
        this.context = context;
        this.inDetail = inDetail;
        this.host = host;
        this.source = source;
        this.showTime = showTime;
        this.titleBarHeight = titleBarHeight;
        this.eventSource = eventSource;
        this.showDislike = showDislike;
        this.enableCommentBox = enableCommentBox;
        // Without an Activity there is no comment controller, and bottom bars are then built with
        // null.
        this.commentController = context instanceof android.app.Activity
                ? new EssayActionController((android.app.Activity) context, host) : null;
        this.largeWidth = (int) (UIUtils.getScreenWidth(context) - 2 * UIUtils.dip2Px(context, 12f));
        // Registers this adapter with the MultipartFeedManager singleton from within the
        // constructor.
        MultipartFeedManager.getInstance().register(this);
    }

    public Context getContext() {
        return context;
    }

    public void setPreLoader(FeedItemCallback preLoader) {
        this.preLoader = preLoader;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    // ---- rows ----

    @Override
    public List<Row> buildRows(FeedItem item) {
        List<Row> rows = new ArrayList<Row>();
        // A null item, or one without an essay, yields no rows at all.
        if (item == null || item.essay == null) {
            return rows;
        }
        // Linear search; for an item not in items the position is -1, and that -1 goes to every
        // part built below.
        int position = items.indexOf(item);
        // An item counts as an ad by either signal, its feed type or its essay's own flag, and
        // then gets one row and nothing else.
        if (item.type == FeedItem.TYPE_AD || item.essay.isAd()) {
            rows.add(new BoundRow(new AdPart(item, host, 0, null, null, null, new AdPosition(position), !loading), item));
            return rows;
        }
        // Rows are added in screen order: header, text, optional media, optional essence entry,
        // optional hot comments, bottom bar. The header's dislike action needs both showDislike
        // and the item allowing it.
        rows.add(new BoundRow(new HeaderPart(item, eventSource, null, showTime, position, host,
                showDislike && item.canDislike(), position, true, this, false), item));
        rows.add(new BoundRow(new ContentPart(item, ContentPart.TYPE_TEXT, position, host, preLoader, null,
                eventSource, source, categoryId, largeWidth), item));
        // Zero means the essay has no media and gets no media row; the same ContentPart class
        // serves both text and media, chosen by type.
        int media = ContentPart.mediaTypeOf(item.essay);
        if (media != 0) {
            rows.add(new BoundRow(new ContentPart(item, media, position, host, preLoader, null,
                    eventSource, source, categoryId, largeWidth), item));
        }
        if (item.essay instanceof EssayEssence) {
            rows.add(new BoundRow(new EssencePart(item, null), item));
        }
        if (HotCommentPart.hasComments(item)) {
            rows.add(new BoundRow(new HotCommentPart(item, host, eventSource), item));
        }
        // The bottom bar's flag is the inverse of inDetail.
        rows.add(new BoundRow(new BottomBarPart(item, commentController, host, eventSource, !inDetail,
                largeWidth, preLoader, titleBarHeight), item));
        return rows;
    }

    @Override
    public int getLayoutTypeCount() {
        return LAYOUT_TYPE_COUNT;
    }

    /** A row that remembers which item its holder was last bound to. */
    private final class BoundRow implements Row {
        private final Row row;
        private final FeedItem item;

        BoundRow(Row row, FeedItem item) {
            this.row = row;
            this.item = item;
        }

        @Override
        public int getViewType() {
            return row.getViewType();
        }

        @Override
        public android.util.Pair<View, ? extends RecyclerView.ViewHolder> createView(Context context,
                android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
            return row.createView(context, inflater, parent);
        }

        @Override
        public boolean bindView(Object holder) {
            // The part binds first, and only a bind it accepts is recorded. A part that refuses
            // the holder, such as HotCommentPart for an item without comments, leaves that
            // holder's earlier mapping in place.
            boolean bound = row.bindView(holder);
            if (bound && holder instanceof RecyclerView.ViewHolder) {
                boundItems.put((RecyclerView.ViewHolder) holder, item);
                // onBindData runs after the mapping is stored, so a holder reacting to it can
                // already be found by its item.
                if (holder instanceof HolderLifecycle) {
                    ((HolderLifecycle) holder).onBindData();
                }
            }
            return bound;
        }

        @Override
        public Class<? extends RecyclerView.ViewHolder> getHolderClass() {
            return row.getHolderClass();
        }
    }

    /** The place of an ad in the list, which its holder reports. */
    private static final class AdPosition implements FeedActionHandler {
        /**
         * May be -1 when the ad item was not in items at build time.
         */
        private final int position;

        AdPosition(int position) {
            this.position = position;
        }

        @Override
        public int getBindOption() {
            return position;
        }
    }

    // ---- items ----

    @Override
    public void setItems(List<FeedItem> itemList) {
        // items is refilled before clearItems and addItems run, and a null list leaves the adapter
        // empty.
        items.clear();
        if (itemList != null) {
            items.addAll(itemList);
        }
        clearItems();
        addItems(items);
    }

    /** Puts a new item (a post just published) at the top of the list. */
    public void insertItem(FeedItem item) {
        // Null items and items already listed (matched by equals) are ignored.
        if (item == null || items.contains(item)) {
            return;
        }
        items.add(0, item);
        // setItems clears items before copying from its argument, so it gets a fresh copy; passing
        // items itself would empty the list.
        setItems(new ArrayList<FeedItem>(items));
        notifyDataSetChanged();
    }

    /** A comment was posted on the post with this group id: its bar shows the new count. */
    public void onCommentAdded(long groupId) {
        // Only the first item with that group id is counted, and the loop stops there; an unknown
        // id changes nothing.
        for (FeedItem item : items) {
            if (item != null && item.essay != null && item.essay.mGroupId == groupId) {
                item.essay.mCommentCount++;
                notifyDataSetChanged();
                return;
            }
        }
    }

    /** Shows or hides the share strip of the item's bottom bar. */
    public void updateBottomShare(FeedItem item, boolean show) {
        // Matches by identity; every bound BottomShareBar holder for the item is updated,
        // including one no longer on screen.
        for (Map.Entry<RecyclerView.ViewHolder, FeedItem> e : boundItems.entrySet()) {
            if (e.getValue() == item && e.getKey() instanceof BottomShareBar) {
                ((BottomShareBar) e.getKey()).updateData(item, show);
            }
        }
    }

    /** The view under which the item's comment box shows: its bottom bar, if it is on screen. */
    public View findCommentBoxView(FeedItem item) {
        for (Map.Entry<RecyclerView.ViewHolder, FeedItem> e : boundItems.entrySet()) {
            // A holder still mapped to the item may have been scrolled off and detached, so only
            // one whose view's parent is the list counts.
            if (e.getValue() == item && e.getKey() instanceof BottomShareBar && isOnScreen(e.getKey().itemView)) {
                return e.getKey().itemView;
            }
        }
        return null;
    }

    /** Opens the item's comments from its comment box (its detail, at the comments). */
    public void showCommentBox(FeedItem item) {
        // The flag is set on the item before the detail opens; with the comment box disabled, or a
        // null item, nothing happens.
        if (enableCommentBox && item != null) {
            item.commentBoxShown = true;
            host.openDetail(item, true);
        }
    }

    /** The first of the item's rows on screen (its header, when shown), or null. */
    public View findItemView(FeedItem item) {
        if (listView == null || item == null) {
            return null;
        }
        // Children are scanned top down and each child's tag is looked up in boundItems, so the
        // topmost attached row of the item is returned.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof RecyclerView.ViewHolder && boundItems.get(tag) == item) {
                return child;
            }
        }
        return null;
    }

    private boolean isOnScreen(View view) {
        return listView != null && view != null && view.getParent() == listView;
    }

    @Override
    public int getPositionOf(FeedItem item, int position) {
        // An item not found in items falls back to the caller's position; a negative group offset
        // is reported as 0.
        int index = items.indexOf(item);
        int row = getGroupOffset(index >= 0 ? index : position);
        return row >= 0 ? row : 0;
    }

    @Override
    public FeedItem getItemForList(ListView listView) {
        if (listView == null) {
            return null;
        }
        // First visible row minus the list's header rows, clamped to 0 while a header is still on
        // screen, then resolved to the item that starts at that row.
        int row = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        return getDataItem(getItemStartPosition(Math.max(row, 0)));
    }

    // ---- the list's life, passed on to the holders ----

    @Override
    public void bindListView(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    @Override
    public void onListScrolled(AbsListView view, int scrollState, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        // Runs on every scroll callback, so while the list moves preLoader.onRetry can run many
        // times; nothing happens when idle or without a preloader.
        if (preLoader != null && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            preLoader.onRetry();
        }
    }

    @Override
    public void onListScrollState(AbsListView view, int scrollState) {
        // Only the idle state is acted on: on-screen holders that implement FeedItemListener get
        // onStart.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            forVisibleHolders(view, STARTED);
        }
    }

    @Override
    public void onListAttached(AbsListView view) {
        forVisibleHolders(view, ATTACHED);
    }

    @Override
    public void onListDetached(AbsListView view) {
        forVisibleHolders(view, DETACHED);
    }

    @Override
    public void onListPaused(AbsListView view) {
        forVisibleHolders(view, STOPPED);
    }

    @Override
    public void onListDestroyed(AbsListView view) {
        // Holders are detached before the map is emptied, so no later lookup finds them.
        forVisibleHolders(view, DETACHED);
        boundItems.clear();
    }

    @Override
    public void onAdapterResume() {
        // Uses the list stored by bindListView, not a passed one; before bindListView this does
        // nothing.
        forVisibleHolders(listView, RESUMED);
    }

    @Override
    public void onAdapterDestroy() {
        // Only stops on-screen holders; it neither detaches them nor clears boundItems.
        forVisibleHolders(listView, STOPPED);
    }

    @Override
    public void onChildRecycled(View view) {
        // The holder is the view's tag; a null view or a tag that is not a holder is ignored.
        // onRecycle comes before onDetach, and a holder gets whichever of the two it implements.
        Object tag = view != null ? view.getTag() : null;
        if (tag instanceof HolderLifecycle) {
            ((HolderLifecycle) tag).onRecycle();
        }
        if (tag instanceof Attachable) {
            ((Attachable) tag).onDetach();
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // A view moved to the scrap heap is handled exactly as a recycled one.
        onChildRecycled(view);
    }

    @Override
    public void onResume() {
        // The page callbacks map onto the list callbacks: resume to resumed, pause to paused
        // (stop), destroy to destroyed (detach and clear).
        onAdapterResume();
    }

    @Override
    public void onPause() {
        onListPaused(listView);
    }

    @Override
    public void onDestroy() {
        onListDestroyed(listView);
    }

    /**
     * Event codes for forVisibleHolders; each picks the holder call it triggers.
     */
    private static final int ATTACHED = 0;
    private static final int DETACHED = 1;
    private static final int STARTED = 2;
    private static final int STOPPED = 3;
    private static final int RESUMED = 4;

    private void forVisibleHolders(AbsListView view, int what) {
        if (view == null) {
            return;
        }
        // Only children currently attached to the list are reached; each child's tag gets at most
        // one call, and a tag lacking the matching interface is skipped.
        for (int i = 0; i < view.getChildCount(); i++) {
            Object tag = view.getChildAt(i).getTag();
            if (what == ATTACHED && tag instanceof Attachable) {
                ((Attachable) tag).onAttach();
            } else if (what == DETACHED && tag instanceof Attachable) {
                ((Attachable) tag).onDetach();
            } else if (what == STARTED && tag instanceof FeedItemListener) {
                ((FeedItemListener) tag).onStart();
            } else if (what == STOPPED && tag instanceof FeedItemListener) {
                ((FeedItemListener) tag).onStop();
            } else if (what == RESUMED && tag instanceof Resumable) {
                ((Resumable) tag).onResume();
            }
        }
    }
}
