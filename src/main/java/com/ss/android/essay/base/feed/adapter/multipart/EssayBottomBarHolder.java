/*
 * Binds one feed essay to a feed item's bottom action bar of digg, bury, comment-count and
 * more-action views. The constructor inflates layout variants picked by the AppData
 * showBottomShare flag, and in that variant makes each whole widget container clickable; digg and
 * bury counting and animation are handed to an EssayDiggBar. updateData fills the counts and
 * installs fresh click listeners that capture the item, and those listeners call back into
 * openComments and showMoreActions. Lifecycle callbacks close the more-action dialog and stop
 * animations when the item leaves, and redraw counts when it returns.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EssayDiggBar;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.favorite.FavoriteManager;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.share.essay.EssayShareController;
import com.ss.android.essay.basemodel.essay.model.NoopAction;
import com.ss.android.essay.basemodel.essay.model.NoopContextAction;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;
import com.ss.android.essay.baseview.feed.contract.FeedActionBar;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.contract.FeedItemListener;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.essay.baseview.feed.media.FeedItemView;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.view.ActionAnimView;

import de.greenrobot.event.EventBus;

public class EssayBottomBarHolder extends AbstractFeedViewHolder implements FeedActionBar, FeedItemListener {

    /** Widget view */
    protected EssayDiggBar widget;

    /**
     * Package-visible listeners read this context for toasts, downloads and event logging.
     */
    protected final Context context;
    protected final View itemView;
    /**
     * The essay from the latest non-empty updateData; it stays null until then, which onStart
     * checks before refreshing counts.
     */
    protected Essay essay;
    /**
     * Event source label; openComments logs an extra click_comment event only when it equals bar.
     */
    protected final String source;
    /**
     * Passed to the digg bar and to impression and comment-click events.
     */
    protected final int position;
    /**
     * Receives every more-action option except save-media through MoreActionDialogListener, which
     * is why it is package-visible.
     */
    final CommentController actionCallback;
    /**
     * When null, openComments only logs an event and opens nothing.
     */
    private final FeedAdapterHost commentCallback;
    /**
     * Set through setFeedListener and may stay null, so each use is null-checked.
     */
    private FeedActionBar.FeedActionListener listener;
    /** The more-action dialog while it is open. */
    private MoreActionDialog moreDialog;

    /** Feature flag */
    protected final boolean showBottomShare;

    /** Digg view holders */
    protected View diggContainer;
    /**
     * In the showBottomShare layouts this must be a BottomBarWidgetTextView, since the constructor
     * casts it.
     */
    protected final TextView diggText;
    protected final ActionAnimView diggAnim;

    /** Bury view holders */
    protected View buryContainer;
    protected final TextView buryText;
    protected final ActionAnimView buryAnim;

    /** Comment view holders */
    protected final View commentContainer;
    /**
     * Same cast rule as diggText applies in the showBottomShare layouts.
     */
    private final TextView commentCountText;

    /** More action view holders */
    protected final View moreActionLayout;
    private final TextView moreActionText;


    protected int feedPosition;
    /**
     * refresh does nothing while this is null.
     */
    protected FeedItemCallback feedPresenter;

    public EssayBottomBarHolder(Context context, View v, final CommentController actionCallback,
                                final FeedAdapterHost commentCallback,
                                String source, int feedPosition, FeedItemCallback presenter, int position) {
        super(v);

        // Context feeds the digg bar, dialogs, resources and event logging, so a null one is
        // rejected before any field is set.
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        /** Required parameters */
        this.context = context;
        this.itemView = v;
        this.source = source;
        this.position = position;
        this.actionCallback = actionCallback;
        this.commentCallback = commentCallback;
        // Read once here, so the layout variant chosen below is fixed for this holder's life.
        this.showBottomShare = AppData.inst().showBottomShare();

        /** Inflate stub */
        ViewStub diggStub = (ViewStub) v.findViewById(R.id.stub_digg);
        ViewStub buryStub = (ViewStub) v.findViewById(R.id.stub_bury);
        ViewStub commentCountStub = (ViewStub) v.findViewById(R.id.stub_comment_count);

        // The layout resource has to be set before inflate(), which replaces each stub with the
        // chosen layout.
        if (showBottomShare) {
            diggStub.setLayoutResource(R.layout.layout_essay_bottom_bar_widget_digg_b);
            buryStub.setLayoutResource(R.layout.layout_essay_bottom_bar_widget_bury_b);
            commentCountStub.setLayoutResource(R.layout.layout_essay_bottom_bar_widget_comment_b);
        } else {
            diggStub.setLayoutResource(R.layout.layout_essay_bottom_bar_widget_digg_a);
            buryStub.setLayoutResource(R.layout.layout_essay_bottom_bar_widget_bury_a);
            commentCountStub.setLayoutResource(R.layout.layout_essay_bottom_bar_widget_comment_a);
        }

        // A ViewStub removes itself from its parent when inflated, so a second holder built on the
        // same item view would not find these stubs.
        diggContainer = diggStub.inflate();
        diggText = (TextView) diggContainer.findViewById(R.id.digg);
        diggAnim = (ActionAnimView) diggContainer.findViewById(R.id.digg_anim);

        buryContainer = buryStub.inflate();
        buryText = (TextView) buryContainer.findViewById(R.id.bury);
        buryAnim = (ActionAnimView) buryContainer.findViewById(R.id.bury_anim);

        commentContainer = commentCountStub.inflate();
        commentCountText = (TextView) commentContainer.findViewById(R.id.comment_count);

        /** Bind widget click */
        if (showBottomShare) {
            // Only the showBottomShare layouts are wired this way; the casts assume those layouts
            // use BottomBarWidgetTextView.
            bindWidgetClick(
                    diggContainer,
                    diggContainer.findViewById(R.id.digg_drawable),
                    (BottomBarWidgetTextView) diggText);

            bindWidgetClick(
                    buryContainer,
                    buryContainer.findViewById(R.id.bury_drawable),
                    (BottomBarWidgetTextView) buryText);

            bindWidgetClick(
                    commentContainer,
                    commentContainer.findViewById(R.id.comment_drawable),
                    (BottomBarWidgetTextView) commentCountText);
        }


        /** More action views */
        moreActionLayout = v.findViewById(R.id.more_action_layout);
        // The more-action views come from the item layout itself rather than a stub, so both
        // variants share them.
        moreActionText = (TextView) v.findViewById(R.id.more_action);

        this.feedPresenter = presenter;
        this.feedPosition = feedPosition;

        // Runs last because EssayDiggBar takes feedPresenter and feedPosition, which are assigned
        // just above.
        initWidget();
    }

    /**
     * Wires one widget: the text view's selected state is copied to its drawable view bg, and a
     * tap on the container is replayed as a click on the text view.
     */
    private void bindWidgetClick(View container, View bg, BottomBarWidgetTextView text) {
        text.setOnSetSelectedListener(new BottomBarSelectListener(this, bg));
        container.setOnClickListener(new BottomBarClickListener(this, text));
    }

    /**
     * Builds a fresh EssayDiggBar over the digg and bury views; calling it again drops the
     * previous bar, which has no essay until updateData binds one.
     */
    public void initWidget() {
        widget = new EssayDiggBar(context, AppData.inst(), diggText, buryText, diggAnim,
                buryAnim, false, source, feedPosition, feedPresenter, position);
    }

    @Override
    public FeedItemView getFeedConfig() {
        return widget;
    }

    @Override
    public void setFeedListener(FeedActionBar.FeedActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateData(final FeedItem data, final boolean fromDetail) {
        // A null item or essay hides the whole bar and returns early, leaving essay and the
        // listeners from the last bind in place.
        if (data == null || data.essay == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        Essay item = data.essay;
        essay = item;
        // Digg and bury counts are drawn by the digg bar; this method sets only the comment and
        // share counts.
        widget.bindItem(item);
        widget.setFakePost(data.isFakePost);
        commentCountText.setText(UIUtils.getDisplayCount(item.mCommentCount));
        moreActionText.setText(UIUtils.getDisplayCount(item.getShareCount()));
        // Reset on each bind so a selection from a previously bound item does not carry over.
        commentCountText.setSelected(false);

        // Runs after the counts change because wider count text can push the more-action item into
        // the comment item.
        adjustActionMargins();

        // One listener serves both the comment and more-action areas and tells them apart by view
        // id; a new one is built per bind so it captures this item and fromDetail.
        BottomBarActionClickListener actionClick = new BottomBarActionClickListener(this, data, fromDetail);

        commentContainer.setOnClickListener(actionClick);
        moreActionLayout.setOnClickListener(actionClick);
        // A tap anywhere else on the bar's root view goes to CommentClickListener.
        itemView.setOnClickListener(new CommentClickListener(this, data));
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void refresh() {
        if (feedPresenter == null) {
            return;
        }

        // Posted to the digg view's message queue, so the presenter call runs on the UI thread
        // later and uses whatever essay the holder has at that moment.
        diggText.post(new BottomBarRefreshTask(this));
    }

    @Override
    public void updatePosition(int diggCount, int buryCount, int commentCount) {
        // Writes all three counts straight to the text views, then rechecks margins because the
        // text widths may have changed.
        diggText.setText(UIUtils.getDisplayCount(diggCount));
        buryText.setText(UIUtils.getDisplayCount(buryCount));
        commentCountText.setText(UIUtils.getDisplayCount(commentCount));
        adjustActionMargins();
    }

    public void setDiggSelected() {
        diggText.setSelected(true);
    }

    /** The bar's inner padding at its start, top and end (its bottom kept). */
    public void setDrawablePadding(int start, int top, int end) {
        itemView.setPadding(start, top, end, itemView.getPaddingBottom());
    }

    /** Leaving the screen: the more-action dialog closes and a running digg/bury animation ends. */
    @Override
    public void onPause() {
        closeTransientViews();
    }

    /**
     * onHide, onDetach and onStop run the same cleanup as onPause.
     */
    @Override
    public void onHide() {
        closeTransientViews();
    }

    @Override
    public void onDetach() {
        closeTransientViews();
    }

    @Override
    public void onStop() {
        closeTransientViews();
    }

    /** Back on screen: the digg and bury counts are redrawn, as they may have changed elsewhere. */
    @Override
    public void onStart() {
        // Skipped before the first successful updateData, when there is no essay to count.
        if (widget != null && essay != null) {
            widget.refreshCounts();
        }
    }

    private void closeTransientViews() {
        // Dismissed only while still showing, and the reference is dropped either way so a later
        // cleanup does not touch a closed dialog.
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        moreDialog = null;
        diggAnim.clearAnimation();
        buryAnim.clearAnimation();
    }

    @Override
    public void onShow() {
        // Reports an impression of the current essay under feed_list with this holder's source and
        // position.
        EssayStatsManager.getInstance().reportEvent(context, essay, "feed_list", source, position, false);
    }

    public void showMoreActions(final FeedItem item, final boolean fromDetail) {
        // An item without an essay is ignored, so no dialog is created.
        if (item == null || item.essay == null) {
            return;
        }

        final Essay essayItem = item.essay;
        // Reads the favourite state from FavoriteManager and also writes it into the essay's
        // mUserRepin, so the dialog option reflects the stored state.
        final boolean userRepined = essayItem.mUserRepin = FavoriteManager.getInstance().isRepin(essayItem.mItemId);
        // The owner check needs a non-zero user id on the essay; e.g. an essay with mUserId 0
        // never counts as owned, even when the account id is also 0.
        boolean isOwnerReadOnly = 0L != essayItem.mUserId && essayItem.mUserId == AccountManager.getInstance().getUserId();
        boolean openComment = isOwnerReadOnly || fromDetail ? true : false;
        final MoreActionDialog moreDialog = createShareDialog();
        // Kept so the lifecycle cleanup can dismiss it.
        this.moreDialog = moreDialog;

        // Checks the holder's current essay at dismiss time and, for a video, posts
        // NoopContextAction on the EventBus.
        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (essay.mIsVideo) {
                    EventBus.getDefault().post(new NoopContextAction());
                }
            }
        });

        final MoreActionDialogListener actionListener = new MoreActionDialogListener(this, essayItem, item);
        // 2: video, 1: with image, 0: text only
        int type = 0;
        // Video wins over images: a video essay with a large image is still type 2, while no video
        // with only mMiddleImage gives 1.
        if (essayItem.mIsVideo) {
            type = 2;
        } else if (essayItem.mLargeImage != null || essayItem.mMiddleImage != null) {
            type = 1;
        }
        moreDialog.setCount(1);
        moreDialog.setOptions(isOwnerReadOnly, userRepined, false, type, actionListener);

        // The context must be an Activity here, or the cast throws ClassCastException. A
        // successful share raises the holder essay's share count by one, e.g. 41 to 42, redraws it
        // and rechecks margins.
        new EssayShareController((Activity)context, essay, "", new ShareCallback() {
            @Override
            public void onShareResult(boolean success) {
                if (success) {
                    essay.setShareCount(essay.getShareCount()+1);
                    moreActionText.setText(UIUtils.getDisplayCount(essay.getShareCount()));
                    adjustActionMargins();
                }
            }
        }).setListener(moreDialog);
        if (this.listener != null) {
            this.listener.trackMoreClick(context, source);
        }
        // Video essays also post NoopAction on the EventBus, alongside the NoopContextAction sent
        // when the dialog is dismissed.
        if (essay.mIsVideo) {
            EventBus.getDefault().post(new NoopAction());
        }
    }

    /**
     * Builds a new dialog with the more_action_dialog style on each call; showMoreActions calls it
     * once per open.
     */
    public MoreActionDialog createShareDialog() {
        return new MoreActionDialog(context, R.style.more_action_dialog);
    }

    public void openComments(FeedItem data, final boolean fromDetail) {
        // Without a host only an on_comment_click event is logged and no detail opens; the
        // listener below is notified either way.
        if (commentCallback == null) {
            EventTracker.getInstance().logEvent(context, "on_comment_click", "null");
        } else {
            EventTracker.getInstance().logEvent(context, source, "detail");
            // The click_comment event is logged only for the bar source, in addition to the detail
            // event.
            if (!TextUtils.isEmpty(source) && source.equals("bar")) {
                EventTracker.getInstance().logEvent(context, source, "click_comment", data.essay.mItemId, position);
            }
            if (data != null && data.essay != null) {
                EventTracker.getInstance().logEvent(context, "xiangping", "list_comment", data.essay.mItemId, 0L);
            }
            commentCallback.openDetail(data, fromDetail);
        }

        if (listener != null) {
            listener.onAttach(context);
        }
    }

    /**
     * Sets the left margins of the bury and comment items when the share item overlaps the comment item.
     */
    private void adjustActionMargins() {
        // Returns early unless all three text views sit inside ViewGroups; a null parent fails
        // instanceof too.
        if (!(moreActionText.getParent() instanceof ViewGroup)
                || !(commentCountText.getParent() instanceof ViewGroup)
                || !(buryText.getParent() instanceof ViewGroup)) {
            return;
        }

        ViewGroup moreActionParent = (ViewGroup)moreActionText.getParent();
        ViewGroup adjustCommentCountParent = (ViewGroup)commentCountText.getParent();
        ViewGroup diggParent = (ViewGroup)buryText.getParent();


        if (moreActionParent == null || adjustCommentCountParent == null || diggParent == null) {
            return;
        }

        // Compares getLeft and getRight, each relative to its own parent: e.g. more-action left
        // 300 against comment right 320 counts as overlap, so both the bury and comment containers
        // get the bottom_left_item_margin left margin.
        if (moreActionParent.getLeft() <= adjustCommentCountParent.getRight()) {
            if (diggParent != null) {
                ViewGroup.LayoutParams params = diggParent.getLayoutParams();
                // Only RelativeLayout params get the margin; any other type is left unchanged, and
                // setLayoutParams requests a new layout.
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).leftMargin = (int) context.getResources().getDimension(R.dimen.bottom_left_item_margin);
                    diggParent.setLayoutParams(params);
                }
            }
            if (adjustCommentCountParent != null) {
                ViewGroup.LayoutParams params = adjustCommentCountParent.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).leftMargin = (int) context.getResources().getDimension(R.dimen.bottom_left_item_margin);
                    adjustCommentCountParent.setLayoutParams(params);
                }
            }
        }
    }
}
