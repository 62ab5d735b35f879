/*
 * Binds one essay at the top of the detail page and drives its video while the page scrolls. The
 * constructor builds text, single-image, multi-image, video, footer and bottom-bar parts on
 * sub-views of the row. bind sends the item to one media part and binds the other two with null so
 * they clear. Count and comment refreshes go to the bottom bar, and to the comment adapter from
 * setAdapter when that adapter is a BaseAdapter. onScroll works with the video play control
 * service: it may start play for the current video, tracks how far the cover has moved, and moves
 * the player into or out of float mode around the title bar.
 */
package com.ss.android.essay.module_detail.comment;

import com.ss.android.essay.baseview.feed.view.FeedFooterView;
import com.ss.android.essay.baseview.feed.view.FeedShareView;
import com.ss.android.essay.baseview.feed.view.FeedTagView;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.widget.GiantImageView;
import com.ss.android.essay.mi_comment.CommentListAdapter;
import com.ss.android.essay.mi_comment.model.CommentCounter;
import com.ss.android.essay.mi_detail.contract.DetailViewFactory;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_detail.R;
import com.ss.android.essay.module_detail.ui.DetailDataManager;
import com.ss.android.image.ImageLoadOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public final class EssayViewHolder implements WeakHandler.HandlerCallback {
    /**
     * Read by every PatchProxy.isSupport check here. When a check returns true, the body is
     * skipped and the call goes to PatchProxy.accessDispatch.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Largest value seen from videoHolder.getCoverBottomOnScreen() since the last bind. onScroll compares it
     * with the current value to catch the moment the video comes back below the threshold. bind
     * resets it to 0.
     */
    int maxVideoOffset;
    /**
     * Cleared by bind and set by handleMsg after it posts its CommentCounter event.
     */
    boolean hasRequestedPlay;
    private Essay essay;
    private Context context;
    private CommentListAdapter adapter;
    private final DetailFeedDelegate bottomBar;
    private final VideoDetailWrapper videoHolder;
    private int barIndex;
    /**
     * Set by bind and reset to 0 by pause. onScroll starts play for an unbound video only when
     * this equals detailConfig.currentIndex.
     */
    private int position;
    /**
     * Passes its messages to handleMsg.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Screen size is read once in the constructor and not refreshed later.
     */
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Passed to textHolder on every bind.
     */
    private final int mode;
    /**
     * 50dp in pixels, for example 150 at density 3.0. onScroll uses screenHeight minus this value
     * as its threshold.
     */
    private int topMarginPx;
    private final FeedTagView textHolder;
    private final DetailImageHolder imageHolder;
    private final FeedShareView multiImageHolder;
    private final FeedFooterView operationHolder;
    /**
     * Read by bind for auto-play and by onScroll for currentIndex without a null check, so it must
     * be non-null before a video is bound or scrolled.
     */
    private DetailDataManager detailConfig;
    public EssayViewHolder(Context context, View view, FeedAdapterHost adapter, CommentController commentController, ImageLoadOptions options, int videoPlayPosition, String eventLabel, ColorFilter colorFilter, boolean showFullText, PowerManager.WakeLock wakeLock, int mode, int barIndex, DetailDataManager config) {
        this.context = context;
        this.screenWidth = UIUtils.getScreenWidth(context);
        this.screenHeight = UIUtils.getScreenHeight(context);
        this.mode = mode;
        topMarginPx = (int)UIUtils.dip2Px(this.context, 50.0F);
        detailConfig = config;
        DetailViewFactory viewFactory = DetailNavigator.getInstance().getViewFactory();
        this.textHolder = viewFactory.createTagView(context, view.findViewById(R.id.text_content_layout), showFullText, adapter, 0, eventLabel, "detail_bar", "detail");
        this.imageHolder = new DetailImageHolder(context, view.findViewById(R.id.list_item_image_layout), eventLabel, videoPlayPosition, colorFilter, (GiantImageView) view.findViewById(R.id.giant_image));
        this.multiImageHolder = viewFactory.createShareView(context, view.findViewById(R.id.multi_image_content_layout), colorFilter, eventLabel, adapter);
        this.videoHolder = new VideoDetailWrapper(context, view.findViewById(R.id.video_content_layout), eventLabel, videoPlayPosition, colorFilter, wakeLock, options, adapter);
        this.operationHolder = viewFactory.createFooterView(context, view.findViewById(R.id.operation_entry));
        this.barIndex = barIndex;
        // The bottom bar gets this holder and barIndex along with its own sub-view.
        this.bottomBar = new DetailFeedDelegate(this, context, view.findViewById(R.id.list_item_bottom_bar), commentController, adapter, eventLabel, this.barIndex);
    }

    public void bind(FeedItem feedItem, boolean isRecycled, int mediaControlMode, int postion) {
        if (PatchProxy.isSupport(new Object[]{feedItem, new Byte((byte) (isRecycled ? 1 : 0)), Integer.valueOf(mediaControlMode), Integer.valueOf(postion)}, this, patchRedirect, false, 5927, new Class[]{FeedItem.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem, new Byte((byte) (isRecycled ? 1 : 0)), Integer.valueOf(mediaControlMode), Integer.valueOf(postion)}, this, patchRedirect, false, 5927, new Class[]{FeedItem.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (feedItem != null && feedItem.essay != null) {
            this.position = postion;
            this.essay = feedItem.essay;
            hasRequestedPlay = false;
            this.textHolder.bind(feedItem, this.mode);
            // Media order is multi-image first, then video play mode (which may be a GIF, passed
            // as the second argument), then single image. Each branch binds the other two media
            // holders with null.
            if (this.essay.mIsMultiImage) {
                this.multiImageHolder.bind(feedItem);
                this.videoHolder.bind((FeedItem) null, false);
                this.imageHolder.bind((FeedItem) null);
            } else if (this.essay.useVideoPlayMode()) {
                this.multiImageHolder.bind((FeedItem) null);
                this.videoHolder.bind(feedItem, this.essay.mIsGif);
                this.imageHolder.bind((FeedItem) null);
                Logger.d("MediaPlay_EssayViewHolderInDetail", "detail bind view playpos:" + mediaControlMode);
                // Auto-play only for real videos, not GIFs: either mediaControlMode is above 0, or
                // the page was loaded by id with an empty intentFrom. For example, mode 0 with
                // loadById true and an empty intentFrom starts play with mode 0.
                if (this.essay.mIsVideo && (mediaControlMode > 0 || (detailConfig.loadById && TextUtils.isEmpty(detailConfig.intentFrom)))) {
                    this.videoHolder.startPlay(this.context, false, mediaControlMode, false, false);
                }
            } else {
                this.multiImageHolder.bind((FeedItem) null);
                this.videoHolder.bind((FeedItem) null, false);
                this.imageHolder.bind(feedItem);
            }
            this.operationHolder.bind(feedItem.essay);
            this.bottomBar.updateData(feedItem, isRecycled);
            // Resets scroll tracking so onScroll measures the new essay's cover from zero.
            maxVideoOffset = 0;
            hasRequestedPlay = false;
        }
    }

    public void setAdapter(CommentListAdapter adapter) {
        // Until this is set, the count refreshes only update the bottom bar and notifyEssayChanged
        // does nothing.
        this.adapter = adapter;
    }

    public Essay getEssay() {
        return this.essay;
    }

    public void pause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5928, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5928, new Class[0], Void.TYPE);
        } else {
            this.videoHolder.onAttach();
            this.bottomBar.onDetach();
            this.position = 0;
        }
    }

    public void resume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5929, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5929, new Class[0], Void.TYPE);
        } else {
            this.videoHolder.pauseVideo();
        }
    }

    public void refreshCounts() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5930, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5930, new Class[0], Void.TYPE);
        } else if (this.essay != null) {
            // Counts come from the bound essay. The adapter is redrawn only when it is a
            // BaseAdapter; other CommentListAdapter types are left as they are.
            this.bottomBar.updatePosition(this.essay.mDiggCount, this.essay.mBuryCount, this.essay.mCommentCount);
            if (this.adapter instanceof BaseAdapter) {
                ((BaseAdapter) this.adapter).notifyDataSetChanged();
            }

        }
    }

    public void refreshCountsAndComments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5932, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5932, new Class[0], Void.TYPE);
        } else if (this.essay != null) {
            this.bottomBar.updatePosition(this.essay.mDiggCount, this.essay.mBuryCount, this.essay.mCommentCount);
            if (this.adapter instanceof BaseAdapter) {
                ((BaseAdapter) this.adapter).notifyDataSetChanged();
            }

            // The same as refreshCounts, plus the bottom bar's own refresh.
            this.bottomBar.refresh();
        }
    }

    public void setVoteUsers(ArrayList<FollowFanItem> users) {
        if (this.essay != null) {
            // Writes into the shared Essay object, so anything holding that essay sees the new
            // list. Nothing is redrawn here.
            this.essay.voteUsers = users;
        }

    }

    public void notifyEssayChanged() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5933, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5933, new Class[0], Void.TYPE);
        } else if (this.essay != null && this.adapter != null) {
            // Rebinds the adapter to the current essay before the redraw.
            this.adapter.bindEssay(this.essay);
            if (this.adapter instanceof BaseAdapter) {
                ((BaseAdapter) this.adapter).notifyDataSetChanged();
            }

        }
    }

    public void stopVideo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5934, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5934, new Class[0], Void.TYPE);
        } else {
            this.videoHolder.preloadVideo();
        }
    }

    public void startVideo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5935, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5935, new Class[0], Void.TYPE);
        } else {
            // Tries to play with this holder's context; both flags are false.
            this.videoHolder.tryPlay(this.context, false, false);
        }
    }

    public void updateCounts(int diggCount, int buryCount, int commentCount) {
        if (PatchProxy.isSupport(new Object[]{new Integer(diggCount), new Integer(buryCount), new Integer(commentCount)}, this, patchRedirect, false, 5936, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(diggCount), new Integer(buryCount), new Integer(commentCount)}, this, patchRedirect, false, 5936, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Unlike refreshCounts, this shows the given counts and leaves the essay and adapter
            // untouched.
            this.bottomBar.updatePosition(diggCount, buryCount, commentCount);
        }
    }

    public boolean isVideo() {
        // False until a bind with a non-null essay has run.
        return this.essay != null && this.essay.mIsVideo;
    }

    public VideoDetailWrapper getVideoHolder() {
        return this.videoHolder;
    }

    public void onScroll(boolean isDragging, boolean isVisible) {
        if (PatchProxy.isSupport(new Object[]{new Byte((byte) (isDragging ? 1 : 0)), new Byte((byte) (isVisible ? 1 : 0))}, this, patchRedirect, false, 5937, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte((byte) (isDragging ? 1 : 0)), new Byte((byte) (isVisible ? 1 : 0))}, this, patchRedirect, false, 5937, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else if (isVisible) {
            boolean gif = this.essay != null && this.essay.mIsGif;
            IVideoPlayControlService service = ServiceLocator.getService(IVideoPlayControlService.class);
            // Without the play control service, the call does nothing.
            if (service != null) {
                // If the service is not bound to this essay, play starts only for a video whose
                // position matches detailConfig.currentIndex. Any other essay ends the call here,
                // before the offset is tracked.
                if (!service.hasBind(this.essay)) {
                    if (!isVideo() || detailConfig.currentIndex != position) {
                        return;
                    }
                    videoHolder.startPlay(context, false, 0, false, true);
                }
                Rect region = service.getActivityRegion();
                int offset = videoHolder.getCoverBottomOnScreen();
                // maxVideoOffset only grows between binds.
                if (offset > maxVideoOffset) {
                    maxVideoOffset = offset;
                }
                // Example: screenHeight 1920 and topMarginPx 150 give a threshold of 1770. Once
                // the cover bottom has reached 1800, a later offset of 1700 posts a CommentCounter
                // with count 0. Since the maximum is never lowered, the post repeats on each later
                // call while the offset stays at or below 1770.
                if (maxVideoOffset > screenHeight - topMarginPx && offset <= screenHeight - topMarginPx) {
                    CommentCounter commentCounter = new CommentCounter();
                    commentCounter.count = 0;
                    EventBus.getDefault().post(commentCounter);
                }
                // GIFs only resync the player position and never enter float mode.
                if (gif) {
                    service.syncPosition();
                } else {
                    boolean floatMode = service.isFloatMode();
                    int titlebar;
                    // From KITKAT on, the title bar height includes the status bar height.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        titlebar = (int) (StatusBarUtils.getStatusBarHeight(this.context) + context.getResources().getDimension(R.dimen.title_bar_height));
                    } else {
                        titlebar = (int) context.getResources().getDimension(R.dimen.title_bar_height);
                    }
                    // Float when dragging, or when the cover bottom is non-zero and at most
                    // region.top plus titlebar. For example, with region.top 0 and titlebar 219,
                    // an offset of 200 floats and an offset of 300 takes the else branch.
                    if (isDragging || offset != 0 && offset <= region.top + titlebar) {
                        // If already floating or no player is bound, there is nothing to do.
                        if (floatMode || !videoHolder.hasBoundPlayer()) {
                            return;
                        }

                        // Listed devices enter float mode from a 5 ms post on the video view
                        // instead of at once. In both paths the two size arguments are half the
                        // screen width, for example 540 for a width of 1080.
                        if (needsDelayedFloat()) {
                            videoHolder.postDelayed(new Runnable() {
                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6021, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6021, new Class[0], Void.TYPE);
                                    } else {
                                        Logger.d("MediaPlay_EssayViewHolderInDetail", "post enter float mode");
                                        service.enterFloatMode(53, 0, titlebar, EssayViewHolder.this.screenWidth / 2, EssayViewHolder.this.screenWidth / 2);
                                    }
                                }
                            }, 5L);
                        } else {
                            Logger.d("MediaPlay_EssayViewHolderInDetail", "just enter float mode");
                            service.enterFloatMode(53, 0, titlebar, screenWidth / 2, screenWidth / 2);
                        }
                    } else {
                        // Leaving the float zone exits float mode. With a bound player, the player
                        // is pinned back to the cover view before the position sync.
                        if (floatMode) {
                            service.exitFloatMode();
                        }
                        if (videoHolder.hasBoundPlayer()) {
                            SimpleDraweeView simpleDraweeView = videoHolder.getCoverImageView();
                            Logger.d("MediaPlay_EssayViewHolderInDetail", "onScroll pinnedView:" + simpleDraweeView.hashCode());
                            service.updatePinnedView(simpleDraweeView);
                        }

                        service.syncPosition();
                    }
                }
            }
        }
    }

    /**
     * 部分型号需要延迟enterfloat视频
     */
    private boolean needsDelayedFloat() {
        // This returns true when Build.MODEL contains any comma-separated entry from
        // getListId() (the delay-float device models setting). Entries are matched as untrimmed, case-sensitive substrings. A
        // null or empty setting skips the list.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5938, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5938, new Class[0], Boolean.TYPE)).booleanValue();
        } else {

            String modelsStr = DetailNavigator.getInstance().getDetailData().getListId();
            boolean needDelaySetting = false;
            if (!TextUtils.isEmpty(modelsStr)) {
                String[] split = modelsStr.split(",");
                int length = split.length;

                for (int i = 0; i < length; ++i) {
                    needDelaySetting = Build.MODEL.contains(split[i]);
                    if (needDelaySetting) {
                        break;
                    }
                }
            }

            Logger.d("MediaPlay_EssayViewHolderInDetail", "Build.MANUFACTURER:" + Build.MANUFACTURER + "  Build.MODEL:" + Build.MODEL);
            // True when isXiaomiModel() holds, when Build.MANUFACTURER and Build.MODEL each
            // contain one of the hard-coded pairs, or when the model contains the one model-only
            // entry. The ternary only negates that combined check.
            boolean canNotDirectlySetting = !isXiaomiModel() && (!Build.MANUFACTURER.contains("HUAWEI") || !Build.MODEL.contains("Che1-CL20")) && (!Build.MANUFACTURER.contains("Coolpad") || !Build.MODEL.contains("Coolpad 8297")) && (!Build.MANUFACTURER.contains("OPPO") || !Build.MODEL.contains("OPPO R9m")) && (!Build.MANUFACTURER.contains("xiaolajiao") || !Build.MODEL.contains("HLA NOTE1-L")) && (!Build.MANUFACTURER.contains("smartisan") || !Build.MODEL.contains("YQ607")) && !Build.MODEL.contains("vivo Y67A") ? false : true;
            // Either the settings list or the fixed device list is enough to choose the delayed
            // path.
            return needDelaySetting || canNotDirectlySetting;
        }
    }

    /**
     * 是否是列表之外的小米机型
     */
    private boolean isXiaomiModel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5939, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5939, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            // Uses case-sensitive substring matches. The result is true when the manufacturer
            // contains the checked string and the model contains none of the seven excluded
            // strings, so a model containing any excluded string counts as outside the list.
            return Build.MANUFACTURER.contains("Xiaomi") && !Build.MODEL.contains("MI 5") && !Build.MODEL.contains("MI 6") && !Build.MODEL.contains("MI MAX") && !Build.MODEL.contains("Mi-4c") && !Build.MODEL.contains("MIX") && !Build.MODEL.contains("Redmi Note 4X") && !Build.MODEL.contains("Mi Note");
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5940, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5940, new Class[]{Message.class}, Void.TYPE);
        } else if (msg.what == 100) {
            IVideoPlayControlService service = ServiceLocator.getService(IVideoPlayControlService.class);
            // The event with count 8 is posted, and hasRequestedPlay set, only when the service
            // exists, nothing is playing and the video holder has a bound player.
            if (service != null && !service.isPlaying() && videoHolder.hasBoundPlayer()) {
                CommentCounter event = new CommentCounter();
                event.count = 8;
                EventBus.getDefault().post(event);
                hasRequestedPlay = true;
            }

        }
    }
}
