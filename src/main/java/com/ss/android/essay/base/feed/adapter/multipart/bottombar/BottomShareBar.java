/*
 * Drives the bottom action bar of a feed item, which can swap its More actions for an animated row
 * of share targets. updateData records the item and the show flag, lets the base holder bind, then
 * calls animateShare. animateShare either inflates and reveals the share row, when the item has a
 * pending share tip, or gives the bar back to moreActionLayout. The shareShown flag is the shared
 * state: check() returns its negation to EssayDiggBar and also gates setDrawablePadding. The share
 * row's click listener reads the essay2 and showBar values left by the last updateData call.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EssayDiggBar;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.multipart.EssayBottomBarHolder;
import com.ss.android.essay.base.share.essay.EssayShareController;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.essay.baseview.feed.contract.FeedActionBar;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.qq.QqUtils;

/**
 * @className: BottomShareBar
 * @classDescription: 后部 分享按钮
 */
public class BottomShareBar extends EssayBottomBarHolder implements EssayDiggBar.VisibilityChecker, FeedActionBar.FeedActionListener {

    /**
     * Static hook read by PatchProxy.isSupport in every method below. When it reports a
     * replacement, accessDispatch runs that instead and the local body is skipped.
     */
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Show flag from the last updateData call. The share row only appears when it is true, and the
     * More target passes it on to showMoreActions.
     */
    private boolean showBar;

    /**
     * True while the share row is on screen in place of moreActionLayout; only animateShare sets
     * and clears it.
     */
    private boolean shareShown;
    /**
     * Stub for the share row, inflated at most once by initShareViews on first reveal; the view
     * fields below stay null until then.
     */
    private ViewStub shareStub;
    private ViewGroup shareLayout;
    private View shareText;
    private View wechatView;
    private View momentView;
    private View qqView;
    private View moreView;
    /**
     * Item from the last updateData call, kept apart from the inherited essay. animateShare clears
     * its pending share tip, and the More target passes it to showMoreActions.
     */
    private  FeedItem essay2;

    /**
     * Read only in the "bar" branch of trackMoreClick.
     */
    private long groupId;

    /**
     * The stub is found here but not inflated, so the share row costs nothing until an item
     * actually needs it.
     */
    public BottomShareBar(Context context, View rootView, CommentController commentController,
                          FeedAdapterHost feedPresenter, String source, int position, FeedItemCallback feedCallback, int feedPosition, long groupId) {
        super(context, rootView, commentController, feedPresenter, source, position, feedCallback, feedPosition);
        this.groupId = groupId;
        shareStub = (ViewStub) rootView.findViewById(R.id.stub_bottom_share_layout);

        // This bar registers itself as its own FeedActionListener, which is how trackMoreClick gets
        // called.
        setFeedListener(this);
    }

    @Override
    public void initWidget() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 3907, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 3907, new Class[0], Void.TYPE);
        } else {
            // Passes this bar as the VisibilityChecker argument, which lets the digg bar use
            // check() to tell whether the share row is currently shown.
            widget = new EssayDiggBar(context, AppData.inst(), diggText, buryText, diggAnim, buryAnim, false, source, feedPosition, feedPresenter, position, this);
        }
    }

    /**
     * Order matters here: showBar and essay2 must be stored before animateShare reads them, and
     * super.updateData runs before the share decision.
     */
    @Override
    public void updateData(FeedItem essay, boolean showBar) {
        if (PatchProxy.isSupport(new Object[]{essay, new Byte(showBar ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 3908, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay, new Byte(showBar ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 3908, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.showBar = showBar;
        this.essay2 = essay;
        super.updateData(essay, showBar);
        boolean isOutShare = false;
        // A null item counts as no pending tip, which sends animateShare down its hide path.
        if (essay != null && essay.isShareTipPending()) {
            isOutShare = true;
        }
        animateShare(isOutShare);
    }

    /**
     * Restores the default bar after the share row. The row becomes INVISIBLE, so it keeps its
     * layout space, the More actions come back, and the digg and bury counts are rewritten through
     * UIUtils.getDisplayCount unless the inherited essay is null.
     */
    private void adjustActionMargins() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 3909, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 3909, new Class[0], Void.TYPE);
            return;
        }
        if (shareLayout != null) {
            shareLayout.setVisibility(View.INVISIBLE);
        }
        moreActionLayout.setVisibility(View.VISIBLE);
        if (essay != null) {
            diggText.setText(UIUtils.getDisplayCount(essay.mDiggCount));
            buryText.setText(UIUtils.getDisplayCount(essay.mBuryCount));
        }
    }

    /**
     * Applies padding only while check() is true, that is while the share row is hidden. While the
     * row is shown the whole call is ignored, including the base class padding.
     */
    @Override
    public void setDrawablePadding(int start, int top, int end) {
        if (PatchProxy.isSupport(new Object[]{new Integer(start), new Integer(top), new Integer(end)}, this, changeRedirect, false, 3910, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(start), new Integer(top), new Integer(end)}, this, changeRedirect, false, 3910, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (check()) {
            diggText.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.bottom_bar_digg_padding_drawable));
            buryText.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.bottom_bar_digg_padding_drawable));
            super.setDrawablePadding(start, top, end);
        }
    }

    /**
     * Reveals the share row when isOutShare is true and otherwise hides it if it is shown.
     * Repeated true calls change no layout: a row already shown, or a bar with showBar false, is
     * left alone, though the tip flag is still cleared.
     */
    public void animateShare(boolean isOutShare) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isOutShare ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 3911, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isOutShare ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 3911, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (isOutShare) {
            // The pending tip is used up the first time it is seen, so rebinding the same item
            // later takes the hide path instead of replaying the animation.
            essay2.setShareTipPending(false);
            if (!shareShown && showBar) {
                // Inflation happens once; later reveals reuse the same views.
                if (shareLayout == null) {
                    initShareViews();
                }
                int width = (int) (25 * Resources.getSystem().getDisplayMetrics().density);
                // Each reveal is reported to EventTracker with the item's group id.
                EventTracker.getInstance().onEvent(context, "out_share", "show", essay.mGroupId, 0L);
                shareLayout.setVisibility(View.VISIBLE);
                int paddWidth = (int) (diggText.getWidth() - width - context.getResources().getDimension(R.dimen.bottom_bar_digg_padding_drawable)) + (int) (buryText.getWidth() - width - context.getResources().getDimension(R.dimen.bottom_bar_digg_padding_drawable));

                // Every share view starts transparent so none flashes in before its delayed
                // animator begins.
                shareText.setAlpha(0);
                wechatView.setAlpha(0);
                momentView.setAlpha(0);
                qqView.setAlpha(0);
                moreView.setAlpha(0);
                Animator animator;
                int translateOffset = (int) UIUtils.dip2Px(context, 5);

                // Staggered entrance, 300 ms each. More fades in at once, then QQ at 100 ms,
                // moments at 140 ms, WeChat at 180 ms and the share text at 220 ms. Each of these
                // four also slides left into place, starting 5 dp to the right.
                animator = ObjectAnimator.ofFloat(shareText, "alpha", 0, 1).setDuration(300);
                animator.setStartDelay(220);
                animator.start();
                animator = ObjectAnimator.ofFloat(shareText, "translationX", translateOffset, 0).setDuration(300);
                animator.setStartDelay(220);
                animator.start();
                animator = ObjectAnimator.ofFloat(wechatView, "alpha", 0, 1).setDuration(300);
                animator.setStartDelay(180);
                animator.start();
                animator = ObjectAnimator.ofFloat(wechatView, "translationX", translateOffset, 0).setDuration(300);
                animator.setStartDelay(180);
                animator.start();
                animator = ObjectAnimator.ofFloat(momentView, "alpha", 0, 1).setDuration(300);
                animator.setStartDelay(140);
                animator.start();
                animator = ObjectAnimator.ofFloat(momentView, "translationX", translateOffset, 0).setDuration(300);
                animator.setStartDelay(140);
                animator.start();
                animator = ObjectAnimator.ofFloat(qqView, "alpha", 0, 1).setDuration(300);
                animator.setStartDelay(100);
                animator.start();
                animator = ObjectAnimator.ofFloat(qqView, "translationX", translateOffset, 0).setDuration(300);
                animator.setStartDelay(100);
                animator.start();
                ObjectAnimator.ofFloat(moreView, "alpha", 0, 1).setDuration(300).start();

                // INVISIBLE rather than GONE keeps the space of the More actions in the layout
                // while the share row covers the bar.
                moreActionLayout.setVisibility(View.INVISIBLE);
                shareShown = true;
            }
        } else {
            // Only a bar that was showing the row needs restoring; otherwise just the flag is
            // reset.
            if (shareShown) {
                adjustActionMargins();
            }
            shareShown = false;
        }
    }

    /**
     * True while the share row is hidden; the same answer gates setDrawablePadding.
     */
    @Override
    public boolean check() {
        return !shareShown;
    }

    @Override
    public void onAttach(Context context) {

    }

    /**
     * Logs the More tap. With source "bar" the event also carries groupId and the holder position.
     * Any other or empty source logs only the label, and the list_more event is sent in every
     * case.
     */
    @Override
    public void trackMoreClick(Context context, String source) {
        if (PatchProxy.isSupport(new Object[]{context, source}, this, changeRedirect, false, 3912, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, source}, this, changeRedirect, false, 3912, new Class[]{Context.class, String.class}, Void.TYPE);
        } else {
            if (!TextUtils.isEmpty(source) && source.equals("bar")) {
                EventTracker.getInstance().onEvent(context, source, "share_button", groupId, position);
            } else {
                EventTracker.getInstance().onEvent(context, source, "share_button");
            }
            EventTracker.getInstance().onEvent(context, "xiangping", "list_more");
        }
    }

    /**
     * Inflates the share row, binds its five views and trims the targets that do not fit. It then
     * attaches one shared click listener and a press-feedback touch listener. It must run only
     * once, because a second inflate on the same ViewStub throws; animateShare ensures this by
     * checking shareLayout for null.
     */
    private void initShareViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 3913, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 3913, new Class[0], Void.TYPE);
            return;
        }
        shareStub.inflate();
        shareLayout = (ViewGroup) this.itemView.findViewById(R.id.bottom_share_layout);
        shareText = this.itemView.findViewById(R.id.tv_bottom_share);

        wechatView = this.itemView.findViewById(R.id.iv_bottom_wechat);
        momentView = this.itemView.findViewById(R.id.iv_bottom_momment);
        qqView = this.itemView.findViewById(R.id.iv_bottom_qq);
        moreView = this.itemView.findViewById(R.id.iv_bottom_more);
        // Runs after the views are found because it measures the share text and hides target
        // views.
        hideOverflowButtons();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeRedirect, false, 4038, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeRedirect, false, 4038, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                int id = v.getId();
                // Clicks do nothing unless the context is an Activity and both items are set,
                // since the controller is built with the context cast to Activity.
                if (context instanceof Activity && essay != null && essay2 != null) {

                    // A new controller is built on every click. Its callback reacts only to
                    // failure, with a share_failed toast, and success is silent. A tap on the
                    // share text matches none of the ids below, so it only builds the controller.
                    EssayShareController shareController = new EssayShareController((Activity) context, essay, "",
                            new ShareCallback() {
                                @Override
                                public void onShareResult(boolean isSuccess) {
                                    if (PatchProxy.isSupport(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 3928, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 3928, new Class[]{Boolean.TYPE}, Void.TYPE);
                                        return;
                                    }
                                    if (!isSuccess) {
                                        ToastHelper.showToast(context, R.string.share_failed);
                                    }
                                }
                            }
                    );
                    if (id == R.id.iv_bottom_wechat) {
                        EventTracker.getInstance().onEvent(context, "out_share", "weixin_pop", essay.mGroupId, 0L);
                        // Each target checks that its app is installed before sharing and shows a
                        // toast instead when it is not. The tracking event is logged either way.
                        if (!AppDownloadUtils.isWeixinInstalled(context)) {
                            ToastHelper.showToast(context, R.string.login_no_weixin_app_toast);
                        } else {
                            shareController.shareVia(ShareChannel.WEIXIN);
                        }
                    } else if (id == R.id.iv_bottom_momment) {
                        EventTracker.getInstance().onEvent(context, "out_share", "weixin_moments_pop", essay.mGroupId, 0L);
                        if (!AppDownloadUtils.isWeixinInstalled(context)) {
                            ToastHelper.showToast(context, R.string.login_no_weixin_app_toast);
                        } else {
                            shareController.shareVia(ShareChannel.WEIXIN_MOMENTS);
                        }
                    } else if (id == R.id.iv_bottom_qq) {
                        EventTracker.getInstance().onEvent(context, "out_share", "qq_pop", essay.mGroupId, 0L);
                        if (!QqUtils.isQqInstalled(context)) {
                            ToastHelper.showToast(context, R.string.toast_qq_not_install);
                        } else {
                            shareController.shareVia(ShareChannel.QQ);
                        }
                    } else if (id == R.id.iv_bottom_more) {
                        EventTracker.getInstance().onEvent(context, "out_share", "more", essay.mGroupId, 0L);
                        // More opens the regular action sheet with the item and the show flag from
                        // the last updateData.
                        showMoreActions(essay2, showBar);
                    }
                }

            }
        };

        shareText.setOnClickListener(clickListener);
        wechatView.setOnClickListener(clickListener);
        momentView.setOnClickListener(clickListener);
        qqView.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PatchProxy.isSupport(new Object[]{v, event}, this, changeRedirect, false, 4065, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeRedirect, false, 4065, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                } else {
                    // Dims a target to half opacity while it is pressed or dragged and restores it
                    // on up, cancel or any other action. Returning false lets the click listener
                    // still fire.
                    if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                        v.setAlpha(1f);
                    } else {
                        v.setAlpha(0.5f);
                    }
                    return false;
                }
            }
        };
        wechatView.setOnTouchListener(touchListener);
        momentView.setOnTouchListener(touchListener);
        qqView.setOnTouchListener(touchListener);
        moreView.setOnTouchListener(touchListener);
    }

    /**
     * Hides the share buttons that do not fit into the width left on screen.
     */
    private void hideOverflowButtons() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 3914, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 3914, new Class[0], Void.TYPE);
            return;
        }
        Resources resources = context.getResources();
        float padding = 25 * Resources.getSystem().getDisplayMetrics().density * 2 + resources.getDimension(R.dimen.bottom_left_padding)
                + resources.getDimension(R.dimen.bottom_left_item_margin) * 2;
        // Adds the comment area's current width, which is 0 until that view has been laid out.
        padding += commentContainer.getWidth();
        float shareW = ((TextView) shareText).getPaint().measureText(resources.getString(R.string.bottom_share));
        float buttonMargin = resources.getDimension(R.dimen.bottom_right_item_margin);
        float btnWidth = 30 * Resources.getSystem().getDisplayMetrics().density;
        float shareTextMargin = resources.getDimension(R.dimen.bottom_share_text_margin);
        float rightMargin = resources.getDimension(R.dimen.bottom_more_right_margin);
        // Traced at density 3, the fixed part of padding is 150 px plus the dimension margins, and
        // btnWidth is 90 px. If 300 px remain after the share text, its margin, one button and the
        // right margin, then with 30 px button margins the count is (int)(300 / 120) = 2. The cast
        // truncates toward zero, so a slightly negative remainder such as -50 / 120 also yields 0.
        int shareCount = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels - padding - shareW - shareTextMargin - btnWidth - rightMargin) / (btnWidth + buttonMargin));
        // A count of 2 hides QQ, 1 also hides moments, and 0 or less hides WeChat as well. A count
        // of 3 or more keeps all of them, and the More target is never hidden here.
        if (shareCount == 2) {
            qqView.setVisibility(View.GONE);
        } else if (shareCount == 1) {
            qqView.setVisibility(View.GONE);
            momentView.setVisibility(View.GONE);
        } else if (shareCount <= 0) {
            qqView.setVisibility(View.GONE);
            momentView.setVisibility(View.GONE);
            wechatView.setVisibility(View.GONE);
        }


    }
}
