/*
 * Feeds a ListView with comment rows drawn from three lists: pinned (sticky), hot and regular.
 * Around them it places section headers, an optional essay header row and up to two ad rows.
 * getCount, getItemViewType, getComment and getView each recompute the same position boundaries
 * from the list sizes, essayAd, isDirectAd, adItems, adPosition and hasStickyHeader, so a layout
 * rule changed in one must be changed in all four. listMode picks between this sectioned layout
 * (mode 1) and a flatter layout with one header and an inline ad slot. Digg taps update a
 * CommentItem at once and send the action on a CommentActionThread whose replies reach handleMsg
 * through messageHandler. cacheMap, built by onResume, keeps per-sort copies of the lists and ad
 * so the sort toggle can swap orders without reloading.
 */
package com.ss.android.essay.module_comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.Lists;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.LifecycleListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.MedalsViewLayout;
import com.ss.android.essay.baseview.feed.widget.MultiImageGrid;
import com.ss.android.essay.mi_comment.CommentEventListener;
import com.ss.android.essay.mi_comment.CommentListAdapter;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.feed.AdCommentListener;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.essay.module_comment.utils.CommentConfigHelper;
import com.ss.android.essay.module_comment.utils.CommentManager;
import com.ss.android.essay.module_comment.utils.CommentSpannables;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.app.HostActivity;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.activity.BrowserActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.BaseFeedAdapter;
import com.ss.android.sdk.app.CommentActionThread;
import com.ss.android.sdk.app.ImpressionItem;
import com.ss.android.sdk.app.ImpressionListener;
import com.ss.android.sdk.app.ImpressionManager;
import com.ss.android.sdk.app.ImpressionRecorder;
import com.ss.android.sdk.app.RelativeTimeFormatter;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.view.ActionAnimView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements WeakHandler.IHandler so that messageHandler can hand CommentActionThread results to
 * handleMsg. LifecycleListener lets the host's onStart, onStop, onPause, onResume and onDestroy
 * drive impression tracking, the sort cache and the duration log.
 */
public class CommentAdapter extends BaseFeedAdapter implements WeakHandler.IHandler, LifecycleListener, CommentListAdapter {
    /**
     * Passed to every PatchProxy.isSupport check below; each method body after the check runs only
     * when that check returns false, otherwise the call is dispatched through PatchProxy with the
     * same arguments.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receives onCountChanged(position) when the content text or the image grid of a comment row
     * is long-pressed.
     */
    protected CommentListAdapter.CountChangeListener longClickListener;
    /**
     * Set through setFooterVisible; once true, getAdView forces adHighlighted to true on every
     * later ad bind.
     */
    private boolean forceAdShow;
    private ImageLoadOptions imageLoader;
    /**
     * Created in the constructor and handed to the ad player that getAdView builds through the
     * comment module service.
     */
    private PowerManager.WakeLock wakeLock = null;
    private Essay essay;
    private EssayAd essayAd;
    /**
     * The FeedItem wrapping essayAd, or null when bindEssayAd got no ad; getAdView falls back to
     * the first of adItems when this is null.
     */
    private FeedItem adItem;
    /**
     * One holder shared by every ad row; getAdView asks it, through handleAdClick, whether a fresh
     * view must be inflated or the recycled one can be rebound.
     */
    private AdCommentListener adHolder;
    private DiggBar essayHeaderHolder;
    /**
     * Set by notifyDataSetChanged when the adPosition row lies in the visible range, and cleared
     * by getAdView after that row is bound once.
     */
    private boolean adNeedsRefresh;
    /**
     * Passed to adHolder.setRefreshing on each ad bind; written by setHasMore and latched to true
     * by forceAdShow.
     */
    private boolean adHighlighted;
    /**
     * Decides where essayAd sits in mode 1: true puts its row after the hot block, false puts it
     * before the sticky block.
     */
    private boolean isDirectAd;
    /**
     * Row index of the ad taken from adItems, fixed when bindEssayAd runs, or -1 when there is no
     * such ad.
     */
    private int adPosition;
    private List<FeedItem> adItems;
    protected int totalCount;
    private CommentListAdapter.CommentSelectListener commentChangeListener;
    private CommentListAdapter.CommentActionListener replyListener;
    private CommentListAdapter.LoadListener dataLoader;
    private long startTime;
    private long lastLoadTime;
    /**
     * The holder most recently passed to a SortClickListener; its reorderText label is rewritten
     * on each sort toggle and reset in onDestroy.
     */
    private SectionHolder sectionHolder;
    /**
     * Null until onResume runs; afterwards it maps six keys, with "mF" keys for the fresh sort and
     * plain keys for the other, to cached lists and the cached ad.
     */
    private HashMap<String, Object> cacheMap;
    /**
     * True only when the last sort toggle was served from cacheMap; sent to sortListener so the
     * caller can tell whether a reload is still needed.
     */
    private boolean isSortSwitched;
    private CommentListAdapter.StateChangeListener sortListener;
    final int nicknameColor;
    final int timeColor;
    final ColorStateList diggTextColor;
    final int sectionColor;
    protected String cacheKey;
    /**
     * Read from resources; when true the last sticky and last hot rows keep their divider even
     * though a section header follows them.
     */
    protected final boolean showLastHotDivider;
    /**
     * Owned by the adapter: setComments copies into it rather than keeping the caller's list.
     */
    protected List<CommentItem> commentList = new ArrayList();
    protected List<CommentItem> hotCommentList = new ArrayList();
    protected List<CommentItem> stickyCommentList = new ArrayList();
    /** The list view showing these rows; notifyDataSetChanged reads its visible range. */
    java.lang.ref.WeakReference<ListView> listViewRef = new java.lang.ref.WeakReference<ListView>(null);
    /**
     * True after bindEssayAd received an ad and false again after notifyDataChanged; it is what
     * hasMore returns and what getHeaderCount subtracts for.
     */
    private boolean hasAd = false;
    protected LayoutInflater inflater;
    protected BaseAppData commentSettings;
    protected boolean useAnim = false;
    /**
     * When true, mode 1 starts with one essay header row of view type 3, built by
     * getEssayHeaderView.
     */
    protected boolean hasStickyHeader = false;
    protected RelativeTimeFormatter userActionHelper;
    protected final int contentColor;
    protected WeakHandler messageHandler = new WeakHandler(this);
    protected final String sectionTopFormat;
    protected final String stickSectionFormat;
    protected final String diggFormat;
    protected Context context;
    protected CommentEventListener eventListener;
    HostActivity activity;
    /**
     * The comment last dug or buried by diggComment; handleMsg reuses it to resend a digg after a
     * login.
     */
    protected CommentItem currentComment;
    /**
     * In the non-sectioned mode the inline ad is shown only when more than this many regular
     * comments exist, so 6 or more comments are needed.
     */
    private static int hotCommentThreshold = 5;
    /**
     * Row index of the inline ad in the non-sectioned mode, used by getItemViewType and getComment
     * when hasInlineAd is true.
     */
    private static int inlineAdPosition = 6;
    final boolean isInDetail;
    /**
     * Highest position getView has bound since the last notifyDataChanged; getHeaderCount derives
     * its result from it.
     */
    private int maxVisiblePosition = -1;
    /**
     * 1 selects the sectioned layout; any other value selects the flat layout, and 0 additionally
     * wires the sort toggle views in section rows.
     */
    protected int listMode = 1;
    /**
     * Selects which half of cacheMap is read and written, and which label the sort toggle shows.
     */
    private boolean isFreshSort = false;
    protected String sectionFormat;
    SpipeItem groupItem;


    @Override
    public Object getItem(int position) {
        return this.getComment(position);
    }

    public CommentAdapter(Context context, boolean isInDetail, CommentEventListener eventListener) {
        this.isInDetail = isInDetail;
        this.eventListener = eventListener;
        this.context = context;
        // A HostActivity context is kept separately so showMessage can show a toast with an icon;
        // other contexts fall back to a plain toast.
        if (this.context instanceof HostActivity) {
            this.activity = (HostActivity)this.context;
        } else {
            this.activity = null;
        }

        this.commentSettings = BaseAppData.inst();
        this.wakeLock = this.createWakeLock(context);
        this.inflater = LayoutInflater.from(context);
        this.userActionHelper = new RelativeTimeFormatter(context);
        // Colors, formats and the divider flag are read once here, so a change to these resources
        // needs a new adapter to take effect.
        Resources resources = context.getResources();
        this.nicknameColor = resources.getColor(R.color.ss_comment_nickname);
        this.timeColor = resources.getColor(R.color.ss_comment_time);
        this.diggTextColor = resources.getColorStateList(R.color.ss_comment_digg_text);
        this.sectionColor = resources.getColor(R.color.s4);
        this.contentColor = resources.getColor(R.color.ss_comment_content);
        this.diggFormat = resources.getString(R.string.ss_comment_digg_fmt);
        this.sectionFormat = resources.getString(R.string.ss_comment_section_fmt);
        this.sectionTopFormat = resources.getString(R.string.ss_comment_section_top_fmt);
        this.stickSectionFormat = resources.getString(R.string.ss_commnet_section_stick_fmt);
        this.showLastHotDivider = resources.getBoolean(R.bool.comment_adapter2_show_last_hot_cell_divider);
    }

    @Override
    public void setCountChangeListener(CommentListAdapter.CountChangeListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void setCommentActionListener(CommentListAdapter.CommentActionListener listener) {
        this.replyListener = listener;
    }

    @Override
    public void setEventListener(CommentEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void setFooterVisible(boolean visible) {
        this.forceAdShow = visible;
    }

    @Override
    public void bindSpipeItem(SpipeItem item) {
        this.groupItem = item;
    }

    public SpipeItem getGroupItem() {
        return this.groupItem;
    }

    /** The hot comments, shown above the plain ones; the caller's list is shown as it changes. */
    public void setFeaturedComments(List<CommentItem> list) {
        // Unlike setComments, the list passed in is kept rather than copied, so the adapter shows
        // the caller's list as it changes; null becomes a new empty list.
        this.hotCommentList = list != null ? list : new ArrayList<CommentItem>();
    }

    /** The pinned comments, shown first; the caller's list is shown as it changes. */
    public void setPinnedComments(List<CommentItem> list) {
        this.stickyCommentList = list != null ? list : new ArrayList<CommentItem>();
    }

    /** The total the server reported, shown in the section header. */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setListView(ListView listView) {
        this.listViewRef = new java.lang.ref.WeakReference<ListView>(listView);
    }

    @Override
    public void setComments(List<CommentItem> list) {
        // The same PatchProxy guard opens most methods below; only the else branch holds the
        // behaviour described in their comments.
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 6380, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 6380, new Class[]{List.class}, Void.TYPE);
        } else {
            // Null installs a new empty list; otherwise the existing commentList object is cleared
            // and refilled, so references to it held elsewhere see the new rows.
            if (list == null) {
                this.commentList = new ArrayList();
            } else {
                this.commentList.clear();
                this.commentList.addAll(list);
            }

            // The cache for the current sort is written only while it is empty, and never before
            // onResume has created cacheMap, because isCommentCacheEmpty returns false then.
            // Example: after onResume, setComments with [a, b] stores [a, b] under "mList", and a
            // later setComments with [c] leaves the cache at [a, b].
            if (this.isCommentCacheEmpty(this.isFreshSort)) {
                this.setEmptyVisible(this.isFreshSort);
            }

        }
    }

    @Override
    public void removeComment(int count) {
        this.totalCount = count;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    @Override
    public void appendComments(List<CommentItem> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 6381, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 6381, new Class[]{List.class}, Void.TYPE);
        } else {
            // Clears and refills whatever list hotCommentList currently holds, which after
            // setFeaturedComments is the caller's list; null installs a new empty list instead.
            if (list == null) {
                this.hotCommentList = new ArrayList();
            } else {
                this.hotCommentList.clear();
                this.hotCommentList.addAll(list);
            }

            // Same rule as setComments: the hot cache for the current sort is filled only while
            // empty, through saveHotCache.
            if (this.isHotCacheEmpty(this.isFreshSort)) {
                this.saveHotCache(this.isFreshSort);
            }

        }
    }

    @Override
    public void replaceComments(List<CommentItem> list) {
        // Sets the sticky list the same way: null gives a new empty list, otherwise the held list
        // is cleared and refilled. Nothing is cached for sticky rows.
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 6382, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 6382, new Class[]{List.class}, Void.TYPE);
        } else if (list == null) {
            this.stickyCommentList = new ArrayList();
        } else {
            this.stickyCommentList.clear();
            this.stickyCommentList.addAll(list);
        }

    }

    @Override
    public void bindEssayAd(EssayAd ad, List<? extends SpipeItem> list) {
        if (PatchProxy.isSupport(new Object[]{ad, list}, this, changeQuickRedirect, false, 6383, new Class[]{EssayAd.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ad, list}, this, changeQuickRedirect, false, 6383, new Class[]{EssayAd.class, List.class}, Void.TYPE);
        } else {
            // A non-null ad is wrapped in a FeedItem keyed by its group id, and isDirectAd is read
            // from the comment module service's comment view at this moment.
            this.essayAd = ad;
            if (this.essayAd != null) {
                this.isDirectAd = ServiceLocator.getService(CommentModuleService.class).getCommentView().isOffline();
                this.adItem = new FeedItem(String.valueOf(this.essayAd.mGroupId), this.essayAd, null);
                this.hasAd = true;
            } else {
                this.adItem = null;
                this.hasAd = false;
            }

            // The second ad slot is used only when the passed list is non-empty and at least 7
            // regular comments are already loaded. Its position is computed from the current list
            // sizes, so this method should run after the comment lists are set.
            if (!CollectionUtils.isEmpty(list) && this.commentList != null && this.commentList.size() >= 7) {
                this.adPosition = this.computeItemCount();
                this.adItems = new ArrayList();
                Iterator iterator = list.iterator();
                // Only the first element of the list is wrapped, so adItems holds at most one
                // FeedItem.
                if (iterator.hasNext()) {
                    EssayAd ad1 = (EssayAd)iterator.next();
                    FeedItem feedItem = new FeedItem(String.valueOf(ad1.mGroupId), ad1, null);
                    this.adItems.add(feedItem);
                }
            } else {
                this.adPosition = -1;
            }

            // Stores adItem, possibly null, under the ad key for the current sort so
            // restoreFromCache can bring it back.
            this.saveAdRef(this.adItem);
        }
    }

    @Override
    public void setCommentSelectListener(CommentListAdapter.CommentSelectListener listener) {
        this.commentChangeListener = listener;
    }

    /**
     * Counts header, ad and section rows, giving each non-empty list one section row. It counts
     * essayAd wherever it sits and leaves adItems out. Example: no header, an ad, no sticky, 3 hot
     * and 7 regular give 1 + 4 + 8 = 12, so the ad from adItems lands at position 12, after the
     * last regular row.
     */
    private int computeItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6384, new Class[0], Integer.TYPE)) {
            return (Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6384, new Class[0], Integer.TYPE);
        } else {
            int count = 0;
            if (this.hasStickyHeader) {
                ++count;
            }

            if (this.essayAd != null) {
                ++count;
            }

            if (!CollectionUtils.isEmpty(this.stickyCommentList)) {
                count += this.stickyCommentList.size() + 1;
            }

            if (!CollectionUtils.isEmpty(this.hotCommentList)) {
                count += this.hotCommentList.size() + 1;
            }

            if (!CollectionUtils.isEmpty(this.commentList)) {
                count += this.commentList.size() + 1;
            }

            return count;
        }
    }

    @Override
    public void bindEssay(Essay essay) {
        this.essay = essay;
    }

    /**
     * Mode 1 adds one section row for each non-empty list. When all three lists are empty it
     * returns 0, so ads and the header never show without comments. Example: 2 sticky, 3 hot, 10
     * regular, an essayAd and one item in adItems give 3 + 4 + 11 + 1 + 1 = 20.
     */
    @Override
    public int getCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6386, new Class[0], Integer.TYPE)) {
            return (Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6386, new Class[0], Integer.TYPE);
        } else if (this.listMode == 1) {
            int count = 0;
            if (!this.stickyCommentList.isEmpty()) {
                count += this.stickyCommentList.size() + 1;
            }

            if (!this.hotCommentList.isEmpty()) {
                count += this.hotCommentList.size() + 1;
            }

            if (!this.commentList.isEmpty()) {
                count += this.commentList.size() + 1;
            }

            Log.e("CommentAdapter2", "getCount");
            if (count == 0) {
                return 0;
            } else {
                if (this.essayAd != null) {
                    ++count;
                }

                if (!CollectionUtils.isEmpty(this.adItems)) {
                    count += this.adItems.size();
                }

                if (this.hasStickyHeader) {
                    ++count;
                }

                return count;
            }
        } else {
            // The flat mode counts hot and regular rows plus one shared header, and one more row
            // when hasInlineAd would be true. Example: 2 hot and 8 regular with an ad give 10 + 1
            // + 1 = 12.
            int count = 0;
            if (!this.hotCommentList.isEmpty()) {
                count += this.hotCommentList.size();
            }

            if (!this.commentList.isEmpty()) {
                count += this.commentList.size();
            }

            if (count == 0) {
                return 0;
            } else {
                ++count;
                boolean hasAd = this.adItem != null || !CollectionUtils.isEmpty(this.adItems);
                if (hasAd && this.commentList.size() > hotCommentThreshold) {
                    ++count;
                }

                return count;
            }
        }
    }

    /**
     * Four types: comment rows, section rows, ad rows and the essay header; ListView recycles
     * views only within a type.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * The flat mode's inline ad needs an ad source and more than hotCommentThreshold regular
     * comments; getItemViewType and getComment both depend on this single test.
     */
    private boolean hasInlineAd() {
        return (this.adItem != null || !CollectionUtils.isEmpty(this.adItems)) && this.commentList.size() > hotCommentThreshold;
    }

    // View types: 0 comment row, 1 section header, 2 ad, 3 essay header.
    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 6387, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return (Integer)PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 6387, new Class[]{Integer.TYPE}, Integer.TYPE);
        } else if (this.listMode == 1) {
            // Each bound is one past the end of its block. Example without header: an article ad,
            // 2 sticky and 3 hot give headerEnd 0, topAdEnd 1, stickyEnd 4, hotEnd 8 and
            // directAdEnd 8. Position 0 is the ad, 1 and 4 are section rows, 2-3 and 5-7 are
            // comments, and 8 is the regular section row.
            boolean directAd = this.essayAd != null && this.isDirectAd;
            boolean article = this.essayAd != null && !this.isDirectAd;
            boolean hasAdItems = !CollectionUtils.isEmpty(this.adItems);
            int headerEnd = this.hasStickyHeader ? 1 : 0;
            int topAdEnd = article ? headerEnd + 1 : headerEnd;
            int stickyEnd = this.stickyCommentList.isEmpty() ? topAdEnd : topAdEnd + this.stickyCommentList.size() + 1;
            int hotEnd = this.hotCommentList.isEmpty() ? stickyEnd : stickyEnd + this.hotCommentList.size() + 1;
            int directAdEnd = directAd ? hotEnd + 1 : hotEnd;

            if (position < headerEnd) {
                return 3;
            } else if (position < topAdEnd) {
                return 2;
            } else if (position == topAdEnd && !this.stickyCommentList.isEmpty()) {
                return 1;
            } else if (position < stickyEnd) {
                return 0;
            } else if (position == stickyEnd && !this.hotCommentList.isEmpty()) {
                return 1;
            } else if (position < hotEnd) {
                return 0;
            } else if (position < directAdEnd) {
                return 2;
            } else if (position == directAdEnd && !this.commentList.isEmpty()) {
                return 1;
            } else {
                // Past the regular header every row is a comment, except the single adItems row at
                // adPosition.
                return hasAdItems && position == this.adPosition ? 2 : 0;
            }
        } else if (position != 0 || this.commentList.isEmpty() && this.hotCommentList.isEmpty()) {
            // Position inlineAdPosition reports type 2 only while the inline ad is shown there,
            // matching getView, getCount and getComment.
            return position == inlineAdPosition && this.hasInlineAd() ? 2 : 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only comment rows take list clicks; headers, ads and the essay header are disabled, which is
     * why areAllItemsEnabled returns false.
     */
    @Override
    public boolean isEnabled(int position) {
        if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 6388, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return (Boolean)PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 6388, new Class[]{Integer.TYPE}, Boolean.TYPE);
        } else {
            return this.getItemViewType(position) == 0;
        }
    }

    @Override
    public CommentItem getComment(int position) {
        if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 6389, new Class[]{Integer.TYPE}, CommentItem.class)) {
            return (CommentItem)PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 6389, new Class[]{Integer.TYPE}, CommentItem.class);
        } else if (this.listMode == 1) {
            // Recomputes exactly the bounds of getItemViewType; any position that is not a comment
            // row maps to null.
            boolean hasAdItems = !CollectionUtils.isEmpty(this.adItems);
            boolean directAd = this.essayAd != null && this.isDirectAd;
            boolean article = this.essayAd != null && !this.isDirectAd;
            int headerEnd = this.hasStickyHeader ? 1 : 0;
            int topAdEnd = article ? headerEnd + 1 : headerEnd;
            int stickyEnd = this.stickyCommentList.isEmpty() ? topAdEnd : topAdEnd + this.stickyCommentList.size() + 1;
            int hotEnd = this.hotCommentList.isEmpty() ? stickyEnd : stickyEnd + this.hotCommentList.size() + 1;
            int directAdEnd = directAd ? hotEnd + 1 : hotEnd;

            if (position < headerEnd) {
                return null;
            } else if (position < topAdEnd) {
                return null;
            } else if (position == topAdEnd && !this.stickyCommentList.isEmpty()) {
                return null;
            } else if (position < stickyEnd) {
                return this.stickyCommentList.get(position - topAdEnd - 1);
            } else if (position == stickyEnd && !this.hotCommentList.isEmpty()) {
                return null;
            } else if (position < hotEnd) {
                return this.hotCommentList.get(position - stickyEnd - 1);
            } else if (position < directAdEnd) {
                return null;
            } else if (position == directAdEnd && !this.commentList.isEmpty()) {
                return null;
            } else if (hasAdItems && position == this.adPosition) {
                return null;
            } else {
                // Regular rows start one past directAdEnd, skipping their section row, and rows
                // after adPosition shift down by one more. Example: directAdEnd 8 and adPosition
                // 13 map position 9 to index 0 and position 14 to 14 - 8 - 1 - 1 = 4. Indexes out
                // of range give null.
                int offset = position - directAdEnd - 1;
                if (hasAdItems && position > this.adPosition) {
                    --offset;
                }

                return offset < this.commentList.size() && offset >= 0 ? this.commentList.get(offset) : null;
            }
        } else {
            // Outside mode 1 there is one section header at position 0 when any comment exists.
            // Hot rows follow it, then regular rows. When the inline ad is shown, the ad row sits
            // at inlineAdPosition.
            boolean hasHot = this.hotCommentList.isEmpty() ? false : true;
            int hotEnd = 0;
            if (!this.hotCommentList.isEmpty()) {
                hotEnd = 0 + this.hotCommentList.size() + 1;
            }

            boolean hasAd = this.hasInlineAd();
            if (position == 0 && (!this.commentList.isEmpty() || !this.hotCommentList.isEmpty())) {
                return null;
            } else if (position == inlineAdPosition && hasAd) {
                return null;
            } else if (hasHot && position < hotEnd + (hasAd && position > inlineAdPosition ? 1 : 0)) {
                // Hot index is position - 1 to skip the header, or position - 2 past the inline
                // ad. Example: 7 hot with an ad map position 8 to index 6, because hotEnd 8 plus
                // the ad row extends the hot block to 9.
                return this.hotCommentList.get(position - (hasAd && position > inlineAdPosition ? 2 : 1));
            } else {
                int offset;
                // Regular rows follow the hot block, or the header when there are no hot rows, and
                // step back one past the ad. Example: 2 hot and 8 regular with an ad give hotEnd
                // 3, so position 3 maps to index 0 and position 7, past the ad at 6, to 7 - 3 - 1
                // = 3.
                if (hasHot) {
                    offset = position - hotEnd;
                    if (hasAd && position > hotCommentThreshold) {
                        --offset;
                    }
                } else {
                    offset = position - 0 - 1;
                    if (hasAd && position > hotCommentThreshold) {
                        --offset;
                    }
                }

                return offset < this.commentList.size() && offset >= 0 ? this.commentList.get(offset) : null;
            }
        }
    }

    /**
     * Ids are positions, so they change whenever rows are inserted before a given comment.
     */
    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 6390, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View)PatchProxy.accessDispatch(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 6390, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        } else {
            CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
            // Tracks the furthest position ever bound; getHeaderCount reads it and
            // notifyDataChanged resets it to -1.
            if (position > this.maxVisiblePosition) {
                this.maxVisiblePosition = position;
            }

            if (this.listMode == 1) {
                if (this.getItemViewType(position) == 2) {
                    // needsRefresh is true only for the row fed from adItems, which makes
                    // getAdView pick that ad and apply the adNeedsRefresh rule.
                    return this.getAdView(convertView, position == this.adPosition);
                }

                if (this.getItemViewType(position) == 3) {
                    return this.getEssayHeaderView(convertView);
                }
            } else {
                boolean hasAd = this.adItem != null || !CollectionUtils.isEmpty(this.adItems);
                // In the flat mode the ad row is bound only when an ad exists and the regular list
                // exceeds hotCommentThreshold, mirroring hasInlineAd.
                if (hasAd && this.getItemViewType(position) == 2 && this.commentList.size() > hotCommentThreshold) {
                    return this.getAdView(convertView, position == this.adPosition);
                }
            }

            if (this.getItemViewType(position) == 1) {
                return this.getSectionView(position, convertView, parent);
            } else {
                CommentAdapter.CommentHolder holder;
                // A holder is built only for a freshly inflated row. Its listeners are attached
                // once and read holder.comment and holder.position at click time, so rebinding a
                // recycled row only has to update those two fields.
                if (convertView == null) {
                    convertView = this.inflater.inflate(this.getCommentRowLayout(), parent, false);
                    holder = new CommentAdapter.CommentHolder();
                    holder.itemView = convertView;
                    holder.divider = convertView.findViewById(R.id.divider);
                    holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.ss_avatar);
                    holder.activityHat = (SimpleDraweeView)convertView.findViewById(R.id.activity_hat);
                    holder.proIcon = (ImageView)convertView.findViewById(R.id.pro_user_ic);
                    holder.userName = (TextView)convertView.findViewById(R.id.ss_user);
                    holder.verifiedMark = convertView.findViewById(R.id.mark_v);
                    // Badges start hidden on a new row; the bind below shows them per comment.
                    holder.verifiedMark.setVisibility(View.GONE);
                    holder.authorTag = (TextView)convertView.findViewById(R.id.detail_author);
                    holder.authorTag.setVisibility(View.GONE);
                    holder.timeText = (TextView)convertView.findViewById(R.id.comment_time);
                    holder.userContainer = convertView.findViewById(R.id.user_container);
                    holder.diggLayout = convertView.findViewById(R.id.digg_layout);
                    holder.diggCountText = (TextView)convertView.findViewById(R.id.digg_count);
                    holder.contentText = (TextView)convertView.findViewById(R.id.ss_content);
                    holder.hotImage = (ImageView)convertView.findViewById(R.id.hot_comment_image);
                    holder.shareButton = (ImageView)convertView.findViewById(R.id.share_comment);
                    holder.secondCommentsLayout = (LinearLayout)convertView.findViewById(R.id.ll_second_comments);
                    holder.imageGrid = (MultiImageGrid)convertView.findViewById(R.id.grid_images);
                    holder.diggAnim = (ActionAnimView)convertView.findViewById(R.id.digg_anim);
                    holder.medalsLayout = (MedalsViewLayout)convertView.findViewById(R.id.medals_layout);
                    if (holder.diggLayout != null) {
                        holder.diggLayout.setOnClickListener(holder.diggClickListener);
                    }

                    holder.avatar.setOnClickListener(holder.avatarClickListener);
                    holder.userName.setOnClickListener(holder.nameClickListener);
                    holder.userContainer.setOnClickListener(holder.nameClickListener);
                    holder.timeText.setOnClickListener(holder.nameClickListener);
                    holder.shareButton.setOnClickListener(holder.shareClickListener);
                    MarginLayoutParams params = (MarginLayoutParams)holder.imageGrid.getLayoutParams();
                    // The grid gets the screen width minus its own side margins as container
                    // width, plus the padding from resources, when the row is first inflated.
                    holder.imageGrid.setContainerWidth(Resources.getSystem().getDisplayMetrics().widthPixels - params.leftMargin - params.rightMargin, (int)this.context.getResources().getDimension(R.dimen.comment_image_large_padding));
                    holder.imageGrid.setMultiImageItemOnClickListener(holder.imageClickListener);
                    holder.imageGrid.setOnClickListener(holder.replyClickListener);
                    convertView.setOnClickListener(holder.replyClickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (CommentAdapter.CommentHolder)convertView.getTag();
                }

                // shareComment reads this tag as the handled flag of the CommentAction it posts;
                // it is set to true on each bind.
                holder.shareButton.setTag(Boolean.valueOf(true));
                CommentItem comment = this.getComment(position);
                holder.medalsLayout.showCommentMedals(comment, holder.medalsClickListener);
                if (comment != null && !CollectionUtils.isEmpty(comment.mMedalList)) {
                    AppLogHelper.logEvent(this.context, "enter_get", "show");
                }

                // Stored before the null check, so a row with no comment leaves a holder whose
                // listeners see null and do nothing.
                holder.comment = comment;
                holder.position = position;
                // No comment maps to this position; a warning is logged and the rest of the bind
                // is skipped.
                if (comment == null) {
                    Logger.w("CommentAdapter", "exception item is null");
                } else {
                    if (comment.mVerified) {
                        holder.verifiedMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.verifiedMark.setVisibility(View.GONE);
                    }

                    if (this.groupItem instanceof Essay && comment.mUserId == ((Essay)this.groupItem).mUserId) {
                        holder.authorTag.setVisibility(View.VISIBLE);
                    } else {
                        holder.authorTag.setVisibility(View.GONE);
                    }

                    // Names are cut to leave room for badges: 7 characters when both the verified
                    // mark and author tag show, 8 when one shows, no cut otherwise. Example: a
                    // 10-character name with both badges becomes its first 7 characters plus "..".
                    int limit = -1;
                    if (holder.verifiedMark.getVisibility() == View.VISIBLE && holder.authorTag.getVisibility() == View.VISIBLE) {
                        limit = 7;
                    } else if (holder.verifiedMark.getVisibility() == View.VISIBLE || holder.authorTag.getVisibility() == View.VISIBLE) {
                        limit = 8;
                    }

                    String mUserName = comment.mUserName;
                    if (limit > 0 && !TextUtils.isEmpty(mUserName) && mUserName.length() > limit) {
                        mUserName = mUserName.substring(0, limit) + "..";
                    }

                    if (!TextUtils.isEmpty(mUserName)) {
                        holder.userName.setText(mUserName);
                    }

                    holder.proIcon.setVisibility(comment.isProUser? View.VISIBLE:View.GONE);
                    // In listMode 0 the time is always written. In other modes it is hidden unless
                    // the time view exists and CommentManager allows comment times. The publish
                    // time is in seconds, hence the multiplication to milliseconds.
                    if (this.listMode != 0 && (holder.timeText == null || !CommentManager.INSTANCE.isShowCommentTime())) {
                        holder.timeText.setVisibility(View.GONE);
                    } else {
                        holder.timeText.setText(this.userActionHelper.formatTimeAgo(comment.mPushlishTime * 1000L));
                    }

                    holder.diggCountText.setText(String.format(this.diggFormat, new Object[]{Integer.valueOf(comment.mDiggCount)}));
                    if (this.commentSettings.useLeftIconStyle()) {
                        holder.diggCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ss_comment_digg, 0, 0, 0);
                    } else {
                        holder.diggCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ss_comment_digg, 0);
                    }

                    // Once the user has dug the comment, the count text is disabled, so
                    // diggTextColor, a state list, shows its disabled color.
                    holder.diggCountText.setEnabled(!comment.mUserDigg);
                    // The hot image is shown only for comments whose mStatus equals 5.
                    holder.hotImage.setVisibility(comment.mStatus == 5 ? View.VISIBLE : View.GONE);
                    SpannableString spanText = CommentSpannables.buildCommentSpan(this.context, comment, holder.replyClickListener, this.contentColor);
                    // An empty span hides the content view. Otherwise a long-press listener
                    // capturing this position is installed anew on each bind, so a recycled row
                    // reports its current position.
                    if (spanText.length() == 0) {
                        holder.contentText.setVisibility(android.view.View.GONE);
                    } else {
                        holder.contentText.setVisibility(View.VISIBLE);
                        holder.contentText.setText(spanText);
                        if (service != null) {
                            service.getCommentView().applyTextStyle(holder.contentText);
                        }

                        holder.contentText.setOnLongClickListener(new OnLongClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public boolean onLongClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6447, new Class[]{View.class}, Boolean.TYPE)) {
                                    return (Boolean)PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6447, new Class[]{View.class}, Boolean.TYPE);
                                } else {
                                    if (CommentAdapter.this.longClickListener != null) {
                                        CommentAdapter.this.longClickListener.onCountChanged(position);
                                    }

                                    // Returning false leaves the long press unconsumed, so the
                                    // view's normal click handling still applies.
                                    return false;
                                }
                            }
                        });
                    }

                    holder.imageGrid.setOnLongClickListener(new OnLongClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean onLongClick(View v) {
                            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6430, new Class[]{View.class}, Boolean.TYPE)) {
                                return (Boolean)PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6430, new Class[]{View.class}, Boolean.TYPE);
                            } else {
                                if (CommentAdapter.this.longClickListener != null) {
                                    CommentAdapter.this.longClickListener.onCountChanged(position);
                                }

                                return false;
                            }
                        }
                    });
                    // Reply views are rebuilt on each bind because the row is recycled and the
                    // previous comment's replies must not remain.
                    holder.secondCommentsLayout.removeAllViews();
                    CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
                    // The grid style defaults to 2 and comes from CommentConfigHelper only when
                    // the comment module service and its comment view are available.
                    int multiGridStyle = 2;
                    if (commentModuleService != null && commentModuleService.getCommentView() != null) {
                        multiGridStyle = CommentConfigHelper.getConfigLimit();
                    }

                    LinearLayout.LayoutParams params;
                    if (comment.mSecondCommentsCount > 0) {
                        int textColor = this.context.getResources().getColor(R.color.s5);
                        int iconColor = this.context.getResources().getColor(R.color.s1);
                        // Embedding strategy above 0 renders each embedded reply as a small text
                        // row; above 1, replies with images also get a one-column image grid.
                        if (BaseAppData.inst().getEmbedingSubcommentStrategy() > 0) {
                            Iterator iterator = comment.mSecondComments.iterator();

                            while (iterator.hasNext()) {
                                final CommentItem.SecondLevelComment secondComment = (CommentItem.SecondLevelComment)iterator.next();
                                TextView textView = new TextView(this.context);
                                textView.setText(CommentSpannables.buildReplySpan(this.context, secondComment, textColor, iconColor));
                                textView.setTextSize(12.0F);
                                final CommentAdapter.CommentHolder finalHolder = holder;
                                textView.setOnClickListener(new OnClickListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void onClick(View v) {
                                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6443, new Class[]{View.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6443, new Class[]{View.class}, Void.TYPE);
                                        } else {
                                            finalHolder.openReply();
                                            // The last argument records the sort in use: 1 for the
                                            // fresh sort, 2 otherwise.
                                            AppLogHelper.logDurationEvent(CommentAdapter.this.context, "second_comment_detail", "click_comment", comment.mId, CommentAdapter.this.isFreshSort ? 1L : 2L);
                                        }
                                    }
                                });
                                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.bottomMargin = (int)UIUtils.dip2Px(this.context, 5.0F);
                                holder.secondCommentsLayout.addView(textView, params);
                                if (BaseAppData.inst().getEmbedingSubcommentStrategy() > 1 && (!Lists.isEmpty(secondComment.thumbImageInfos) || !Lists.isEmpty(secondComment.largeImageInfos))) {
                                    MultiImageGrid imageGrid = new MultiImageGrid(this.context);
                                    imageGrid.bindImages(secondComment.thumbImageInfos, secondComment.largeImageInfos, null, 1, 1, multiGridStyle);
                                    final CommentAdapter.CommentHolder gridHolder = holder;
                                    imageGrid.setOnClickListener(new OnClickListener() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void onClick(View v) {
                                            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6424, new Class[]{View.class}, Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6424, new Class[]{View.class}, Void.TYPE);
                                            } else {
                                                gridHolder.openReply();
                                                AppLogHelper.logDurationEvent(CommentAdapter.this.context, "second_comment_detail", "click_comment_pic", comment.mId, CommentAdapter.this.isFreshSort ? 1L : 2L);
                                            }
                                        }
                                    });
                                    imageGrid.setMultiImageItemOnClickListener(new MultiImageGrid.OnMultiImageClickListener() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void onItemClick(int index) {
                                            if (PatchProxy.isSupport(new Object[]{index}, this, changeQuickRedirect, false, 6435, new Class[]{Integer.TYPE}, Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[]{index}, this, changeQuickRedirect, false, 6435, new Class[]{Integer.TYPE}, Void.TYPE);
                                            } else {
                                                gridHolder.openReply();
                                                AppLogHelper.logDurationEvent(CommentAdapter.this.context, "second_comment_detail", "click_comment_pic", comment.mId, CommentAdapter.this.isFreshSort ? 1L : 2L);
                                            }
                                        }
                                    });
                                    holder.secondCommentsLayout.addView(imageGrid, params);
                                }
                            }
                        }

                        // A "more replies" row with the total count is added when no replies are
                        // embedded or the total is 3 or more. Example: a count of 2 with 2
                        // embedded replies adds none; a count of 5 adds one.
                        if (comment.mSecondComments.size() <= 0 || comment.mSecondCommentsCount >= 3) {
                            TextView textView = new TextView(this.context);
                            textView.setText(this.context.getResources().getString(R.string.second_comment_count, new Object[]{Integer.valueOf(comment.mSecondCommentsCount)}));
                            textView.setTextColor(textColor);
                            textView.setTextSize(12.0F);
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.second_comments_more, 0);
                            textView.setCompoundDrawablePadding((int)this.context.getResources().getDimension(R.dimen.second_comment_more_margin));
                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            holder.secondCommentsLayout.addView(textView, params);
                            final CommentAdapter.CommentHolder finalHolder = holder;
                            holder.secondCommentsLayout.setOnClickListener(new OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(View v) {
                                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6422, new Class[]{View.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6422, new Class[]{View.class}, Void.TYPE);
                                    } else {
                                        finalHolder.openReply();
                                        AppLogHelper.logDurationEvent(CommentAdapter.this.context, "second_comment_detail", "enter", comment.mId, CommentAdapter.this.isFreshSort ? 1L : 2L);
                                    }
                                }
                            });
                        }

                        holder.secondCommentsLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.secondCommentsLayout.setVisibility(View.GONE);
                    }

                    // Whatever listener was set above, the reply area ends up with the holder's
                    // secondCommentClickListener, which opens the reply view and logs
                    // click_second_comment.
                    holder.secondCommentsLayout.setOnClickListener(holder.secondCommentClickListener);
                    this.applyColors(holder);
                    // Only an article ad counts toward stickyEnd, matching the direct/article
                    // split in getItemViewType.
                    int stickyEnd = (this.essayAd == null || this.isDirectAd ? 0 : 1) + (this.hasStickyHeader ? 1 : 0);
                    if (!this.stickyCommentList.isEmpty()) {
                        stickyEnd += this.stickyCommentList.size() + 1;
                    }

                    int hotEnd = this.hotCommentList.isEmpty() ? stickyEnd : this.hotCommentList.size() + stickyEnd + 1;
                    // The divider is hidden on the last row of the list. It is also hidden on the
                    // last sticky or last hot row, where the next row is a section header, unless
                    // showLastHotDivider is set. INVISIBLE keeps the row height unchanged.
                    // Example: an article ad and 2 sticky give stickyEnd = 1 + 3 = 4, so the row at
                    // position 3 has no divider.
                    boolean showDivider = position + 1 != this.getCount() && (position + 1 != stickyEnd && position + 1 != hotEnd || this.showLastHotDivider);
                    if (holder.divider != null) {
                        holder.divider.setVisibility(showDivider ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
                    }

                    // An empty avatar URL leaves the recycled image in place.
                    if (!StringUtils.isEmpty(comment.mAvatar)) {
                        holder.avatar.setImageURI(Uri.parse(comment.mAvatar));
                    }

                    if (!TextUtils.isEmpty(comment.activityHatUrl)) {
                        holder.activityHat.setImageURI(comment.activityHatUrl);
                        holder.activityHat.setVisibility(android.view.View.VISIBLE);
                    } else {
                        holder.activityHat.setVisibility(android.view.View.GONE);
                    }

                    // The impression is keyed by the comment id, and the hook in
                    // getImpressionListener later reads that comment back from this holder.
                    holder.initImpression(20, String.valueOf(comment.mId));
                    if (this.isImpressionNeeded(position, holder)) {
                        this.recordImpression(holder);
                    }

                    this.onCommentHolderBound(position, convertView, holder);
                    // The image grid shows only when both thumbnail and large image lists are
                    // non-empty; the grid's click opens the large images.
                    if (!Lists.isEmpty(comment.mThumbImageInfos) && !Lists.isEmpty(comment.mLargeImageInfos)) {
                        holder.imageGrid.setVisibility(android.view.View.VISIBLE);
                        holder.imageGrid.bindImages(comment.mThumbImageInfos, comment.mLargeImageInfos, null, 1, 1, multiGridStyle);
                    } else {
                        holder.imageGrid.setVisibility(android.view.View.GONE);
                    }
                }

                return convertView;
            }
        }
    }

    @Override
    public void setImageLoader(ImageLoadOptions imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void onCommentHolderBound(int position, View convertView, CommentAdapter.CommentHolder holder) {
    }

    public void onSectionHolderBound(int position, View convertView, CommentAdapter.SectionHolder holder) {
    }

    /**
     * Picks the ad, inflates or reuses the ad view and binds it through the shared adHolder.
     */
    public View getAdView(View convertView, boolean needsRefresh) {
        if (PatchProxy.isSupport(new Object[]{convertView, needsRefresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6391, new Class[]{View.class, Boolean.TYPE}, View.class)) {
            return (View)PatchProxy.accessDispatch(new Object[]{convertView, needsRefresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6391, new Class[]{View.class, Boolean.TYPE}, View.class);
        } else {
            FeedItem feedItem = this.adItem;
            // The adItems ad is used for the adPosition row in mode 1, or whenever adItem is null;
            // otherwise adItem is used. adItem must be non-null unless adItems has an entry.
            if ((this.listMode == 1 && needsRefresh || feedItem == null) && !CollectionUtils.isEmpty(this.adItems)) {
                feedItem = this.adItems.get(0);
            }

            EssayAd ad = (EssayAd)feedItem.data;
            boolean isIconStyle = ad.mAdDisplayType == EssayAd.TYPE_ICON;
            boolean refresh = true;
            if (this.adHolder != null) {
                // With no holder yet a view is always inflated; afterwards handleAdClick decides,
                // from the recycled view and the ad's style, whether to inflate.
                refresh = this.adHolder.handleAdClick(convertView, ad, isIconStyle);
            }

            if (refresh) {
                // Four layouts exist: small-image or full item, each in a normal detail style and
                // a newer one chosen when mDetailAdStyle is not the normal style.
                int layoutId = isIconStyle ? R.layout.pager_ad_small_image : R.layout.pager_ad_item_detail;
                if (ad.mDetailAdStyle != EssayAd.STYLE_DETAIL_NORMAL) {
                    layoutId = isIconStyle ? R.layout.pager_ad_small_image_new : R.layout.pager_ad_item_detail_new;
                }

                convertView = this.inflater.inflate(layoutId, (ViewGroup)null, false);
                CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
                if (service != null && service.getCommentView() != null) {
                    // The holder is replaced only when the service and its comment view exist, and
                    // the new view is tagged with the current holder.
                    this.adHolder = service.getCommentView().createAudioPlayer(this.context, convertView, this.wakeLock, this.imageLoader, isIconStyle, ad.mDetailAdStyle != EssayAd.STYLE_DETAIL_NORMAL);
                }

                convertView.setTag(this.adHolder);
            }

            // Once forceAdShow is true, adHighlighted stays true for this and all later binds.
            this.adHighlighted = this.forceAdShow || this.adHighlighted;
            this.adHolder.setRefreshing(this.adHighlighted);
            // The second argument is false only when this is the adPosition row and adNeedsRefresh
            // is set, which happens on the first bind after notifyDataSetChanged saw that row on
            // screen.
            this.adHolder.bindEssay(feedItem, !needsRefresh || !this.adNeedsRefresh);
            // The flag is cleared after a single bind of the adPosition row, so only its first
            // rebind after a data change gets the refresh treatment.
            if (needsRefresh) {
                this.adNeedsRefresh = false;
            }
            return convertView;
        }
    }

    public View getEssayHeaderView(View convertView) {
        if (PatchProxy.isSupport(new Object[]{convertView}, this, changeQuickRedirect, false, 6392, new Class[]{View.class}, View.class)) {
            return (View)PatchProxy.accessDispatch(new Object[]{convertView}, this, changeQuickRedirect, false, 6392, new Class[]{View.class}, View.class);
        } else {
            // A recycled view is reused only when tagged with a DiggBar; any other view is dropped
            // and a new header built.
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof DiggBar) {
                    this.essayHeaderHolder = (DiggBar)tag;
                } else {
                    convertView = null;
                }
            }

            if (convertView == null) {
                this.essayHeaderHolder = new DiggBar(this.context);
                convertView = this.essayHeaderHolder.createView();
                convertView.setTag(this.essayHeaderHolder);
            }

            // The essay passed to bindEssay is shown; essayHeaderHolder always points at the last
            // bound header.
            this.essayHeaderHolder.bindEssay(this.essay);
            return convertView;
        }
    }

    public View getSectionView(int position, View convertView, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 6393, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View)PatchProxy.accessDispatch(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 6393, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        } else {
            CommentAdapter.SectionHolder holder = null;
            // Section rows reuse a recycled view only when its tag is a SectionHolder, as getView
            // can pass any row type here.
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof CommentAdapter.SectionHolder) {
                    holder = (CommentAdapter.SectionHolder)tag;
                } else {
                    convertView = null;
                }
            }

            String formatText;
            int count;
            if (convertView == null) {
                convertView = this.inflater.inflate(this.getSectionLayout(), parent, false);
                holder = new CommentAdapter.SectionHolder();
                holder.sectionView = convertView;
                holder.sectionText = (TextView)convertView.findViewById(R.id.section_text);
                // Reorder views are looked up only in listMode 0; in mode 1 their holder fields
                // stay null and only the section text is used.
                if (this.listMode == 0) {
                    holder.reorderImage = (ImageView)convertView.findViewById(R.id.img_reorder);
                    holder.reorderLayout = (ViewGroup)convertView.findViewById(R.id.layout_reorder_style);
                    holder.reorderText = (TextView)convertView.findViewById(R.id.tv_reorder_style);
                    holder.aboveSplitLine = convertView.findViewById(R.id.section_above_split_line);
                    holder.belowSplitLine = convertView.findViewById(R.id.section_below_split_line);
                    holder.reorderText.setText(this.context.getResources().getString(R.string.ss_hot_sort));
                    holder.aboveSplitLine.setVisibility(android.view.View.VISIBLE);
                    holder.belowSplitLine.setVisibility(android.view.View.VISIBLE);
                }

                convertView.setTag(holder);
            }

            if (this.listMode == 1) {
                boolean article = this.essayAd != null && !this.isDirectAd;
                // hotSectionPosition ends as the hot block's section row, after the optional
                // header, the article ad and the sticky block. The sticky section row sits sticky
                // size + 1 rows earlier.
                int hotSectionPosition = this.hasStickyHeader ? 1 : 0;
                if (article) {
                    ++hotSectionPosition;
                }

                if (!this.stickyCommentList.isEmpty()) {
                    hotSectionPosition += this.stickyCommentList.size() + 1;
                }

                // The sticky wording is used for the section that opens the sticky block.
                if (!this.stickyCommentList.isEmpty() && position == hotSectionPosition - this.stickyCommentList.size() - 1) {
                    formatText = this.stickSectionFormat;
                    count = this.stickyCommentList.size();
                } else if (!this.hotCommentList.isEmpty() && position == hotSectionPosition) {
                    formatText = this.sectionTopFormat;
                    count = this.hotCommentList.size();
                } else {
                    // The regular count is totalCount minus hot comments, raised to the loaded
                    // count when that is larger. Example: totalCount 50 with 3 hot shows 47;
                    // totalCount 0 with 10 loaded shows 10.
                    formatText = this.sectionFormat;
                    count = this.totalCount - this.hotCommentList.size();
                    if (count < this.commentList.size()) {
                        count = this.commentList.size();
                    }
                }

                holder.sectionText.setText(String.format(formatText, new Object[]{Integer.valueOf(count)}));
                this.onSectionHolderBound(position, convertView, holder);
            } else {
                // The non-sectioned header shows the sort label and gets a new SortClickListener
                // on each bind; constructing it makes this holder the adapter's sectionHolder.
                if (this.isFreshSort) {
                    holder.reorderText.setText(this.context.getResources().getString(R.string.ss_fresh_sort));
                } else {
                    holder.reorderText.setText(this.context.getResources().getString(R.string.ss_hot_sort));
                }

                holder.reorderLayout.setVisibility(android.view.View.VISIBLE);
                holder.aboveSplitLine.setVisibility(android.view.View.VISIBLE);
                holder.belowSplitLine.setVisibility(android.view.View.VISIBLE);
                holder.reorderLayout.setOnClickListener(new CommentAdapter.SortClickListener(holder));
            }

            return convertView;
        }
    }

    public void applyColors(CommentAdapter.CommentHolder holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 6394, new Class[]{CommentAdapter.CommentHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 6394, new Class[]{CommentAdapter.CommentHolder.class}, Void.TYPE);
        } else {
            holder.userName.setTextColor(this.nicknameColor);
            if (holder.timeText != null) {
                holder.timeText.setTextColor(this.timeColor);
            }

            holder.diggCountText.setTextColor(this.diggTextColor);
            // useDiggBackground returns false here, so rows use the compound-drawable path unless
            // a subclass overrides it.
            int resId = R.drawable.ss_comment_digg;
            if (holder.diggAnim != null) {
                holder.diggAnim.setTextColor(this.sectionColor);
            }

            if (this.useDiggBackground() && holder.diggLayout != null) {
                UIUtils.setViewBackgroundWithPadding(holder.diggCountText, resId);
            } else if (holder.diggLayout != null) {
                if (this.commentSettings.useLeftIconStyle()) {
                    holder.diggCountText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                } else {
                    holder.diggCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                }
            }

        }
    }

    public void onCommentAvatarClick(CommentAdapter.CommentHolder holder, boolean isAvatar) {
        if (PatchProxy.isSupport(new Object[]{holder, isAvatar ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6395, new Class[]{CommentAdapter.CommentHolder.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, isAvatar ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6395, new Class[]{CommentAdapter.CommentHolder.class, Boolean.TYPE}, Void.TYPE);
        } else if (holder != null && holder.comment != null) {
            // Profile clicks do nothing unless the app setting allows them.
            if (this.commentSettings.commentAvatarClick()) {
                String label = isAvatar ? "click_avatar" : "click_name";
                AppLogHelper.logEvent(this.context, "comment", label);
                CommentItem comment = holder.comment;
                Intent intent;
                // A positive user id opens the in-app profile. Without one, an http profile URL
                // opens in BrowserActivity, and any exception from starting it is ignored. The URL
                // is lowercased only for the check; the original is used as data.
                if (comment.mUserId > 0L) {
                    intent = this.commentSettings.getUserProfileIntent(this.context, comment.mUserId);
                    if (intent != null) {
                        intent.putExtra("use_anim", this.useAnim);
                        this.context.startActivity(intent);
                    }
                } else if (!StringUtils.isEmpty(comment.mUserProfileUrl)) {
                    String profileUrl = comment.mUserProfileUrl.toLowerCase();
                    if (AppDownloadUtils.isHttpUrl(profileUrl)) {
                        try {
                            intent = new Intent(this.context, BrowserActivity.class);
                            intent.putExtra("use_anim", this.useAnim);
                            intent.setData(Uri.parse(comment.mUserProfileUrl));
                            this.context.startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

        }
    }

    public PowerManager.WakeLock createWakeLock(Context context) {
        // The flag value is passed unchanged to PowerManager.newWakeLock; the lock is only created
        // here and handed to the ad player.
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 6396, new Class[]{Context.class}, PowerManager.WakeLock.class)?(PowerManager.WakeLock)PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 6396, new Class[]{Context.class}, PowerManager.WakeLock.class):((PowerManager)context.getSystemService("power")).newWakeLock(536870922, "MyWakelockTag");
    }

    public void shareComment(CommentAdapter.CommentHolder holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 6397, new Class[]{CommentAdapter.CommentHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 6397, new Class[]{CommentAdapter.CommentHolder.class}, Void.TYPE);
        } else {
            // Sharing needs the bound group to be an Essay. Comments marked fake get a wait toast;
            // others are posted on EventBus as a CommentAction.
            if (holder.comment != null && this.groupItem instanceof Essay) {
                Essay mEssay = (Essay)this.groupItem;
                AppLogHelper.logDurationEvent(this.context, "share_comment", "click_share_detail_comment", mEssay.mItemId, holder.comment.mId);
                if (holder.comment.isFake) {
                    ToastHelper.showToast(this.context, R.string.share_wait);
                } else {
                    FeedItem feedItem = new FeedItem("", mEssay, null);
                    CommentAction action = new CommentAction(feedItem, holder.comment);
                    action.handled = ((Boolean)holder.shareButton.getTag()).booleanValue();
                    EventBus.getDefault().post(action);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6398, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6398, new Class[0], Void.TYPE);
        } else {
            // The impression listener is unregistered under the same cacheKey used to register it.
            if (this.impressionListener != null && !StringUtils.isEmpty(this.cacheKey)) {
                ImpressionManager.getInstance().unregister(this.impressionListener, this.cacheKey);
            }

            this.essayAd = null;
            this.adItems = null;
            if (this.adHolder != null) {
                this.adHolder.onRefreshComplete();
            }

            // The sort returns to hot and sortListener is told so; sortListener and groupItem must
            // be set before onDestroy runs.
            this.isFreshSort = false;
            this.cacheMap = null;
            this.isSortSwitched = false;
            this.sortListener.onStateChanged(this.isFreshSort, false);
            if (this.getSectionHolder() != null) {
                this.getSectionHolder().reorderText.setText(this.context.getResources().getString(R.string.ss_hot_sort));
            }

            // Duration is measured from startTime, which onPause sets.
            long duration = System.currentTimeMillis() - this.startTime;
            AppLogHelper.logDurationEvent(this.context, "comment_duration", "comment_list", this.groupItem.mGroupId, duration);
        }
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6399, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6399, new Class[0], Void.TYPE);
        } else {
            // Tracking stops and visibility drops so impressions end while the host is stopped.
            this.stopTracking();
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6400, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6400, new Class[0], Void.TYPE);
        } else {
            this.isVisibleToUser = true;
            // Tracking starts only when regular comments exist; otherwise it waits for
            // setHasMore(true).
            if (!this.commentList.isEmpty()) {
                this.startTracking();
            }

        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6401, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6401, new Class[0], Void.TYPE);
        } else {
            // startTime and lastLoadTime restart here, so the restoreFromCache timeout counts from
            // the last pause as well as the last sort switch.
            this.startTime = System.currentTimeMillis();
            this.lastLoadTime = this.startTime;
            // Builds cacheMap through onResume when none exists yet.
            if (this.getExtras() == null) {
                this.onResume();
            }

        }
    }

    /**
     * Overridable layout hooks; a replacement row layout must contain every id that getView looks
     * up.
     */
    public int getSectionLayout() {
        return R.layout.ss_comment_section;
    }

    public int getCommentRowLayout() {
        return R.layout.ss_new_comment_row;
    }

    public boolean useDiggBackground() {
        return false;
    }

    public void showMessage(int iconId, int textId) {
        if (PatchProxy.isSupport(new Object[]{iconId, textId}, this, changeQuickRedirect, false, 6402, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{iconId, textId}, this, changeQuickRedirect, false, 6402, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (this.activity != null) {
            this.activity.showToast(iconId, textId);
        } else {
            UIUtils.displayToast(this.context, textId);
        }

    }

    public boolean diggComment(CommentItem item, boolean isDigg) {
        if (PatchProxy.isSupport(new Object[]{item, isDigg ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6403, new Class[]{CommentItem.class, Boolean.TYPE}, Boolean.TYPE)) {
            return (Boolean)PatchProxy.accessDispatch(new Object[]{item, isDigg ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6403, new Class[]{CommentItem.class, Boolean.TYPE}, Boolean.TYPE);
        } else {
            AccountManager accountManager = AccountManager.getInstance();
            // Digging one's own comment is refused, as is a second digg or bury of the same
            // comment; each refusal shows a hint and returns false.
            if (accountManager.isLogin() && accountManager.getUserId() == item.mUserId) {
                this.showMessage(0, R.string.ss_hint_digg_self_comment);
                return false;
            } else if (item.mUserDigg) {
                this.showMessage(0, R.string.ss_hint_digg);
                AppLogHelper.logEvent(this.context, "comment", "already_digg");
                return false;
            } else if (item.mUserBury) {
                this.showMessage(0, R.string.ss_hint_bury);
                AppLogHelper.logEvent(this.context, "comment", "already_bury");
                return false;
            } else {
                String type;
                // The change is applied to the item before the server replies, so the row can show
                // the new count at once.
                if (isDigg) {
                    type = "digg";
                    item.mUserDigg = true;
                    ++item.mDiggCount;
                    AppLogHelper.logEvent(this.context, "comment", "digg_button");
                } else {
                    type = "bury";
                    item.mUserBury = true;
                    ++item.mBuryCount;
                    this.showMessage(R.drawable.ic_toast_bury, R.string.ss_comment_bury_ok);
                    AppLogHelper.logEvent(this.context, "comment", "bury_button");
                }

                this.currentComment = item;
                // The request is sent only when the network is up; offline, the local change stays
                // and true is still returned.
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    (new CommentActionThread(this.context, this.messageHandler, type, item, this.groupItem)).start();
                }

                return true;
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6404, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6404, new Class[]{Message.class}, Void.TYPE);
        } else {
            // The only message handled is 1068. It asks the comment view to run its action with a
            // login callback, and after a successful login with network it resends a digg for
            // currentComment.
            switch (msg.what) {
                case 1068:
                    CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
                    if (service != null && service.getCommentView() != null) {
                        service.getCommentView().handleAction(this.context, new LoginResultListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onLoginResult(boolean isSuccess) {
                                if (PatchProxy.isSupport(new Object[]{isSuccess ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6442, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{isSuccess ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6442, new Class[]{Boolean.TYPE}, Void.TYPE);
                                } else {
                                    if (isSuccess && NetworkUtils.isNetworkAvailable(CommentAdapter.this.context)) {
                                        (new CommentActionThread(CommentAdapter.this.context, CommentAdapter.this.messageHandler, "digg", CommentAdapter.this.currentComment, CommentAdapter.this.groupItem)).start();
                                    }

                                }
                            }
                        });
                    }
            }

        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6405, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6405, new Class[0], Void.TYPE);
        } else {
            // The visible range is first to first plus child count, inclusive. Example: first 10
            // and 5 children cover 10 to 15. adPosition -1 never falls inside it.
            super.notifyDataSetChanged();
            if (this.listViewRef.get() instanceof ListView) {
                ListView listView = this.listViewRef.get();
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getChildCount() + firstVisiblePosition;
                if (this.adPosition >= firstVisiblePosition && this.adPosition <= lastVisiblePosition) {
                    this.adNeedsRefresh = true;
                }
            }

        }
    }

    public void onDiggClick(CommentItem item, CommentAdapter.CommentHolder holder) {
        if (PatchProxy.isSupport(new Object[]{item, holder}, this, changeQuickRedirect, false, 6406, new Class[]{CommentItem.class, CommentAdapter.CommentHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, holder}, this, changeQuickRedirect, false, 6406, new Class[]{CommentItem.class, CommentAdapter.CommentHolder.class}, Void.TYPE);
        } else {
            // The hint-shown flag is saved on any digg tap with an item and holder.
            if (item != null && holder != null) {
                this.commentSettings.saveCommentHintShowed(this.context, true);
                // When the holder still shows this item, the count and enabled state are updated
                // in place and the animation may play; otherwise the whole list is redrawn.
                if (holder != null && holder.comment == item) {
                    if (this.diggComment(item, true)) {
                        holder.diggCountText.setEnabled(!item.mUserDigg);
                        holder.diggCountText.setText(String.format(this.diggFormat, new Object[]{Integer.valueOf(item.mDiggCount)}));
                        if (this.commentSettings.showCommentDiggAnim() && holder.diggAnim != null) {
                            this.playDiggAnim(holder);
                        }
                    }
                } else {
                    this.notifyDataSetChanged();
                }

                // The select listener hears about every tapped item, whether or not the digg was
                // accepted.
                if (this.commentChangeListener != null) {
                    this.commentChangeListener.onCommentSelected(item);
                }
            }

        }
    }

    public void playDiggAnim(final CommentAdapter.CommentHolder holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 6407, new Class[]{CommentAdapter.CommentHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 6407, new Class[]{CommentAdapter.CommentHolder.class}, Void.TYPE);
        } else {
            if (holder != null && holder.diggAnim != null) {
                holder.diggAnim.showThenHide();
            }

        }
    }


    @Override
    public void setHasMore(boolean hasMore) {
        if (PatchProxy.isSupport(new Object[]{hasMore ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6408, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{hasMore ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6408, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            // The flag is remembered for later ad binds and pushed to the current ad holder, and
            // tracking starts or stops with it.
            this.adHighlighted = hasMore;
            if (this.adHolder != null) {
                this.adHolder.setCommentsVisible(hasMore);
            }

            if (hasMore) {
                this.startTracking();
            } else {
                this.stopTracking();
            }

        }
    }

    @Override
    public ImpressionListener getImpressionListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6409, new Class[0], ImpressionListener.class)) {
            return (ImpressionListener)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6409, new Class[0], ImpressionListener.class);
        } else {
            // Registered lazily, once, under cacheKey. The hook logs a stay_time event with the
            // comment id and the visible duration when a comment row's impression ends.
            if (this.impressionListener == null) {
                this.impressionListener = ImpressionManager.getInstance().register(2, this.cacheKey, new ImpressionRecorder.ImpressionHook() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onImpressionChanged(boolean visible, ImpressionItem impressionItem) {
                        if (PatchProxy.isSupport(new Object[]{visible ? Byte.valueOf((byte)1) : 0, impressionItem}, this, changeQuickRedirect, false, 6378, new Class[]{Boolean.TYPE, ImpressionItem.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{visible ? Byte.valueOf((byte)1) : 0, impressionItem}, this, changeQuickRedirect, false, 6378, new Class[]{Boolean.TYPE, ImpressionItem.class}, Void.TYPE);
                        } else if (!visible && impressionItem != null && impressionItem instanceof CommentAdapter.CommentHolder) {
                            AppLogHelper.logDurationEvent(CommentAdapter.this.context, "stay_time", "comment_list", ((CommentAdapter.CommentHolder)impressionItem).comment.mId, impressionItem.duration);
                        }

                    }
                });
            }

            return this.impressionListener;
        }
    }

    @Override
    public int getCommentCount() {
        // Returns the size of the hot list.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6410, new Class[0], Integer.TYPE)?((Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6410, new Class[0], Integer.TYPE)).intValue():this.hotCommentList.size();
    }

    @Override
    public int getHeaderCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6411, new Class[0], Integer.TYPE)) {
            return (Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6411, new Class[0], Integer.TYPE);
        } else {
            // Starts from the count of bound rows and subtracts one for each header, ad or section
            // row that precedes comments. Example: maxVisiblePosition 9, an ad, 2 sticky and 3
            // hot: 10, then 9, 8, 7, and 6 since 7 exceeds 5.
            int visibleCount = this.maxVisiblePosition + 1;
            boolean hasAd = this.hasAd;
            if (visibleCount > 0 && this.hasStickyHeader) {
                --visibleCount;
            }

            if (visibleCount > 0 && hasAd) {
                --visibleCount;
            }

            if (visibleCount > 0 && !this.stickyCommentList.isEmpty()) {
                --visibleCount;
            }

            if (visibleCount > this.stickyCommentList.size() && !this.hotCommentList.isEmpty()) {
                --visibleCount;
            }

            if (visibleCount > this.stickyCommentList.size() + this.hotCommentList.size()) {
                --visibleCount;
            }

            return visibleCount;
        }
    }

    @Override
    public boolean hasMore() {
        // Returns hasAd, which bindEssayAd sets and notifyDataChanged clears.
        return this.hasAd;
    }

    @Override
    public void notifyDataChanged() {
        // Resets the furthest bound position and the ad flag so getHeaderCount and hasMore start
        // over.
        this.maxVisiblePosition = -1;
        this.hasAd = false;
    }

    @Override
    public void setLoadListener(CommentListAdapter.LoadListener listener) {
        this.dataLoader = listener;
    }

    @Override
    public void setStateChangeListener(CommentListAdapter.StateChangeListener listener) {
        this.sortListener = listener;
    }

    @Override
    public void setCommentCount(int mode) {
        // The value becomes listMode; callers should call notifyDataSetChanged afterwards, since
        // every position rule depends on it.
        this.listMode = mode;
    }

    private void setSectionHolder(CommentAdapter.SectionHolder holder) {
        this.sectionHolder = holder;
    }

    private CommentAdapter.SectionHolder getSectionHolder() {
        return this.sectionHolder;
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6412, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6412, new Class[0], Void.TYPE);
        } else {
            // Each call replaces the cache with empty lists and null ads for both sorts, so cached
            // rows from before are dropped.
            this.cacheMap = new HashMap(6);
            this.cacheMap.put("mFList", new ArrayList());
            this.cacheMap.put("mFHotList", new ArrayList());
            this.cacheMap.put("mFAdRef", null);
            this.cacheMap.put("mList", new ArrayList());
            this.cacheMap.put("mHotList", new ArrayList());
            this.cacheMap.put("mAdRef", null);
        }

    }

    @Override
    public HashMap<String, Object> getExtras() {
        return this.cacheMap;
    }

    public boolean isCommentCacheEmpty(boolean fresh) {
        if (PatchProxy.isSupport(new Object[]{fresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6413, new Class[]{Boolean.TYPE}, Boolean.TYPE)) {
            return (Boolean)PatchProxy.accessDispatch(new Object[]{fresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6413, new Class[]{Boolean.TYPE}, Boolean.TYPE);
        } else if (this.getExtras() == null) {
            return false;
        } else {
            HashMap results = this.getExtras();
            return CollectionUtils.isEmpty(fresh ? (ArrayList)results.get("mFList") : (ArrayList)results.get("mList"));
        }
    }

    @Override
    public void setEmptyVisible(boolean fresh) {
        if (PatchProxy.isSupport(new Object[]{fresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6414, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6414, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.getExtras() != null) {
            // Copies the current regular list into the cache list for the given sort, reusing the
            // same ArrayList object.
            String key = fresh ? "mFList" : "mList";
            ArrayList<CommentItem> temp = (ArrayList)this.getExtras().get(key);
            temp.clear();
            temp.addAll(this.commentList);
            this.getExtras().put(key, temp);
        }
    }

    public boolean isHotCacheEmpty(boolean fresh) {
        if (PatchProxy.isSupport(new Object[]{fresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6415, new Class[]{Boolean.TYPE}, Boolean.TYPE)) {
            return (Boolean)PatchProxy.accessDispatch(new Object[]{fresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6415, new Class[]{Boolean.TYPE}, Boolean.TYPE);
        } else if (this.getExtras() == null) {
            return false;
        } else {
            HashMap results = this.getExtras();
            return CollectionUtils.isEmpty(fresh ? (ArrayList)results.get("mFHotList") : (ArrayList)results.get("mHotList"));
        }
    }

    public void saveHotCache(boolean fresh) {
        if (PatchProxy.isSupport(new Object[]{fresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6416, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fresh ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6416, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.getExtras() != null) {
            // Copies the current hot list into the cache list for the given sort, in the same way.
            String key = fresh ? "mFHotList" : "mHotList";
            ArrayList<CommentItem> temp = (ArrayList)this.getExtras().get(key);
            temp.clear();
            temp.addAll(this.hotCommentList);
            this.getExtras().put(key, temp);
        }
    }

    private void saveAdRef(FeedItem adItem) {
        if (PatchProxy.isSupport(new Object[]{adItem}, this, changeQuickRedirect, false, 6417, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adItem}, this, changeQuickRedirect, false, 6417, new Class[]{FeedItem.class}, Void.TYPE);
        } else if (this.getExtras() != null) {
            String key = this.isFreshSort ? "mFAdRef" : "mAdRef";
            this.getExtras().put(key, adItem);
        }
    }

    private void restoreFromCache(boolean sort) {
        if (PatchProxy.isSupport(new Object[]{sort ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6418, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sort ? Byte.valueOf((byte)1) : 0}, this, changeQuickRedirect, false, 6418, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.getExtras() != null) {
            // dataLoader must be set; onRefresh is called on every switch, before the cache is
            // consulted.
            this.dataLoader.onRefresh();
            long timeElapse = System.currentTimeMillis() - this.lastLoadTime;
            this.lastLoadTime = System.currentTimeMillis();
            // More than 60000 ms since the last switch or pause clears that sort's regular cache
            // and restores nothing, so the next setComments refills it. Example: a switch 30 s
            // after a pause is served from cache; one after 90 s is not.
            if (60000L < timeElapse && this.getExtras() != null) {
                if (sort) {
                    ((ArrayList)this.getExtras().get("mFList")).clear();
                } else {
                    ((ArrayList)this.getExtras().get("mList")).clear();
                }
            } else {
                String listKey = null;
                String hotKey = null;
                String adKey = null;
                if (!sort) {
                    listKey = "mList";
                    hotKey = "mHotList";
                    adKey = "mAdRef";
                } else {
                    listKey = "mFList";
                    hotKey = "mFHotList";
                    adKey = "mFAdRef";
                }

                boolean hasResult = !CollectionUtils.isEmpty((ArrayList)this.cacheMap.get(listKey));
                boolean hasHotResult = !CollectionUtils.isEmpty((ArrayList)this.cacheMap.get(hotKey));
                // Restoring needs a cached regular or hot list. setComments and appendComments see
                // a non-empty cache here and so do not overwrite it. The cached ad replaces adItem
                // only when present.
                if (hasResult || hasHotResult) {
                    this.isSortSwitched = true;
                    this.setComments((ArrayList)this.cacheMap.get(listKey));
                    this.appendComments((ArrayList)this.cacheMap.get(hotKey));
                    if (this.cacheMap.get(adKey) != null) {
                        this.adItem = (FeedItem)this.cacheMap.get(adKey);
                    }

                    this.dataLoader.onLoaded((ArrayList)this.cacheMap.get(listKey));
                    this.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Views of one section row; the reorder fields and split lines are filled only when the row
     * was inflated in listMode 0.
     */
    public static class SectionHolder {
        public TextView sectionText;
        public TextView reorderText;
        public ImageView reorderImage;
        public ViewGroup reorderLayout;
        public View aboveSplitLine;
        public View belowSplitLine;
        public View sectionView;
    }

    /**
     * Handles the sort toggle in the section header.
     */
    private class SortClickListener implements OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SortClickListener(CommentAdapter.SectionHolder sectionHolder) {
            // Constructing the listener makes its holder the adapter's sectionHolder, so the most
            // recently bound section row is the one whose label onClick and onDestroy rewrite.
            CommentAdapter.this.setSectionHolder(sectionHolder);
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6379, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6379, new Class[]{View.class}, Void.TYPE);
            } else {
                AppLogHelper.logDurationEvent(CommentAdapter.this.context, "switch_sort", "click", CommentAdapter.this.groupItem.mGroupId, 0L);
                // isSortSwitched is reset first, so it ends true only if restoreFromCache served
                // the new sort from cache.
                CommentAdapter.this.isSortSwitched = false;
                if (CommentAdapter.this.isFreshSort) {
                    CommentAdapter.this.sectionHolder.reorderText.setText(CommentAdapter.this.context.getResources().getString(R.string.ss_hot_sort));
                    CommentAdapter.this.isFreshSort = false;
                } else {
                    CommentAdapter.this.sectionHolder.reorderText.setText(CommentAdapter.this.context.getResources().getString(R.string.ss_fresh_sort));
                    CommentAdapter.this.isFreshSort = true;
                }

                // The cache is read for the new sort, then sortListener gets the new sort and
                // whether the cache was used.
                CommentAdapter.this.restoreFromCache(CommentAdapter.this.isFreshSort);
                CommentAdapter.this.sortListener.onStateChanged(CommentAdapter.this.isFreshSort, CommentAdapter.this.isSortSwitched);
            }
        }
    }

    /**
     * One holder per inflated comment row. Its listeners are created once and read comment and
     * position at click time, which getView updates on each bind. Extending ImpressionItem lets
     * the impression hook cast back to this holder and read its comment id.
     */
    public class CommentHolder extends ImpressionItem {
        public static ChangeQuickRedirect changeQuickRedirect;
        public View itemView;
        public SimpleDraweeView avatar;
        public SimpleDraweeView activityHat;
        public ImageView proIcon;
        public TextView userName;
        public View verifiedMark;
        public TextView authorTag;
        public TextView timeText;
        public View userContainer;
        public View diggLayout;
        public TextView diggCountText;
        public TextView contentText;
        public ImageView hotImage;
        public ImageView shareButton;
        public LinearLayout secondCommentsLayout;
        public MultiImageGrid imageGrid;
        public CommentItem comment;
        public int position;
        public View divider;
        public ActionAnimView diggAnim;
        public MedalsViewLayout medalsLayout;
        public View.OnClickListener medalsClickListener = new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6445, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6445, new Class[]{View.class}, Void.TYPE);
                } else {
                    // The medals page opens even without a comment; only the log needs one.
                    if (comment != null) {
                        AppLogHelper.logDurationEvent(context, "enter_get", "click_comment_detail", comment.mId, 0L);
                    }

                    MedalsViewLayout.openMedalsPage(context);
                }

            }
        };
        public final OnClickListener avatarClickListener = new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6428, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6428, new Class[]{View.class}, Void.TYPE);
                } else {
                    CommentAdapter.this.onCommentAvatarClick(CommentHolder.this, true);
                }

            }
        };
        public final OnClickListener nameClickListener = new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6446, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6446, new Class[]{View.class}, Void.TYPE);
                } else {
                    CommentAdapter.this.onCommentAvatarClick(CommentHolder.this, false);
                }

            }
        };
        public final OnClickListener diggClickListener = new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6421, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6421, new Class[]{View.class}, Void.TYPE);
                } else {
                    // Group and comment ids default to 0 when missing. The log is written before
                    // onDiggClick, which ignores a null comment.
                    long groupId = 0L;
                    SpipeItem groupItem = CommentAdapter.this.groupItem;
                    if (groupItem != null) {
                        groupId = groupItem.mGroupId;
                    }

                    long commentId = 0L;
                    if (comment != null) {
                        commentId = comment.mId;
                    }

                    AppLogHelper.logDurationEvent(CommentAdapter.this.context, "comment", "digg_button", groupId, commentId);
                    CommentAdapter.this.onDiggClick(comment, CommentHolder.this);
                }

            }
        };
        public final OnClickListener shareClickListener = new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6439, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6439, new Class[]{View.class}, Void.TYPE);
                } else {
                    CommentAdapter.this.shareComment(CommentHolder.this);
                }

            }
        };
        public final OnClickListener replyClickListener = new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6426, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6426, new Class[]{View.class}, Void.TYPE);
                } else {
                    // Taps are ignored when the stored position is outside the current count or
                    // the row has no comment. Replies to one's own comment and to others' comments
                    // are logged separately.
                    if (position >= 0 && position < CommentAdapter.this.getCount() && comment != null) {
                        if (comment.mUserId == AccountManager.getInstance().getUserId()) {
                            AppLogHelper.logDurationEvent(CommentAdapter.this.context, "xiangping", "reply_myself", comment.mGroupId, comment.mId);
                        } else {
                            AppLogHelper.logDurationEvent(CommentAdapter.this.context, "xiangping", "reply_others", comment.mGroupId, comment.mId);
                        }

                        AppLogHelper.logDurationEvent(CommentAdapter.this.context, "detail", "click_comment", comment.mGroupId, comment.mId);
                        // A comment without a positive id has not been posted yet, so a posting
                        // toast shows instead of opening replies.
                        if (comment.mId > 0L) {
                            if (CommentAdapter.this.replyListener != null) {
                                CommentAdapter.this.replyListener.onCommentAction(CommentAdapter.this.essay, comment, comment.mCommentCount, false);
                            }
                        } else {
                            ToastHelper.showToast(CommentAdapter.this.context, R.string.comment_posting);
                        }
                    }

                }
            }
        };
        public final OnClickListener secondCommentClickListener = new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6437, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6437, new Class[]{View.class}, Void.TYPE);
                } else {
                    openReply();
                    if (comment != null) {
                        AppLogHelper.logDurationEvent(CommentAdapter.this.context, "detail", "click_second_comment", comment.mGroupId, comment.mId);
                    }

                }
            }
        };
        public final MultiImageGrid.OnMultiImageClickListener imageClickListener = new MultiImageGrid.OnMultiImageClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6419, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6419, new Class[]{Integer.TYPE}, Void.TYPE);
                } else {
                    CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
                    if (service != null && service.getCommentView() != null && comment != null) {
                        // Opens the large images of the comment at the tapped index through the
                        // comment module service, when it exists.
                        service.getCommentView().showImages(null, comment.mLargeImageInfos, position, true, comment);
                    }
                }

            }
        };

        public CommentHolder() {
        }

        public void openReply() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6356, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6356, new Class[0], Void.TYPE);
            } else {
                // Opens the reply view for the bound comment without the position check or logs of
                // replyClickListener; it needs replyListener and a comment.
                if (CommentAdapter.this.replyListener != null && comment != null) {
                    CommentAdapter.this.replyListener.onCommentAction(CommentAdapter.this.essay, comment, comment.mCommentCount, false);
                }

            }
        }
    }
}
