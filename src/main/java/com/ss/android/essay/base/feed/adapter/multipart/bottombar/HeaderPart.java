/*
 * Builds and binds the header row of a feed post, which carries a timestamp, hot icon, followed
 * label, dislike, select and delete buttons, publish progress or failure overlays, medals and a
 * live-status animation. HeaderPart captures its display options at construction. createViewHolder
 * passes them to a HeaderInfoViewHolder, and bindViewHolder binds the feed item and keeps the
 * holder for getHolder. Taps leave the holder as EventBus posts, calls on FeedAdapterHost or
 * tracking events. bind ends by calling onStart, which reports the item show and refreshes the
 * live animation; onStop hides that animation.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.content.Context;
import android.graphics.ColorFilter;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.event.DeleteFlagChangedEvent;
import com.ss.android.essay.base.event.EssayDeleteEvent;
import com.ss.android.essay.base.feed.adapter.multipart.BaseHeaderViewHolder;
import com.ss.android.essay.base.feed.adapter.multipart.TimeFormatter;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.FeedReference;
import com.ss.android.essay.basemodel.essay.model.NoopAction;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.contract.FeedItemListener;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.MedalsViewLayout;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.mi_live.support.LiveTypeResolver;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.sdk.app.AccountManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子的头部信息区域
 */
public final class HeaderPart extends BaseFeedCell {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Asked on every bind whether selection mode is on, which decides whether the select button is
     * visible.
     */
    private final UploadTaskPolicy policy;
    private final String source;
    private final ColorFilter colorFilter;
    private final boolean showTime;
    /**
     * Row position handed to the holder's bind. It is separate from feedPosition, which the holder
     * receives at creation and uses in dislike events and live-type resolution.
     */
    private final int position;
    private final FeedAdapterHost host;
    private final boolean showDislike;
    private final int feedPosition;
    private final boolean showHot;
    private final boolean showDelete;

    /**
     * Set by the latest successful bindViewHolder and returned by getHolder; it stays null until
     * the first successful bind.
     */
    private HeaderInfoViewHolder headerHolder;

    HeaderPart(FeedItem feedItem,
               String source,
               ColorFilter colorFilter,
               boolean showTime,
               int position,
               FeedAdapterHost host,
               boolean showDislike, int feedPosition, boolean showHot, UploadTaskPolicy policy, boolean showDelete) {
        super(feedItem);
        this.source = source;
        this.colorFilter = colorFilter;
        this.showTime = showTime;
        this.position = position;
        this.host = host;
        this.showDislike = showDislike;
        this.feedPosition = feedPosition;
        this.showHot = showHot;
        this.policy = policy;
        this.showDelete = showDelete;
    }

    public HeaderInfoViewHolder getHolder() {
        return headerHolder;
    }

    @Override
    public int getItemType() {
        // View type 0 identifies header rows.
        return 0;
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getHolderClass() {
        return HeaderInfoViewHolder.class;
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{context, layoutInflater, parent}, this, patchRedirect, false, 4048, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context, layoutInflater, parent}, this, patchRedirect, false, 4048, new Class[]{Context.class, LayoutInflater.class, ViewGroup.class}, Pair.class);
        } else if (layoutInflater == null) {
            // Only a null inflater returns null here; a null context is passed on to the holder as
            // it is.
            return null;
        } else {
            // Inflated against parent without attaching it, so the parent's layout params apply
            // and the caller adds the view.
            View view = layoutInflater.inflate(R.layout.item_part_essay_header_info, parent, false);
            return Pair.create(view, new HeaderInfoViewHolder(context,
                    view,
                    colorFilter,
                    source,
                    showTime,
                    host,
                    feedPosition,
                    showDislike, showHot, showDelete));
        }
    }

    @Override
    public boolean bindViewHolder(Object obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, patchRedirect, false, 4049, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, patchRedirect, false, 4049, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        } else if (!(obj instanceof HeaderInfoViewHolder)) {
            return false;
        } else {
            HeaderInfoViewHolder holder = (HeaderInfoViewHolder) obj;
            // Selection mode is read at bind time, so a change in the policy shows up only when
            // rows are bound again.
            holder.bind(feedItem, position, this.policy.isSelectMode());
            this.headerHolder = holder;
            return true;
        }
    }

    /**
     * Also a FeedItemListener. onStart and onStop drive the show report and the live animation,
     * and onEssayClick diverts taps to a live-status request while the animation is visible.
     */
    public static class HeaderInfoViewHolder extends BaseHeaderViewHolder implements FeedItemListener {
        public static ChangeQuickRedirect patchRedirect;
        final Context context;
        private final String source;
        private final boolean showTime;
        private final FeedAdapterHost host;
        private final int feedPosition;
        private final boolean showDislike;
        private final boolean showHot;
        /**
         * Package-visible, like context and publishService, because RetryClickListener reads them
         * to build a new upload task for the current item.
         */
        FeedItem feedItem;
        private boolean showDelete;
        private Essay essay;
        private View rootView;
        /**
         * publishingView and publishFailView stay null until updatePublishState first inflates
         * their stub. The progress bar and progress text are looked up at that same moment.
         */
        private View publishingView;
        private View publishFailView;
        private ProgressBar publishProgress;
        private TextView publishProgressText;

        private final TextView timestampView;
        private final View topBar;
        private final View dislikeButton;
        private final ImageView selectButton;
        private final View hotIcon;
        private final TextView followedView;
        private final ImageView deleteButton;

        /**
         * A ViewStub can be inflated only once, so updatePublishState inflates it only while the
         * matching view field is still null.
         */
        private final ViewStub publishingStub;
        private final ViewStub publishFailStub;
        private MedalsViewLayout medalsLayout;
        private LottieAnimationView liveAnimation;

        /**
         * Both services are fetched from ServiceLocator when the holder is built, and their users
         * test them for null before use.
         */
        PublishService publishService = ServiceLocator.get(PublishService.class);
        private View.OnClickListener medalClickListener = new MedalClickListener(this);
        /**
         * Lottie asset folder and animation file for the live indicator; both are set each time
         * the animation is started.
         */
        private static String imagesFolder = "images/";
        private static String animationFile = "detail_live.json";
        private LiveFeedBridge liveFeedBridge = ServiceLocator.get(LiveFeedBridge.class);

        public HeaderInfoViewHolder(Context context,
                                    View itemView,
                                    ColorFilter colorFilter,
                                    String source,
                                    boolean showTime,
                                    FeedAdapterHost host,
                                    int feedPosition,
                                    boolean showDislike,
                                    boolean showHot, boolean showDelete) {
            super(context, itemView, colorFilter, source);
            this.context = context;
            this.source = source;
            this.showTime = showTime;
            this.host = host;
            this.feedPosition = feedPosition;
            this.showDislike = showDislike;
            this.showHot = showHot;
            this.showDelete = showDelete;
            this.rootView = itemView;
            this.topBar = itemView.findViewById(R.id.list_item_top_bar);
            this.timestampView = (TextView) itemView.findViewById(R.id.pub_timestamp);
            this.dislikeButton = itemView.findViewById(R.id.dislike_btn);
            this.selectButton = (ImageView) itemView.findViewById(R.id.btn_selector);
            this.hotIcon = itemView.findViewById(R.id.neihan_hot_iv);
            this.followedView = (TextView) itemView.findViewById(R.id.has_focused);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.delete_essay);
            this.publishingStub = (ViewStub) itemView.findViewById(R.id.stub_essay_publishing);
            this.publishFailStub = (ViewStub) itemView.findViewById(R.id.stub_essay_publish_fail);
            this.medalsLayout = (MedalsViewLayout) itemView.findViewById(R.id.medals_layout);
            this.liveAnimation = (LottieAnimationView) itemView.findViewById(R.id.live_status);
        }

        /**
         * Picks the visible overlay from isFakePost and publishProgress. A real post shows only
         * the top bar. For a fake post, 0..100 shows the progress overlay, -1 shows the failure
         * overlay with retry, and 101 brings the top bar back. Any other value, for example -2,
         * changes no visibility at all.
         */
        public void updatePublishState() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4020, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4020, new Class[0], Void.TYPE);
            } else if (this.feedItem != null) {
                if (!this.feedItem.isFakePost) {
                    if (this.publishingView != null) {
                        this.publishingView.setVisibility(View.INVISIBLE);
                    }
                    if (this.publishFailView != null) {
                        this.publishFailView.setVisibility(View.INVISIBLE);
                    }
                    this.topBar.setVisibility(View.VISIBLE);
                } else if (this.feedItem.publishProgress >= 0 && this.feedItem.publishProgress <= 100) {
                    if (this.publishingView == null) {
                        // Inflated once, after which the overlay and its children are looked up by
                        // their ids from the root view.
                        this.publishingStub.inflate();
                        this.publishingView = this.rootView.findViewById(R.id.essay_publishing);
                        this.publishProgress = (ProgressBar) this.publishingView.findViewById(R.id.pb_essay_publishing);
                        this.publishProgressText = (TextView) this.publishingView.findViewById(R.id.progress_essay_publishing);
                    }
                    this.publishingView.setVisibility(View.VISIBLE);
                    // Example: progress 40 sets the bar to 40 and formats the text with 40, while
                    // the top bar is hidden under the overlay.
                    this.publishProgress.setProgress(this.feedItem.publishProgress);
                    this.publishProgressText.setText(this.context.getString(R.string.progress_essay_publishing, new Object[]{Integer.valueOf(this.feedItem.publishProgress)}));
                    if (this.publishFailView != null) {
                        this.publishFailView.setVisibility(View.INVISIBLE);
                    }
                    this.topBar.setVisibility(View.INVISIBLE);
                } else if (this.feedItem.publishProgress == -1) {
                    if (this.publishFailView == null) {
                        this.publishFailStub.inflate();
                        this.publishFailView = this.rootView.findViewById(R.id.essay_publishing_fail);
                        // The retry listener is attached only at first inflation. It reads the
                        // holder's feedItem at click time, so it always retries whatever item was
                        // bound last.
                        this.publishFailView.setOnClickListener(new RetryClickListener(this));
                    }
                    this.publishFailView.setVisibility(View.VISIBLE);
                    if (this.publishingView != null) {
                        this.publishingView.setVisibility(View.INVISIBLE);
                    }
                    this.topBar.setVisibility(View.INVISIBLE);
                } else if (this.feedItem.publishProgress == 101) {
                    this.topBar.setVisibility(View.VISIBLE);
                    if (this.publishingView != null) {
                        this.publishingView.setVisibility(View.INVISIBLE);
                    }
                    if (this.publishFailView != null) {
                        this.publishFailView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        /**
         * super.bind runs first. feedItem and essay are stored before updatePublishState, the
         * medals and onStart, all of which read these fields.
         */
        public void bind(final FeedItem feedItem, int position, boolean showSelect) {
            if (PatchProxy.isSupport(new Object[]{feedItem, Integer.valueOf(position), Byte.valueOf(showSelect ? (byte) 1 : 0)}, this, patchRedirect, false, 4021, new Class[]{FeedItem.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{feedItem, Integer.valueOf(position), Byte.valueOf(showSelect ? (byte) 1 : 0)}, this, patchRedirect, false, 4021, new Class[]{FeedItem.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
                return;
            }
            super.bind(feedItem, position);
            Essay essay = feedItem.essay;
            this.feedItem = feedItem;
            this.essay = essay;
            // The hot icon shows only when the item is hot and this list allows it.
            this.hotIcon.setVisibility((!feedItem.isHot() || !this.showHot) ? View.GONE : View.VISIBLE);
            // With time shown, the title takes color s1 and the followed label below is
            // suppressed; without it, the title takes s3.
            if (this.showTime) {
                this.timestampView.setVisibility(View.VISIBLE);
                this.timestampView.setText(TimeFormatter.formatRelativeTime(this.context, feedItem.getTimestamp()));
                this.titleView.setTextColor(this.context.getResources().getColor(R.color.s1));
            } else {
                this.titleView.setTextColor(this.context.getResources().getColor(R.color.s3));
            }
            // New listeners are created on every bind, so each captures the item being bound and
            // not one left over from an earlier bind of this holder.
            this.dislikeButton.setOnClickListener(new DislikeClickListener(this, feedItem));
            this.topBar.setOnClickListener(new DetailClickListener(this, feedItem));
            this.selectButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3919, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3919, new Class[]{View.class}, Void.TYPE);
                    } else if (feedItem.isFakePost) {
                        // Fake posts cannot be toggled; a toast is shown instead.
                        ToastHelper.show(HeaderInfoViewHolder.this.context, 2, R.string.fake_post_click);
                    } else {
                        HeaderInfoViewHolder.this.toggleDelete(feedItem);
                    }
                }
            });
            this.selectButton.setVisibility(showSelect ? View.VISIBLE : View.GONE);
            // Selection mirrors mDeleteFlag, where 1 means selected. It is restored on each bind
            // because the holder is reused across items.
            this.selectButton.setSelected(essay.mDeleteFlag == 1);
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3894, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3894, new Class[]{View.class}, Void.TYPE);
                    } else {
                        // Deletion is not done here; the event carries the item to subscribers.
                        EventBus.getDefault().post(new EssayDeleteEvent(feedItem));
                    }
                }
            });
            // Dislike shows only if this list enables it, the item allows it, and the item is not
            // a fake post.
            this.dislikeButton.setVisibility((!this.showDislike || !feedItem.canDislike() || feedItem.isFakePost) ? View.GONE : View.VISIBLE);
            // The followed label needs a logged-in user who follows a non-anonymous author, and it
            // appears only in lists that do not show the timestamp.
            if (AccountManager.getInstance().isLogin() && essay.mIsFollowing && !essay.mAnonymous && !this.showTime) {
                this.followedView.setVisibility(View.VISIBLE);
            } else {
                this.followedView.setVisibility(View.GONE);
            }
            this.deleteButton.setVisibility(this.showDelete ? View.VISIBLE : View.GONE);
            updatePublishState();

            this.medalsLayout.showEssayMedals(this.essay, this.medalClickListener);

            // The medal show event fires on every bind of an essay with medals, so binding the
            // same row again logs it again.
            if (this.essay != null && !CollectionUtils.isEmpty(this.essay.mMedalList)) {
                EventTracker.getInstance().onEvent(this.context, "enter_get", "show");
            }

            // Called directly so every bind reports an item show and refreshes the live indicator.
            onStart();
        }

        /**
         * Flips the button's selected state and writes it back to mDeleteFlag (selected gives 1,
         * otherwise 0). It then posts a DeleteFlagChangedEvent that carries no data. A null item
         * or essay is ignored.
         */
        private void toggleDelete(FeedItem feedItem) {
            if (PatchProxy.isSupport(new Object[]{feedItem}, this, patchRedirect, false, 4022, new Class[]{FeedItem.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{feedItem}, this, patchRedirect, false, 4022, new Class[]{FeedItem.class}, Void.TYPE);
            } else if (feedItem != null && feedItem.essay != null) {
                this.selectButton.setSelected(!this.selectButton.isSelected());
                feedItem.essay.mDeleteFlag = this.selectButton.isSelected() ? 1 : 0;
                EventBus.getDefault().post(new DeleteFlagChangedEvent());
            }
        }

        /**
         * Logs a "detail" event under this list's source and asks the host to open the item's
         * detail. It does nothing when the item, its essay or the host is null.
         */
        void openDetail(FeedItem feedItem) {
            if (PatchProxy.isSupport(new Object[]{feedItem}, this, patchRedirect, false, 4023, new Class[]{FeedItem.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{feedItem}, this, patchRedirect, false, 4023, new Class[]{FeedItem.class}, Void.TYPE);
            } else if (feedItem != null && feedItem.essay != null && this.host != null) {
                EventTracker.getInstance().onEvent(this.context, this.source, "detail");
                this.host.openDetail(feedItem, false);
            }
        }

        /**
         * Posts a FeedReference with the item, feedPosition and source, plus a NoopAction when the
         * essay is a video, and then logs a dislike click. A null item or essay is ignored.
         */
        final void onDislike(FeedItem feedItem) {
            if (PatchProxy.isSupport(new Object[]{feedItem}, this, patchRedirect, false, 4024, new Class[]{FeedItem.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{feedItem}, this, patchRedirect, false, 4024, new Class[]{FeedItem.class}, Void.TYPE);
            } else if (feedItem != null && feedItem.essay != null) {
                EventBus.getDefault().post(new FeedReference(feedItem, this.feedPosition, this.source));
                if (feedItem.essay.mIsVideo) {
                    EventBus.getDefault().post(new NoopAction());
                }
                EventTracker.getInstance().onEvent(this.context, "dislike", "click");
            }
        }

        @Override
        public void onStart() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4025, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4025, new Class[0], Void.TYPE);
                return;
            }
            // Reports a show of the bound essay under "feed_list" and this list's source each time
            // onStart runs.
            EssayStatsManager.getInstance().reportItemShow(this.context, this.essay, "feed_list", this.source, 0, true);

            // With no bridge this skips updateLiveStatus entirely, so the animation view keeps
            // whatever visibility it already had.
            if (liveFeedBridge != null) updateLiveStatus(this.essay);
        }

        @Override
        public void onStop() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4026, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4026, new Class[0], Void.TYPE);
                return;
            }
            hideLiveStatus();
        }

        /**
         * Starts the looping animation only when the essay is live and the view is not already
         * visible, so repeated binds of a live item neither restart it nor report it twice. A null
         * or non-live essay hides it.
         */
        private void updateLiveStatus(Essay essay) {
            if (PatchProxy.isSupport(new Object[]{essay}, this, patchRedirect, false, 4027, new Class[]{Essay.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{essay}, this, patchRedirect, false, 4027, new Class[]{Essay.class}, Void.TYPE);
            } else if (liveFeedBridge == null) {
                liveAnimation.setVisibility(View.GONE);
            } else if (essay == null || !essay.isLiving()) {
                hideLiveStatus();
            } else if (liveAnimation.getVisibility() != View.VISIBLE) {
                // Must run before the view becomes visible, because reportLiveShow reports only
                // while the animation is still hidden.
                reportLiveShow();
                liveAnimation.setImageAssetsFolder(imagesFolder);
                liveAnimation.setAnimation(animationFile);
                liveAnimation.loop(true);
                liveAnimation.setVisibility(View.VISIBLE);
                liveAnimation.playAnimation();
            }
        }

        /**
         * Stops and clears the animation only while it is visible, so calling this on a hidden
         * view does nothing.
         */
        private void hideLiveStatus() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4028, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4028, new Class[0], Void.TYPE);
            } else if (liveAnimation != null && liveAnimation.getVisibility() == View.VISIBLE) {
                liveAnimation.setVisibility(View.GONE);
                liveAnimation.cancelAnimation();
                liveAnimation.clearAnimation();
            }
        }

        private void reportLiveShow() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4029, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4029, new Class[0], Void.TYPE);
            } else if (context != null && liveFeedBridge != null && liveAnimation.getVisibility() != View.VISIBLE) {
                // The current user id goes into the extra JSON. put with a non-null key and a long
                // value does not throw, so the catch only prints the trace.
                long uid = AccountManager.getInstance().getUserId();
                JSONObject value = new JSONObject();
                try {
                    value.put("uid", uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventTracker.getInstance().onEventWithExtra(context, "show_live", "header", 0L, 0L, value);
            }
        }


        /**
         * While the live animation is visible and a bridge exists, a tap requests the author's
         * live status instead of running the base class handling.
         */
        @Override
        public void onEssayClick(Essay essay) {
            if (PatchProxy.isSupport(new Object[]{essay}, this, patchRedirect, false, 4030, new Class[]{Essay.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{essay}, this, patchRedirect, false, 4030, new Class[]{Essay.class}, Void.TYPE);
            } else if (liveAnimation != null && liveAnimation.getVisibility() == View.VISIBLE && liveFeedBridge != null) {
                // The live type is resolved from this list's source and feedPosition, not from the
                // row position.
                int liveType = LiveTypeResolver.resolveType(source, feedPosition);
                liveFeedBridge.requestLiveStatus(context, this.essay.mUserId, liveType);
            } else {
                super.onEssayClick(essay);
            }
        }
    }
}
