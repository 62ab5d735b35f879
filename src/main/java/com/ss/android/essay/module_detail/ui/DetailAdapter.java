/*
 * Turns each position of a DetailDataManager into a pager page for the detail screen.
 * getItemViewType maps item.type and the essay's video and gif flags to a page kind, and getView
 * builds that page: an ad, live, login or essay page. getView also asks the data manager for more
 * items near the end of the list and sets each page's top padding. Each essay page carries a
 * DetailCommentController as its view tag. The lookup methods scan getActiveViews and match tags
 * by identity to find the page showing a given item. The lifecycle callbacks start and stop the
 * shared image loader, pause and resume video on the current page, and record visibility stats.
 * firstLoad, pendingId and comment are one-shot values that only the first essay page bind uses.
 */
package com.ss.android.essay.module_detail.ui;

import com.ss.android.essay.baseview.feed.view.FeedRecyclerItem;
import com.ss.android.essay.baseview.feed.view.FeedVoteView;
import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.LifecycleListener;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.EmptyMarker;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.holder.Releasable;
import com.ss.android.essay.baseview.feed.adapter.FeedPagerAdapter;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.media.VideoHelper;
import com.ss.android.essay.mi_comment.CommentListAdapter;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_detail.contract.DetailDataSource;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_detail.R;
import com.ss.android.essay.module_detail.comment.DetailCommentController;
import com.ss.android.essay.module_detail.comment.EssayViewHolder;
import com.ss.android.essay.module_detail.helper.DialogHelper;
import com.ss.android.essay.module_detail.helper.EventHelper;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.data.CommentItem;

import de.greenrobot.event.EventBus;

/**
 * Pages are plain Views, and the holder object that drives each page is stored as the view's tag.
 * Every lookup, recycle and release step in this class relies on that tag.
 */
public class DetailAdapter extends FeedPagerAdapter implements LifecycleListener {
    /**
     * Each method first asks PatchProxy whether a patch has been registered for its method number.
     * If one has, the call goes through PatchProxy.accessDispatch and the method's own body does
     * not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "DetailAdapter";
    protected final Activity activity;
    protected final LayoutInflater inflater;
    /**
     * Source of items, indexes such as currentIndex and selectedIndex, list id, and load-more
     * state; all page content comes from here.
     */
    private DetailDataManager feed;
    /**
     * Detail data from DetailNavigator. It gives the ad style at construction and receives comment
     * stats in dispatchCommentUpdate.
     */
    private DetailDataSource tracker;
    /**
     * Made once in the constructor and passed to every ad and essay holder; this class never
     * acquires or releases it.
     */
    private PowerManager.WakeLock wakeLock = null;
    private ColorFilter colorFilter;
    /**
     * Set by setPendingId and applied to a holder only during the first essay bind, while
     * firstLoad is still true.
     */
    private long pendingId;
    private CommentController cellListener;
    private FeedAdapterHost adCallback;
    private int screenWidth;
    protected CommentItem comment;
    /**
     * The default of 2 is replaced in the constructor by tracker.getPosition() before any page is
     * built.
     */
    private int adStyle = 2;
    protected boolean commentEnabled = false;
    /**
     * True until the first essay page is bound; createDetailView clears it, so pendingId,
     * startPlayPos and comment only reach that first bind.
     */
    boolean firstLoad = true;
    private ImageLoadOptions imageManager;
    protected boolean destroyed = false;
    /**
     * Read from the launching intent's "mix_type" extra; stays 0 when the intent has no extras.
     * Passed to the live cell binder.
     */
    private int mixType;
    /**
     * Read from the "mix_event" extra; null when the intent has no extras. Passed to essay holders
     * and to visibility stats.
     */
    private String mixEvent;
    /**
     * Cache handed to the image fetcher; onDestroy clears it right after releasing the fetcher.
     */
    private ImageCache helper;

    public DetailAdapter(Activity act, DetailDataManager adapter, boolean commentEnable, CommentController listener,
            FeedAdapterHost callback, int cellModel) {
        activity = act;
        inflater = LayoutInflater.from(act);
        commentEnabled = commentEnable;
        feed = adapter;
        // The detail data is read once here, so later changes to the navigator's data do not reach
        // this adapter.
        tracker = DetailNavigator.getInstance().getDetailData();
        adStyle = tracker.getPosition();

        wakeLock = createWakeLock(act);

        cellListener = listener;
        adCallback = callback;

        // getExtras() returns null when the intent carries no extras; the guard then leaves
        // mixType at 0 and mixEvent at null.
        Bundle extras = act.getIntent().getExtras();
        if (extras != null) {
            mixType = extras.getInt("mix_type");
            mixEvent = extras.getString("mix_event");
        }
        // Width in pixels at construction time, passed to every ad and essay holder for layout.
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        helper = new ImageCache();
        imageManager = DetailNavigator.getInstance().getViewFactory().createImageFetcher(act, helper, 10, 10, 5, 100, 100, -1);
        // This one loader is shared by every ad holder, every detail holder and every comment
        // adapter. onStart starts it, onStop stops it, and onDestroy releases it.
        imageManager.setPreloadEnabled(true);
        // Stored for createDetailView, which passes it into every new DetailCommentController.
        cellMode = cellModel;
    }

    /**
     * When true, getItemPosition returns POSITION_NONE for every page, so the pager rebuilds all
     * pages on the next notifyDataSetChanged.
     */
    private boolean refreshAll;

    public void setRefreshAll(boolean all) {
        refreshAll = all;
    }

    @Override
    public int getCount() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 5798, new Class[]{}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 5798, new Class[]{}, Integer.TYPE)).intValue();
        } else {
            // The page count is the data manager's count and includes ad, live and login items,
            // not just essays.
            return feed.getItemCount();
        }
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType only returns values 1 to 6, which fit inside this declared count.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5799, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5799, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        } else {
            // Maps a data item to a page kind. Example: an item with type 1 and mIsVideo true
            // gives 4; with only mIsGif true it gives 5; with neither flag it gives 1. Video is
            // checked first, so an essay with both flags counts as video.
            FeedItem item = feed.getItem(position);
            if (item != null) {
                switch (item.type) {
                case 1:
                    final Essay entity = item.essay;
                    if (entity.mIsVideo) {
                        return 4;
                    } else if (entity.mIsGif) {
                        return 5;
                    } else {
                        return 1;
                    }
                // Item type 5 is an ad page, 1001 the login page, and 8 a live page.
                case 5:
                    return 2;
                case 1001:
                    return 3;
                case 8:
                    return 6;
                }
            }
            // A null item or any unlisted type falls back to kind 1, so getView builds a plain
            // essay page for it.
            return 1;
        }

    }

    /**
     * Tells the pager whether a page survives a data change: POSITION_NONE makes it destroy and
     * rebuild the page, POSITION_UNCHANGED keeps it.
     */
    @Override
    public int getItemPosition(Object object) {
        if (PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 5800, new Class[]{Object.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{object}, this, changeQuickRedirect, false, 5800, new Class[]{Object.class}, Integer.TYPE)).intValue();
        } else {
            // In the comment list, pages whose item is no longer in the data set are dropped
            if (52 == feed.listId && object instanceof View) {
                Object tag = ((View) object).getTag();
                if (tag instanceof DetailCommentController) {
                    final DetailCommentController controller = (DetailCommentController) tag;
                    SpipeItem item = controller.getSpipeItem();
                    boolean available = false;
                    // Linear scan over the whole data set for each page checked, comparing item
                    // keys with equals rather than by identity.
                    for (int i = 0; i < feed.getItemCount(); i++) {
                        FeedItem data = feed.getItem(i);
                        if (data != null && data.key.equals(item.getItemKey())) {
                            available = true;
                        }
                    }
                    if (!available) {
                        if (Logger.debug()) {
                            Logger.d(TAG, "getItemPosition return POSITION_NONE");
                        }
                        return POSITION_NONE;
                    }
                }
            }
            // With no match found above, or outside list 52, the refreshAll flag alone decides
            // whether the page is rebuilt.
            return refreshAll ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View ret;
        if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, container}, this, changeQuickRedirect, false, 5801, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            ret = (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, container}, this, changeQuickRedirect, false, 5801, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        } else {
            // Paged loading applies only when items are not loaded by id. Example: with 10 items,
            // position 8 gives 8 + 2 >= 10 and calls loadMore, while position 7 does not. Every
            // getView call inside the last two positions asks again.
            if (!feed.loadById) {
                if (position + 2 >= feed.getItemCount()) {
                    feed.loadMore();
                }
            }

            int type = getItemViewType(position);

            // Kinds 1, 4 and 5 (plain, video and gif essays) all fall to the default case and
            // share createDetailView.
            switch (type) {
            case 2:
                ret = createAdView(position, convertView, container);
                break;
            case 6:
                ret = createLiveView(position, convertView, container);
                break;
            case 3:
                ret = createLoginView(convertView, container);
                break;
            default:
                ret = createDetailView(position, convertView, container);
                break;
            }
            // Padding is set after the page is built, so it overrides any top padding from the
            // inflated layout; a null item leaves the view as it is.
            FeedItem item = feed.getItem(position);
            if (item != null) {
                boolean showDetail = DialogHelper.canShowDetail(item, feed.fromFeedIndex);
                applyTopPadding(item, ret, showDetail);
            }
        }
        return ret;
    }

    /**
     * Builds a screen-bright wake lock that, with ON_AFTER_RELEASE, keeps the screen on a little
     * longer after release. It is only created here and handed to holders.
     */
    public PowerManager.WakeLock createWakeLock(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 5802, new Class[]{Context.class}, PowerManager.WakeLock.class)) {
            return (PowerManager.WakeLock) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 5802, new Class[]{Context.class}, PowerManager.WakeLock.class);
        } else {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
        }
    }

    public Essay getEssay(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5803, new Class[]{Integer.TYPE}, Essay.class)) {
            return (Essay) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5803, new Class[]{Integer.TYPE}, Essay.class);
        } else {
            // Returns null both for a missing item and for an item without an essay.
            FeedItem item = feed.getItem(position);
            return item == null ? null : item.essay;
        }
    }

    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    public void setComment(CommentItem comment) {
        this.comment = comment;
    }

    public void setPendingId(long id) {
        pendingId = id;
    }

    /**
     * Finds the essay page now showing item by scanning active views and comparing the holder's
     * currentItem by identity, not by key. Returns null for a null item or when no active page
     * matches.
     */
    public DetailCommentController findDetailHolder(SpipeItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 5804, new Class[]{SpipeItem.class}, DetailCommentController.class)) {
            return (DetailCommentController) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 5804, new Class[]{SpipeItem.class}, DetailCommentController.class);
        } else {
            if (item != null) {
                Iterable<View> active = getActiveViews();
                for (View view : active) {
                    Object tag = view.getTag();
                    if (tag instanceof DetailCommentController) {
                        DetailCommentController output = (DetailCommentController) tag;
                        if (output.currentItem == item) {
                            return output;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Same identity scan as findDetailHolder, but for tags that implement FeedAdapterListener,
     * matched through getSpipeItem().
     */
    public FeedAdapterListener findCellHolder(SpipeItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 5805, new Class[]{SpipeItem.class}, FeedAdapterListener.class)) {
            return (FeedAdapterListener) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 5805, new Class[]{SpipeItem.class}, FeedAdapterListener.class);
        } else {
            if (item != null) {
                Iterable<View> active = getActiveViews();
                for (View view : active) {
                    Object tag = view.getTag();
                    if (tag instanceof FeedAdapterListener) {
                        FeedAdapterListener output = (FeedAdapterListener) tag;
                        if (output.getSpipeItem() == item) {
                            return output;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * The login page has no per-item data, so the position is not needed and a reused view is
     * returned without rebinding.
     */
    public View createLoginView(View convertView, ViewGroup container) {

        if (PatchProxy.isSupport(new Object[]{convertView, container}, this, changeQuickRedirect, false, 5806, new Class[]{View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{convertView, container}, this, changeQuickRedirect, false, 5806, new Class[]{View.class, ViewGroup.class}, View.class);
        } else {
            // A recycled view is reused only if its tag is a FeedRecyclerItem. Any other view is
            // thrown away and a new one is inflated.
            if (convertView == null || !(convertView.getTag() instanceof FeedRecyclerItem)) {
                convertView = inflater.inflate(R.layout.pager_login_item, container, false);
                // The tag marks the view as a login page so it can be recognised when recycled.
                convertView.setTag(DetailNavigator.getInstance().getViewFactory().createRecyclerItem(activity, convertView));
            }
            return convertView;
        }
    }

    /**
     * Live pages are built entirely by the LiveFeedBridge service, tagged "detail_cell". When no
     * such service is registered, convertView is returned as it came in.
     */
    public View createLiveView(int position, View convertView, ViewGroup container) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, container}, this, changeQuickRedirect, false, 5807, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, container}, this, changeQuickRedirect, false, 5807, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        } else {
            FeedItem item = feed.getItem(position);
            LiveFeedBridge service = ServiceLocator.get(LiveFeedBridge.class);
            return service != null ? service.bindCellView(activity,convertView, container, item, mixType, "detail_cell") : convertView;
        }
    }

    /**
     * Builds an ad page, reusing convertView only when its tag is a FeedVoteView; any other view
     * is replaced by a newly inflated ad layout.
     */
    public View createAdView(int position, View convertView, ViewGroup container) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, container}, this, changeQuickRedirect, false, 5808, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, container}, this, changeQuickRedirect, false, 5808, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        } else {
            FeedItem item = feed.getItem(position);
            if (convertView == null || !(convertView.getTag() instanceof FeedVoteView)) {
                convertView = inflater.inflate(R.layout.pager_ad_item, container, false);
                // The holder is created once per inflated view with the shared loader and wake
                // lock; it is marked user-visible straight away.
                final FeedVoteView ret = DetailNavigator.getInstance().getViewFactory().createVoteView(activity, convertView, null, screenWidth, colorFilter, wakeLock, imageManager, false, 1);
                ret.setUserVisible(true);
                convertView.setTag(ret);
            }

            ((FeedVoteView) convertView.getTag()).bind(item, adStyle, feed.fromFeedIndex);

            return convertView;
        }
    }

    /**
     * Builds or reuses an essay page and binds it to the item at position. A null item returns
     * convertView untouched, with no holder and no binding.
     */
    public View createDetailView(final int position, View convertView, ViewGroup container) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, container}, this, changeQuickRedirect, false, 5809, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, container}, this, changeQuickRedirect, false, 5809, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        } else {
            final FeedItem item = feed.getItem(position);

            if (item != null) {
                if (convertView == null || !(convertView.getTag() instanceof DetailCommentController)) {
                    convertView = inflater.inflate(R.layout.essay_detail_list, container, false);
                    // The holder is given a comment adapter already bound to this position's
                    // essay. The video and gif flags are fixed here from this first item, even if
                    // the view is later reused for another kind of essay.
                    final DetailCommentController holder = new DetailCommentController(activity, convertView, createCommentAdapter(position, imageManager), adCallback, cellListener, imageManager,
                            screenWidth, "detail", colorFilter, false, wakeLock, adStyle, item.essay.mIsVideo, item.essay.mIsGif, feed.getListId(), cellMode, mixEvent, feed);
                    convertView.setTag(holder);
                } else {
                    final DetailCommentController holder = (DetailCommentController) convertView.getTag();
                    // On reuse, the existing comment adapter is pointed at the new essay instead
                    // of creating a new one.
                    holder.getCommentAdapter().bindSpipeItem(getEssay(position));
                    // Scroll the reused comment list back to the top
                    holder.listView.postDelayed(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 5695, new Class[]{}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 5695, new Class[]{}, Void.TYPE);
                            } else {
                                // The delayed action can run after onDestroy, so it does
                                // nothing once the adapter is destroyed.
                                if (!destroyed) {
                                    holder.listView.setSelection(0);
                                    holder.listView.scrollTo(0, 0);
                                }
                            }
                        }
                    }, 20);

                }

                // After either branch the tag is always a DetailCommentController, so this cast is
                // safe for both paths.
                final DetailCommentController holder = (DetailCommentController) convertView.getTag();
                if (firstLoad) {
                    holder.setItemId(pendingId);
                }

                boolean selected = feed.isSelected(position);
                // The list animates only on the very first bind, and only when comments are
                // enabled.
                boolean animateList = firstLoad && commentEnabled;

                holder.setActiveState(selected, animateList);

                // Only the first bind resumes playback from the manager's saved start position;
                // later binds start at 0.
                int startPlayPos = firstLoad ? feed.startPlayPos : 0;
                // A comment set through setComment after the first bind is dropped here, so it
                // never reaches a later page.
                if (!firstLoad) {
                    comment = null;
                }

                // hasScrolled becomes true the first time currentIndex differs from selectedIndex
                // and never resets. Example: first bind gives updateUI true because of firstLoad;
                // a second bind with both indexes equal gives false; once the user has moved to
                // another page, every later bind gives true.
                if (!hasScrolled && (feed.currentIndex != feed.selectedIndex)) {
                    hasScrolled = true;
                }
                boolean updateUI = hasScrolled || firstLoad;
                // Cleared before bindEssay, so any bind triggered from inside bindEssay already
                // sees firstLoad as false.
                firstLoad = false;
                holder.bindEssay(item, getCursorId(), getCursorTime(), animateList, feed.listId == 52, startPlayPos, position, updateUI, comment);
                // The comment is consumed by exactly one bind, the first essay page.
                comment = null;
                if (!feed.loadById) {
                    // When not loading by id, each bound essay is also passed to the manager's
                    // refreshEssay.
                    feed.refreshEssay(item.essay);
                }
            }
            return convertView;
        }
    }

    /**
     * Sets only the top padding and keeps left, right and bottom as they are. Tall videos in
     * detail mode get 0 so they can reach the top edge.
     */
    private void applyTopPadding(final FeedItem item, View anchorView, boolean detail) {
        if (PatchProxy.isSupport(new Object[]{item, anchorView, new Byte(detail ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5810, new Class[]{FeedItem.class, View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, anchorView, new Byte(detail ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5810, new Class[]{FeedItem.class, View.class, Boolean.TYPE}, Void.TYPE);
        } else {
            if (detail && VideoHelper.isTallVideo(activity, item.essay)) {
                anchorView.setPadding(anchorView.getPaddingLeft(), 0, anchorView.getPaddingRight(), anchorView.getPaddingBottom());
            } else {
                int topPadding;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, the top padding is status bar height plus title bar height.
                    // Example: a 72 px status bar and a 144.0 px title bar give 216. Casting to
                    // int drops any fraction.
                    topPadding = (int) (StatusBarUtils.getStatusBarHeight(activity) + activity.getResources().getDimension(R.dimen.title_bar_height));
                } else {
                    // Before KitKat, only the title bar height is used.
                    topPadding = (int) (activity.getResources().getDimension(R.dimen.title_bar_height));
                }
                anchorView.setPadding(anchorView.getPaddingLeft(), topPadding, anchorView.getPaddingRight(), anchorView.getPaddingBottom());
            }
        }
    }

    /**
     * Gets a new comment adapter from the comment module for the essay at position, shares the
     * given image loader with it, and logs an event each time a non-null comment is selected.
     */
    public CommentListAdapter createCommentAdapter(int position, ImageLoadOptions imageManager) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), imageManager}, this, changeQuickRedirect, false, 5811, new Class[]{Integer.TYPE, ImageLoadOptions.class}, CommentListAdapter.class)) {
            return (CommentListAdapter) PatchProxy.accessDispatch(new Object[]{new Integer(position), imageManager}, this, changeQuickRedirect, false, 5811, new Class[]{Integer.TYPE, ImageLoadOptions.class}, CommentListAdapter.class);
        } else {
            // ServiceLocator must have a CommentModuleService registered; the result is used
            // directly with no null check.
            CommentListAdapter ret = ServiceLocator.get(CommentModuleService.class).getCommentManager().getCommentAdapter2(activity, true, null);
            ret.bindSpipeItem(getEssay(position));
            ret.setImageLoader(imageManager);
            ret.setCommentSelectListener(new CommentListAdapter.CommentSelectListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCommentSelected(CommentItem comment) {
                    if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, 5713, new Class[]{CommentItem.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, 5713, new Class[]{CommentItem.class}, Void.TYPE);
                    } else {
                        if (comment != null) {
                            // The event carries the comment's group id; a null comment is ignored.
                            EventHelper.logEvent(activity, "xiangping", "detail_dig_comment", comment.mGroupId, 0);
                        }
                    }

                }
            });
            return ret;
        }

    }

    /**
     * Returns feed.hotCommentId, which bindEssay receives as its cursor id argument.
     */
    public long getCursorId() {
        return feed.hotCommentId;
    }

    /**
     * Returns feed.stickCommentId, which bindEssay receives as its cursor time argument.
     */
    public long getCursorTime() {
        return feed.stickCommentId;
    }

    /**
     * Unbinds essay and ad holders when the pager recycles their page; login and live pages are
     * left as they are.
     */
    @Override
    public void onViewRecycled(View view, int position) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 5812, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 5812, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
        } else {
            Object tag = view.getTag();
            if (tag != null && tag instanceof DetailCommentController) {
                ((DetailCommentController) view.getTag()).unbind();
            }
            if (tag != null && tag instanceof FeedVoteView) {
                ((FeedVoteView) view.getTag()).unbind();
            }
        }
    }

    /**
     * Sends a new comment to every active essay page whose item key equals result.key, then
     * reports the current item's comment count. Nothing happens after onDestroy or when result or
     * its key is null.
     */
    public void dispatchCommentUpdate(CommentItem result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 5813, new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 5813, new Class[]{CommentItem.class}, Void.TYPE);
        } else {
            if (!destroyed && result != null && result.key != null) {
                Iterable<View> views = getActiveViews();
                for (View view : views) {
                    if (view != null) {
                        Object tag = view.getTag();
                        if (tag instanceof DetailCommentController) {
                            DetailCommentController holder = (DetailCommentController) tag;
                            // Holders with no current item are skipped, since there is no key to
                            // compare with.
                            if (holder.currentItem != null) {
                                String key = holder.currentItem.getItemKey();
                                if (result.key.equals(key)) {
                                    holder.scrollToComment(result);
                                }
                            }
                        }
                    }
                }

                // The stat is reported for the current item, not for the page that matched
                // result.key, using the essay's current mCommentCount.
                FeedItem feedItem = feed.getCurrentItem();
                long itemId = feedItem.essay.mItemId;
                tracker.updateEssayStat("user_action:comment", itemId, feedItem.essay.mCommentCount);

            }
        }
    }

    /**
     * Stays true once the current index has moved away from the selected index; see
     * createDetailView.
     */
    private boolean hasScrolled = false;
    /**
     * Last View the pager marked as primary; null until setPrimaryItem first gets a View.
     */
    private View primaryView;
    private int cellMode;

    /**
     * Sets destroyed first, so delayed scroll resets and dispatchCommentUpdate do nothing
     * afterwards. Then it releases the image loader and cache, and releases every active page tag
     * that implements Releasable.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 5826, new Class[]{}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 5826, new Class[]{}, Void.TYPE);
        } else {
            destroyed = true;

            // The cache is cleared only when a loader exists, so the two are torn down together.
            if (imageManager != null) {
                imageManager.release();
                helper.clear();
            }

            Iterable<View> views = getActiveViews();
            if (views != null) {
                for (View view : views) {
                    if (view != null) {
                        Object tag = view.getTag();
                        if (tag instanceof Releasable) {
                            ((Releasable) tag).release();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the current essay page's video and, when the current item is an ad, pauses the ad's
     * video; onResume reverses both.
     */
    public void onPause() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 5814, new Class[]{}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 5814, new Class[]{}, Void.TYPE);
        } else {
            EssayViewHolder holder = getCurrentHolder();
            if (holder != null) {
                holder.stopVideo();
            }

            // The current item is looked up separately because an ad page has no essay holder for
            // getCurrentHolder to find.
            FeedItem item = feed.getItem(feed.currentIndex);
            if (item != null && item.essay instanceof EssayAd) {
                FeedVoteView ret = findAdHolder(item.essay);
                if (ret != null) {
                    ret.pauseVideo();
                }
            }
        }
    }

    /**
     * Mirror of onPause: resumes the current essay page and plays the current ad's video when the
     * current item is an ad.
     */
    public void onResume() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 5816, new Class[]{}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 5816, new Class[]{}, Void.TYPE);
        } else {
            EssayViewHolder holder = getCurrentHolder();
            if (holder != null) {
                holder.resume();
            }

            FeedItem item = feed.getItem(feed.currentIndex);
            if (item != null && item.essay instanceof EssayAd) {
                FeedVoteView ret = findAdHolder(item.essay);
                if (ret != null) {
                    ret.playVideo();
                }
            }
        }
    }

    /**
     * Holder for feed.currentIndex, or null when that page is not active or its item has no essay.
     */
    public EssayViewHolder getCurrentHolder() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 5817, new Class[]{}, EssayViewHolder.class)) {
            return (EssayViewHolder) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 5817, new Class[]{}, EssayViewHolder.class);
        } else {
            return getHolderAt(feed.currentIndex);
        }
    }

    public EssayViewHolder getHolderAt(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5818, new Class[]{Integer.TYPE}, EssayViewHolder.class)) {
            return (EssayViewHolder) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5818, new Class[]{Integer.TYPE}, EssayViewHolder.class);
        } else {
            // Out-of-range positions, including negative ones, give null instead of reaching the
            // data manager.
            if (position >= 0 && position < feed.getItemCount()) {
                FeedItem item = feed.getItem(position);
                return (item == null || item.essay == null) ? null : getHolderByItem(item.essay);
            }
            return null;
        }
    }

    /**
     * Returns the pager holder inside the DetailCommentController showing item, or null when no
     * active page shows it.
     */
    public EssayViewHolder getHolderByItem(SpipeItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 5819, new Class[]{SpipeItem.class}, EssayViewHolder.class)) {
            return (EssayViewHolder) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 5819, new Class[]{SpipeItem.class}, EssayViewHolder.class);
        } else {
            if (item == null) {
                return null;
            } else {
                DetailCommentController holder = findDetailHolder(item);
                return holder != null ? holder.pagerHolder : null;
            }
        }
    }

    /**
     * Copies digg, bury and comment counts from item into its page, if that page is active;
     * otherwise the counts are not shown until the next bind.
     */
    public void updateDigg(SpipeItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 5820, new Class[]{SpipeItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 5820, new Class[]{SpipeItem.class}, Void.TYPE);
        } else {
            EssayViewHolder holder = getHolderByItem(item);
            if (holder != null)
                holder.updateCounts(item.mDiggCount, item.mBuryCount, item.mCommentCount);
        }

    }

    /**
     * Restarts playback at index i: a video or gif essay of item type 1 resumes its pager holder,
     * and an ad plays its video. Indexes out of range or items without an essay are ignored.
     */
    public void releaseCellAt(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 5821, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 5821, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            if (i >= feed.getItemCount() || i < 0) {
                return;
            } else {
                FeedItem item = feed.getItem(i);
                if (item != null && item.essay != null) {
                    Essay e = item.essay;

                    // Looked up for every essay, but used only for video or gif items.
                    DetailCommentController controller = findDetailHolder((SpipeItem) item.essay);
                    if ((e.mIsVideo || e.mIsGif)) {
                        if (controller != null) {
                            if (1 == item.type) controller.pagerHolder.resume();
                        }
                    }
                    if (e instanceof EssayAd) {
                        FeedVoteView ad = findAdHolder(e);
                        if (ad != null) ad.playVideo();
                    }
                }

            }
        }

    }

    /**
     * Finds the active ad page bound to e by comparing getEssayAd() by identity; returns null for
     * anything that is not an EssayAd.
     */
    private FeedVoteView findAdHolder(Essay e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 5822, new Class[]{Essay.class}, FeedVoteView.class)) {
            return (FeedVoteView) PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 5822, new Class[]{Essay.class}, FeedVoteView.class);
        } else {
            if (!(e instanceof EssayAd)) {
                return null;
            } else {
                EssayAd ad = (EssayAd) e;
                Iterable<View> views = getActiveViews();
                for (View v : views) {
                    Object tag = v.getTag();
                    if (tag instanceof FeedVoteView) {
                        FeedVoteView holder = (FeedVoteView) tag;
                        if (holder.getEssayAd() == ad) {
                            return holder;
                        }
                    }
                }
                return null;
            }
        }

    }

    /**
     * Restarts the loader, posts the marker event, and records the current item as visible.
     */
    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 5823, new Class[]{}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 5823, new Class[]{}, Void.TYPE);
        } else {
            // The loader stopped in onStop is restarted here. Each onStart posts one
            // EmptyMarker on the default EventBus.
            imageManager.start();
            EventBus.getDefault().post(new EmptyMarker());
            FeedItem item = feed.getItem(feed.currentIndex);
            if (item != null) {
                // Each call records one visible event for the current item; onPageHide records the
                // matching hidden event.
                EssayStatsManager.getInstance().recordVisibility(activity, item.essay, mixEvent, true);
            }

        }

    }

    /**
     * Records the current item as hidden; onStop calls it, and it can also be called on its own.
     */
    public void onPageHide() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 5824, new Class[]{}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 5824, new Class[]{}, Void.TYPE);
        } else {
            FeedItem item = feed.getItem(feed.currentIndex);
            if (item != null) {
                EssayStatsManager.getInstance().recordVisibility(activity, item.essay, mixEvent, false);
            }

        }

    }

    /**
     * Visibility is recorded as hidden before the loader stops, which pairs with the visible
     * record in onStart.
     */
    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 5825, new Class[]{}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 5825, new Class[]{}, Void.TYPE);
        } else {
            onPageHide();
            imageManager.stop();
        }
    }

    /**
     * Keeps the pager's primary page so getPrimaryView can return it; a non-View object leaves the
     * previous value in place.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 5827, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 5827, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
        } else {
            super.setPrimaryItem(container, position, object);
            if (object instanceof View) primaryView = (View) object;
        }

    }

    /**
     * Returns the last primary page, which may be null or, after data changes, a page no longer
     * shown.
     */
    public View getPrimaryView() {
        return primaryView;
    }

}
