/*
 * Drives one feed row that shows a video or GIF cover and plays it inline through a shared
 * IVideoPlayControlService, which it looks up from ServiceLocator. bind() resets the end-of-play
 * views, sizes the cover from largeWidth and the chosen VideoInfo, and loads it. tryPlay() checks
 * the network, showing the mobile-data overlay when needed, and leads through playVideo() to
 * startPlay(), which builds a PlayingInfo and a PlayingConfig and hands them to the service; for
 * GIFs this happens only after coverImageLoader has downloaded the file and onLoadComplete()
 * fires. Progress callbacks from the player prefetch an end ad past 80% and query a list of
 * diversion apps, whose result comes back on messageHandler into handleMsg(). onVideoEnd() then
 * shows either the end ad or the list-end view with its share, replay and diversion items, and a
 * FeedVideoViewListener, when set, replaces several of the holder's own hooks.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.collection.WeakHandler.HandlerCallback;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.action.DiversionQueryThread;
import com.ss.android.essay.base.feed.adapter.multipart.ad.VideoEndAdManager;
import com.ss.android.essay.base.feed.adapter.multipart.ad.VideoEndView;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.share.essay.EssayShareController;
import com.ss.android.essay.base.video2.impls.DefaultPlayListener;
import com.ss.android.essay.base.video2.impls.PlayingVideoHolder;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.base.widget.GifClipView;
import com.ss.android.essay.basemodel.essay.feed.data.DiversionQuery;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.contract.FeedItemListener;
import com.ss.android.essay.baseview.feed.adapter.FeedMultiPart;
import com.ss.android.essay.baseview.feed.contract.FeedVideoView;
import com.ss.android.essay.baseview.feed.contract.FeedVideoView.FeedVideoViewListener;
import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;
import com.ss.android.essay.baseview.feed.uikit.FeedImageBinder;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.media.ImageLoadable;
import com.ss.android.essay.baseview.feed.media.VideoHelper;
import com.ss.android.essay.baseview.feed.widget.DiversionLayout;
import com.ss.android.essay.mi_detail.DetailMarker;
import com.ss.android.essay.mi_videoplay.callback.IDownloadActionListener;
import com.ss.android.essay.mi_videoplay.callback.IProgressUpdateListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerClickCallback;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerDiversionCallback;
import com.ss.android.essay.mi_videoplay.model.DiversionData;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.image.ImageUrlInfo;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.qq.QqUtils;
import com.ss.android.share.core.channel.ShareChannel;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Public hooks such as usesFullWidth, interceptItemClick, getFuncIndex, getFuncText and
 * getFuncClickListener return neutral defaults here (false, -1 or null), so a subclass changes the
 * row by overriding them. All other state lives in the fields below: bind() refills them for each
 * item and onRecycle() clears part of them.
 */
public class VideoContentViewHolder extends AbstractFeedViewHolder implements HandlerCallback, FeedMultiPart.PartHolder,
        FeedVideoView, FeedVideoViewListener, FeedItemListener, ImageLoadable.ImageLoadCallback {
    static long sequenceTimestamp;
    /**
     * Static hook consulted by the PatchProxy checks at the top of most methods. When
     * PatchProxy.isSupport reports a replacement, accessDispatch runs it with the same arguments
     * (booleans boxed as Byte 1 or 0) and the method body is skipped, returning the dispatched
     * value when the method has one. The anonymous and inner classes each declare their own field
     * of the same name for their own checks.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Never null: the main constructor throws IllegalArgumentException before assigning it
     * otherwise. Whether it is a DetailMarker decides inDetail, the diversion sourceType (2 in
     * detail, 1 in the feed) and where the diversion layout is placed.
     */
    protected final Context context;
    protected View rootView;
    /**
     * Fetched from ServiceLocator in loadPlayService and fetched again in refreshPlayService at
     * each startPlay, so it can be null when no service is registered. Most callers check it
     * first; hasBoundPlayer treats null as "not bound".
     */
    protected IVideoPlayControlService playControlService;
    /**
     * Diversion query for the group currently shown. bind() creates it when it is null, or resets
     * it to null first when the group id changes and diversionLayout exists. handleMsg replaces it
     * with the returned object when the group ids match, and onReplayClicked clears it.
     */
    protected DiversionQuery diversionQuery;

    /**
     * Target cover width in pixels and the base of every size computed below; the constructor
     * rejects zero or negative values.
     */
    private final int largeWidth;
    /**
     * Event id handed to every DefaultPlayListener and PlayingConfig built here, so playback
     * events are tagged with the list that created the holder.
     */
    private final String eventId;
    /**
     * Applied to the cover in initViews only when night mode is already on; bind does not apply or
     * remove it again.
     */
    private final ColorFilter nightColorFilter;
    private final PowerManager.WakeLock wakeLock;
    /**
     * Loader used to download GIF videos through loadVideo in startInlineCover. When it also
     * implements ImageLoadable, this holder registers itself (in onAttach, onResume and stopVideo)
     * to receive load progress and completion.
     */
    private ImageLoadOptions coverImageLoader;

    /**
     * 纵向宽屏的时候是否使用定宽的方式显示视频封面.
     */
    private boolean adaptiveCover;

    /**
     * When set together with coverWidthLimited, the decoded cover bitmap is fetched through Fresco
     * so it can serve as the playing background; otherwise the cover just gets a black background
     * colour.
     */
    private boolean cropCoverImage;

    /**
     * 宽度不等于largeWidth, 被人为限制了.
     */
    private boolean coverWidthLimited;
    /**
     * True only between startInlineCover starting a GIF download and onLoadComplete, stopVideo or
     * the next bind clearing it; the video path does not set it.
     */
    boolean isPlaying;
    View imageOverlay;
    SimpleDraweeView coverImageView;
    private GifClipView progressClipView;
    private ProgressBar bufferProgress;
    View listEndView;
    /**
     * 播放结束广告
     */
    private VideoEndView videoEndView;
    private TextView playTimesView, playTimesLabel;
    private TextView durationView;
    private TextView essayShowLabel;
    private View marginHolder;
    private ImageView playButton;
    protected View videoInfoView;
    private ViewGroup videoContainer;
    private ImageView weixinShareButton, weixinMomentShareButton, qqShareButton, qzoneShareButton;
    private ImageView fullScreenButton;
    /**
     * Cover last bound; startPlay fetches it again as a background when cropCoverImage applies but
     * no background is available yet.
     */
    private ImageInfo currentCoverImage;
    private View replayView;
    protected Essay currentEssay;
    /**
     * Variant chosen by pickVideoInfo in bind; null when the essay has no non-empty 480P, 360P or
     * 720P info, in which case no cover is set and startPlay plays nothing.
     */
    private VideoInfo videoInfo;
    private boolean isGif;
    private boolean showShare;
    private boolean showPlayTimes;
    protected boolean inDetail = false; //是否在详情页里面
    protected boolean isAdSinglePage = false; //是否是广告的单页面
    /**
     * Passed unchanged into PlayingConfig.source; nothing in this class assigns it, so it stays 0
     * unless a subclass sets it.
     */
    protected int source;
    /**
     * The builders are kept as fields because GIF playback is built in two stages: startPlay fills
     * configBuilder and infoBuilder, and onLoadComplete later adds the downloaded path and builds
     * them.
     */
    protected PlayingConfig playingConfig;
    protected PlayingConfig.Builder configBuilder;
    protected PlayingInfo playingInfo;
    protected PlayingInfo.Builder infoBuilder;
    private View weixinShareLayout;
    private View weixinMomentShareLayout;
    private View qqShareLayout;
    private View qzoneShareLayout;

    private long resetTimestamp = -1;

    /**
     * 0=360P, 1=480P, 2=720P
     */
    private int preloadResolution = 1;

    /**
     * When non-null at startPlay time, it is handed to the play service as the background behind a
     * width-limited video. bind and onRecycle drop it, and startPlay nulls it whenever the crop
     * mode does not apply.
     */
    Drawable playingBackground;
    /**
     * Set when startPlay had no background yet and had to start a cover fetch, cleared when a
     * background was already present or the row is recycled.
     */
    boolean usingCoverBackground;
    /**
     * The in-flight Fresco decode request for the cover. It is closed before a new fetch in bind
     * and on recycle, so a stale request cannot keep delivering to this row.
     */
    private DataSource<CloseableReference<CloseableImage>> imageDataSource;
    /**
     * Reset to false only when bind creates a fresh DiversionQuery, and set to true when
     * onProgressChanged starts the query thread. So one query object is requested at most once
     * from that path, even though progress keeps reporting 80% and above.
     */
    private boolean diversionQueried = false;
    /**
     * Built together with each new DiversionQuery. Its checked flag makes
     * reportDiversionImpression log a valid impression once until clearDiversionState resets it
     * and empties impressionRecords.
     */
    private DiversionHelper diversionHelper;
    private DiversionLayout diversionLayout;

    protected FeedItem feedItem;

    /**
     * The WeakHandler keeps only a weak reference to this holder; DiversionQueryThread posts its
     * result here and it arrives in handleMsg.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    private boolean pendingFullScreen = false;
    boolean pendingPlayClick = false;
    /**
     * Registered with the play service at the end of each startPlayback, so the service reports
     * completion and progress of this row's video to it.
     */
    private IProgressUpdateListener progressListener = new ProgressListener();
    /**
     * True only while the last reported percent is exactly 99. It lets handleMsg show the
     * diversion layout at once when the query answers while playback is at its end.
     */
    private boolean progressNearEnd = false;
    /**
     * 外部共享按钮、重播按钮等等的点击事件
     */
    private View.OnClickListener buttonClickListener = new VideoActionClickListener(this);
    /**
     * 封面遮罩的点击事件
     */
    View.OnClickListener overlayClickListener = new VideoContentClickListener(this);

    /**
     * One background thread, shared by all holders, that receives cover decode callbacks.
     */
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Receives the decoded cover on singleThreadExecutor, not on the main thread.
     */
    private BaseBitmapDataSubscriber imageSubscriber = new ImageBackgroundSubscriber(this);

    /**
     * Host list callback; may be null. It opens the detail page on a content tap and receives item
     * events: 1 from clearDiversionState with the reportEnd flag, and 2 from reportFullScreen.
     */
    protected FeedAdapterHost feedCallback;
    /**
     * When non-null, its getters and methods replace the holder's own for the full-screen
     * listener, top padding, download, controller and diversion callbacks, and GIF play
     * configuration.
     */
    FeedVideoViewListener externalCallback;

    // 视频控制器点击的回调
    IVideoControllerClickCallback controllerClickCallback = new ClickCallback();

    // 视频控制器分流的回调
    private IVideoControllerDiversionCallback diversionCallback = new DiversionCallback();

    /**
     * 分流项点击与展示的回调
     */
    DiversionLayout.OnItemListener diversionItemListener = new DiversionLayout.OnItemListener() {
        public static ChangeQuickRedirect quickRedirect;

        // A tap on a diversion item: reportDiversionClick launches or installs the app and logs
        // the click with the feed or detail source type.
        @Override
        public void onItemClick(DiversionData diversionData, DiversionData.DiversionConfig diversionConfig) {
            if (PatchProxy.isSupport(new Object[]{diversionData, diversionConfig}, this, quickRedirect, false, 3677,
                    new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{diversionData, diversionConfig}, this, quickRedirect, false, 3677,
                        new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, void.class);
                return;
            }
            int sourceType = 1;
            if (context instanceof DetailMarker) {
                sourceType = 2;
            }
            reportDiversionClick(diversionData, diversionConfig, sourceType);
        }

        // A diversion item became visible in the layout; it counts only when listEndView has a
        // visible part on screen, so items cycling in a hidden end view log no impression.
        @Override
        public void onItemDisplay(DiversionData diversionData, DiversionData.DiversionConfig diversionConfig) {
            if (PatchProxy.isSupport(new Object[]{diversionData, diversionConfig}, this, quickRedirect, false, 3678,
                    new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{diversionData, diversionConfig}, this, quickRedirect, false, 3678,
                        new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, void.class);
                return;
            }
            if (listEndView != null && listEndView.getLocalVisibleRect(new Rect())) {
                int sourceType = 1;
                if (context instanceof DetailMarker) {
                    sourceType = 2;
                }
                reportDiversionShow(diversionData, diversionConfig, sourceType);
            }
        }
    };

    /**
     * Convenience form: share shown, play counts hidden, and no crop or adaptive cover mode.
     */
    public VideoContentViewHolder(final Context context, View itemView, final String eventId, final int largeWidth,
            final ColorFilter nightColorFilter, final PowerManager.WakeLock wakeLock,
            final ImageLoadOptions coverImageLoader, FeedAdapterHost callback) {
        this(context, itemView, eventId, largeWidth, nightColorFilter, wakeLock, coverImageLoader, true, false, false,
                callback);
    }

    /**
     * @param context
     * @param rootView
     * @param eventId
     * @param largeWidth
     * @param nightColorFilter
     * @param wakeLock
     * @param coverImageLoader cover的加载
     * @param showShare        是否显示分享
     * @param showPlayTimes    是否显示播放次数
     * @param callback         列表的回调
     */
    public VideoContentViewHolder(final Context context, View rootView, final String eventId,
            final int largeWidth, final ColorFilter nightColorFilter,
            final PowerManager.WakeLock wakeLock, final ImageLoadOptions coverImageLoader,
            final boolean showShare, final boolean showPlayTimes, FeedAdapterHost callback) {
        super(rootView);
        feedCallback = callback;
        this.showShare = showShare;
        this.showPlayTimes = showPlayTimes;
        this.rootView = rootView;
        // The checks run after super(rootView) because Java requires that call first; a null
        // context or a zero or negative largeWidth still aborts construction here.
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        if (largeWidth <= 0) {
            throw new IllegalArgumentException("largeWidth <= 0");
        }
        this.context = context;
        this.largeWidth = largeWidth;
        this.eventId = eventId;
        this.nightColorFilter = nightColorFilter;
        this.wakeLock = wakeLock;
        this.coverImageLoader = coverImageLoader;
        // inDetail is fixed for the holder's lifetime, since context cannot change.
        inDetail = this.context instanceof DetailMarker;
        // A subclass that returns true from usesFullWidth skips initViews, so none of the view
        // fields are looked up here.
        if (!usesFullWidth()) {
            initViews();
        }
    }

    /**
     * @param context          上下文
     * @param rootView         根view
     * @param eventId          事件id
     * @param largeWidth       等比缩放后视频的宽度
     * @param nightColorFilter 夜间模式的颜色过滤器
     * @param wakeLock         唤醒锁
     * @param coverImageLoader 封面图的加载器
     * @param showShare        是否显示分享
     * @param cropCoverImage   宽度受限时是否取封面图作为播放背景
     * @param adaptiveCover    纵向宽屏时是否定宽显示封面
     * @param callback         列表的回调
     */
    public VideoContentViewHolder(final Context context, View rootView, final String eventId,
            final int largeWidth, final ColorFilter nightColorFilter,
            final PowerManager.WakeLock wakeLock, final ImageLoadOptions coverImageLoader,
            final boolean showShare, final boolean cropCoverImage,
            final boolean adaptiveCover, FeedAdapterHost callback) {
        // This form forces showPlayTimes to true. cropCoverImage and adaptiveCover are assigned
        // only after this() returns, so they are still false during initViews; they are read later
        // in bind and in the size computations.
        this(context, rootView, eventId, largeWidth, nightColorFilter, wakeLock, coverImageLoader, showShare, true, callback);
        this.cropCoverImage = cropCoverImage;
        this.adaptiveCover = adaptiveCover;
        // Needs initViews to have found fullScreenButton and durationView; it returns early when
        // either is missing.
        adjustDurationLayout();
    }

    /**
     * Looks up every child view once from rootView and wires the click listeners. It must run
     * before bind, since bind, stopVideo and the play paths use progressClipView, bufferProgress,
     * playButton, videoInfoView and coverImageView without null checks.
     */
    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4092, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4092, new Class[0], void.class);
            return;
        }
        videoEndView = (VideoEndView) rootView.findViewById(R.id.video_end_ad_view);
        if (videoEndView != null) {
            videoEndView.setOnFinishListener(new VideoEndCallback());
        }
        imageOverlay = rootView.findViewById(R.id.image_overlay);
        coverImageView = (SimpleDraweeView) rootView.findViewById(R.id.cover_image);
        progressClipView = (GifClipView) rootView.findViewById(R.id.progress_clip);
        Resources res = context.getResources();
        // The clip view draws GIF download progress in two colours taken from the s20 and s8
        // colour resources.
        progressClipView.setColors(res.getColor(R.color.s20), res.getColor(R.color.s8));
        bufferProgress = (ProgressBar) rootView.findViewById(R.id.buffer_progress);
        videoInfoView = rootView.findViewById(R.id.video_info);
        playTimesView = (TextView) rootView.findViewById(R.id.play_times);
        playTimesLabel = (TextView) rootView.findViewById(R.id.play_times_label);
        durationView = (TextView) rootView.findViewById(R.id.video_duration);
        essayShowLabel = (TextView) rootView.findViewById(R.id.essay_show_lable);
        videoContainer = (ViewGroup) rootView.findViewById(R.id.video_container);
        playButton = (ImageView) rootView.findViewById(R.id.btn_play);
        marginHolder = rootView.findViewById(R.id.margin_holder);

        if (AppData.inst().isNightModeToggled()) {
            coverImageView.setColorFilter(nightColorFilter);
        }

        fullScreenButton = (ImageView) rootView.findViewById(R.id.full_screen);
        // Taps on the overlay covering the cover go to VideoContentClickListener, which holds this
        // holder.
        imageOverlay.setOnClickListener(overlayClickListener);
        if (fullScreenButton != null) {
            // From the constructor externalCallback is still null, so the holder's own listener is
            // installed; a later setFeedVideoViewListener installs the host's.
            fullScreenButton.setOnClickListener(externalCallback != null
                    ? externalCallback.getFullScreenClickListener() : getFullScreenClickListener());
        }
        // Only rows whose layout contains list_end_view get share and replay buttons and a
        // diversion layout; every use of them below is guarded by listEndView or the view itself
        // being non-null.
        listEndView = rootView.findViewById(R.id.list_end_view);
        // The service is looked up here so listeners wired before the first startPlay can reach
        // it.
        loadPlayService();

        if (listEndView != null) {
            weixinShareLayout = listEndView.findViewById(R.id.weixin_quick_share_layout);
            weixinMomentShareLayout = listEndView.findViewById(R.id.weixin_moment_quick_share_layout);
            qqShareLayout = listEndView.findViewById(R.id.qq_quick_share_layout);
            qzoneShareLayout = listEndView.findViewById(R.id.qzone_quick_share_layout);
            weixinShareButton = (ImageView) listEndView.findViewById(R.id.weixin_quick_share);
            weixinMomentShareButton = (ImageView) listEndView.findViewById(R.id.weixin_moment_quick_share);
            qqShareButton = (ImageView) listEndView.findViewById(R.id.qq_quick_share);
            qzoneShareButton = (ImageView) listEndView.findViewById(R.id.qzone_quick_share);
            diversionLayout = (DiversionLayout) listEndView.findViewById(R.id.layout_diversion);

            //QQ与QQ空间是否显示,用QQ的开关控制
            if (qqShareLayout != null) {
                // QQ and QQ zone visibility both follow the same getEnableQQEntrance flag, so the
                // two appear or hide together.
                qqShareLayout.setVisibility(BaseAppData.inst().getEnableQQEntrance() ? View.VISIBLE: View.GONE);
            }
            if (qzoneShareLayout != null) {
                qzoneShareLayout.setVisibility(!BaseAppData.inst().getEnableQQEntrance() ? View.GONE: View.VISIBLE);
            }
            replayView = listEndView.findViewById(R.id.replay);

            // A layout that has list_end_view must also contain all four share buttons and the
            // replay view; a missing id throws a NullPointerException at these lines.
            weixinShareButton.setOnClickListener(this.buttonClickListener);
            weixinMomentShareButton.setOnClickListener(this.buttonClickListener);
            qqShareButton.setOnClickListener(this.buttonClickListener);
            qzoneShareButton.setOnClickListener(this.buttonClickListener);
            replayView.setOnClickListener(this.buttonClickListener);
        }
    }

    @Override
    public View.OnClickListener getFullScreenClickListener() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4093, new Class[0], View.OnClickListener.class)) {
            return (View.OnClickListener) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4093, new Class[0], View.OnClickListener.class);
        }
        return new VideoItemClickListener(this);
    }

    @Override
    public void onFullScreenClicked() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4094, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4094, new Class[0], void.class);
            return;
        }

        IVideoPlayControlService tmpPlayControlService = ServiceLocator.getService(IVideoPlayControlService.class);
        boolean envSetUp = (tmpPlayControlService != null) ? tmpPlayControlService.isEnvSetUp(context) : false;
        if (!hasBoundPlayer() && envSetUp) {
            Logger.d("MediaPlay_VideoContentViewHolder",
                    "video content holder full screen clicked play video userId:"
                            + (currentEssay != null ? currentEssay.mUserName : ""));
            tryPlay(context, true, true);
        }
    }

    @Override
    public boolean isPlaceholderNeeded() {
        return false;
    }

    /**
     * Called whenever playback starts or restarts. It tells the host (event 1 with reportEnd),
     * lets the next display log a valid impression again by clearing checked and
     * impressionRecords, and empties the inline diversion layout.
     */
    private void clearDiversionState(FeedItem feedItem, boolean reportEnd) {
        if (PatchProxy.isSupport(new Object[]{feedItem, new Byte(reportEnd ? (byte) 1 : (byte) 0)}, this, quickRedirect,
                false, 4095, new Class[]{FeedItem.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{feedItem, new Byte(reportEnd ? (byte) 1 : (byte) 0)}, this, quickRedirect,
                    false, 4095, new Class[]{FeedItem.class, boolean.class}, void.class);
            return;
        }

        if (feedCallback != null) {
            feedCallback.onItemEvent(feedItem, 1, reportEnd);
        }
        if (diversionHelper != null) {
            diversionHelper.checked = false;
            diversionHelper.impressionRecords.clear();
        }
        if (diversionLayout != null) {
            diversionLayout.bindData(null, null, null);
        }
    }

    @Override
    public void updateTopPadding(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 4096,
                new Class[]{FeedItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 4096,
                    new Class[]{FeedItem.class}, void.class);
            return;
        }

        int topPadding = 0;
        if (!EssayAdUtils.hasContent(item)) {
            topPadding = (int) UIUtils.dip2Px(context, 10f);
        }
        rootView.setPadding(0, topPadding, 0, 0);
    }

    /** A tap on the row's content: a subclass may take it (interceptItemClick), else the item's detail opens. */
    void onContentClick() {
        if (interceptItemClick()) {
            return;
        }
        if (feedCallback != null && feedItem != null) {
            feedCallback.openDetail(feedItem, false);
        }
    }

    /** Whether the subclass handled the content tap itself; the plain video row does not. */
    public boolean interceptItemClick() {
        return false;
    }

    /**
     * Only forwarded into PlayingConfig.isAdSinglePage by startPlay; set it before play starts.
     */
    public void setAdSinglePage(boolean adSinglePage) {
        isAdSinglePage = adSinglePage;
    }

    @Override
    public void bind(final FeedItem item, boolean isGif) {
        if (PatchProxy.isSupport(new Object[]{item, new Byte(isGif ? (byte) 1 : (byte) 0)}, this, quickRedirect, false,
                4097, new Class[]{FeedItem.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item, new Byte(isGif ? (byte) 1 : (byte) 0)}, this, quickRedirect,
                    false, 4097, new Class[]{FeedItem.class, boolean.class}, void.class);
            return;
        }
        //重置播放结束的界面.

        hideEndViews();
        // Hidden by default; only the video-play-mode branch below makes the row visible again.
        rootView.setVisibility(View.GONE);
        if (item == null || item.essay == null) {
            return;
        }
        IVideoPlayControlService controlService = ServiceLocator.getService(IVideoPlayControlService.class);
        final Essay essay = item.essay;
        // Group ids differ: the player still bound from the old essay would otherwise keep drawing
        // into this row's cover.
        if (controlService != null && hasBoundPlayer() && currentEssay != null
                && essay.mGroupId != currentEssay.mGroupId) {
            Logger.d("MediaPlay_VideoContentViewHolder", "unbind when bind new essay && group id is different");
            controlService.unbind(context);
        }
        // The diversion data is reset only when the layout exists; without a layout the old query
        // object is kept.
        if (essay != null && diversionQuery != null && essay.mGroupId != diversionQuery.groupId) {
            if (diversionLayout != null) {
                Logger.d("MediaPlay_VideoContentViewHolder", "VideoContentViewHolder bind clear last data");
                diversionLayout.reset();
                diversionQuery = null;
            }
        }
        feedItem = item;
        currentEssay = essay;

        int sourceType = 1;
        if (context instanceof DetailMarker)
            sourceType = 2;

        if (diversionQuery == null) {
            // A fresh query also resets diversionQueried and builds a new DiversionHelper, so the
            // new group can be queried once.
            diversionQuery = new DiversionQuery(currentEssay.mGroupId, 5, sourceType);
            diversionQueried = false; // 初始化为false，用于表示当前获取diversionQuery还没有执行过
            diversionHelper = new DiversionHelper(context, diversionQuery);
        }

        if (diversionLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diversionLayout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // In detail pages the diversion list sits at the top, pushed below the status bar plus
            // title bar when VideoHelper reports a status bar offset; in the feed it sits at the
            // bottom with no margins.
            if (context instanceof DetailMarker) {
                if (VideoHelper.hasStatusBarOffset(context, currentEssay)) {
                    layoutParams.setMargins(0, (int) (StatusBarUtils.getStatusBarHeight(context)
                            + context.getResources().getDimension(R.dimen.title_bar_height)), 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                layoutParams.gravity = Gravity.TOP;
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.gravity = Gravity.BOTTOM;
            }
            diversionLayout.setLayoutParams(layoutParams);
        }

        if (essayShowLabel != null) {
            if (currentEssay.mIsPersonShow) {
                essayShowLabel.setVisibility(View.VISIBLE);
            } else {
                essayShowLabel.setVisibility(View.GONE);
            }
        }

        if (essay.useVideoPlayMode()) {
            rootView.setVisibility(View.VISIBLE);
            this.isGif = isGif;
            // A recycled row may still show the GIF progress or buffering spinner of its previous
            // item.
            progressClipView.setVisibility(View.GONE);
            bufferProgress.setVisibility(View.GONE);
            isPlaying = false;

            if (externalCallback != null) {
                externalCallback.updateTopPadding(item);
            } else {
                updateTopPadding(item);
            }

            // GIFs show the GIF icon and hide the info strip; videos show the play icon, play
            // count and duration.
            if (isGif) {
                playButton.setImageResource(R.drawable.icon_gif);
                videoInfoView.setVisibility(View.GONE);
            } else {
                playButton.setImageResource(R.drawable.ic_play_resume);
                videoInfoView.setVisibility(View.VISIBLE);

                // Items of type 5 never show play counts; other items show them only when
                // showPlayTimes is set.
                if (item.type != 5) {
                    playTimesView.setText(UIUtils.getDisplayCount(essay.mPlayTimes));
                    playTimesView.setVisibility(showPlayTimes ? View.VISIBLE : View.GONE);
                    playTimesLabel.setVisibility(showPlayTimes ? View.VISIBLE : View.GONE);
                } else {
                    playTimesView.setVisibility(View.GONE);
                    playTimesLabel.setVisibility(View.GONE);
                }

                // A zero or negative duration keeps the view INVISIBLE rather than GONE, so the
                // info strip keeps its layout.
                if (essay.mDuration > 0) {
                    durationView.setVisibility(View.VISIBLE);
                    durationView.setText(formatDuration(essay.mDuration));
                } else {
                    durationView.setVisibility(View.INVISIBLE);
                }
            }
            videoInfo = pickVideoInfo(essay);
            if (videoInfo != null) {
                // Without known video dimensions the cover is requested as a square of largeWidth;
                // otherwise the height follows the video's aspect ratio.
                int width = largeWidth;
                int height = largeWidth;
                if (videoInfo.mWidth != 0 && videoInfo.mHeight != 0) {
                    height = calcCoverHeight(new ImageInfo(null, null, videoInfo.mWidth, videoInfo.mHeight));
                }

                // The large image takes the video's dimensions, so calcCoverHeight,
                // resizeCoverViews and computeCoverSize all size the cover after the video rather
                // than the image. The middle image used for GIFs is not changed.
                essay.mLargeImage.mWidth = videoInfo.mWidth;
                essay.mLargeImage.mHeight = videoInfo.mHeight;

                ImageInfo mImageInfo;
                if (isGif) {
                    mImageInfo = essay.mMiddleImage;
                } else {
                    mImageInfo = essay.mLargeImage;
                }

                playButton.setVisibility(View.VISIBLE);
                // This resize also sets coverWidthLimited through calcCoverHeight, which the crop
                // decision just below reads.
                resizeCoverViews(mImageInfo);
                currentCoverImage = mImageInfo;
                new FeedImageBinder(context, coverImageView)
                        .bind(null,
                                true,
                                mImageInfo, width, height, com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER,
                                null,
                                AppData.inst().getLoadImagePref());

                // Width-limited crop mode fetches the decoded cover as a future playing
                // background, closing any earlier request and dropping the old background first.
                if (cropCoverImage && coverWidthLimited) {
                    if (imageDataSource != null) {
                        imageDataSource.close();
                        playingBackground = null;
                    }
                    fetchCoverImage(mImageInfo);
                } else {
                    coverImageView.setBackgroundColor(context.getResources().getColor(R.color.black));
                }

                // A player already bound to this essay is re-pinned to the cover view it now draws
                // into.
                if (hasBoundPlayer()) {
                    Logger.d("MediaPlay_VideoContentViewHolder",
                            "bind pinnedView:" + coverImageView.hashCode());
                    controlService.updatePinnedView(coverImageView);
                }
            }

            // Compared in seconds: when an activity essay is inside its start and end window and
            // the row sits in EssayTabActivity, the bottom margin view is hidden.
            long mSecond = System.currentTimeMillis() / 1000;
            if (essay.mIsActivity > 0 && mSecond > essay.mActivityStartTime && mSecond < essay.mActivityEndTime && context instanceof EssayTabActivity) {
                if (marginHolder != null) {
                    marginHolder.setVisibility(View.GONE);
                }
            } else {
                if (marginHolder != null) {
                    marginHolder.setVisibility(View.VISIBLE);
                }
            }
            // Type 5 items hide the margin regardless of the activity window.
            if (marginHolder != null && item.type == 5) {
                marginHolder.setVisibility(View.GONE);
            }
            pendingFullScreen = false;
            pendingPlayClick = false;
        }
    }

    /**
     * 根据视频分辨率拉取视频，顺序：480P-> 360P-> 720P
     */
    private VideoInfo pickVideoInfo(final Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, quickRedirect, false, 4098, new Class[]{Essay.class},
                VideoInfo.class)) {
            return (VideoInfo) PatchProxy.accessDispatch(new Object[]{essay}, this, quickRedirect, false, 4098,
                    new Class[]{Essay.class}, VideoInfo.class);
        }

        VideoInfo videoInfo = null;
        if (null != essay) {
            if (null != essay.m480PVideoInfo && !essay.m480PVideoInfo.isEmpty()) {
                videoInfo = essay.m480PVideoInfo;
                preloadResolution = 1;
            } else if (null != essay.m360PVideoInfo && !essay.m360PVideoInfo.isEmpty()) {
                videoInfo = essay.m360PVideoInfo;
                preloadResolution = 0;
            } else if (null != essay.m720PVideoInfo && !essay.m720PVideoInfo.isEmpty()) {
                videoInfo = essay.m720PVideoInfo;
                preloadResolution = 2;
            }
        }
        return videoInfo;
    }

    /**
     * Starts an asynchronous decode of the first URL in the cover's URL list with auto-rotation;
     * nothing happens when the list is empty or cannot be parsed. Results arrive through
     * imageSubscriber on singleThreadExecutor, and imageDataSource keeps the request so it can be
     * closed later.
     */
    private void fetchCoverImage(final ImageInfo coverImageInfo) {
        if (PatchProxy.isSupport(new Object[]{coverImageInfo}, this, quickRedirect, false, 4099,
                new Class[]{ImageInfo.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{coverImageInfo}, this, quickRedirect, false, 4099,
                    new Class[]{ImageInfo.class}, void.class);
            return;
        }

        if (!TextUtils.isEmpty(coverImageInfo.mUrlList)) {
            List<ImageUrlInfo> imgUrlList = ImageInfo.extractImageUrlList("", coverImageInfo.mUrlList);
            if (imgUrlList != null && !imgUrlList.isEmpty()) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrlList.get(0).url)).
                        setAutoRotateEnabled(true).build();
                imageDataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
                imageDataSource.subscribe(imageSubscriber, singleThreadExecutor);
            }
        }
    }

    /**
     * May leave playControlService null when no service is registered.
     */
    private void loadPlayService() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4100, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4100, new Class[0], void.class);
            return;
        }
        //获取播放服务
        playControlService = ServiceLocator.getService(IVideoPlayControlService.class);
    }

    /**
     * Shows the full-screen button and moves the duration label from the parent's right edge to
     * the left of that button, with no right margin, so the two do not overlap.
     */
    private void adjustDurationLayout() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4101, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4101, new Class[0], void.class);
            return;
        }
        if (fullScreenButton == null || durationView == null) {
            return;
        }

        fullScreenButton.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) durationView.getLayoutParams();
        // Passing 0 as the subject removes the ALIGN_PARENT_RIGHT rule taken from the layout XML.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.LEFT_OF, R.id.full_screen);
        params.rightMargin = 0;
        durationView.setLayoutParams(params);
    }

    /**
     * Gives the cover and, when present, the video container the same size: largeWidth by
     * calcCoverHeight. Existing layout params are changed in place, and new ones are created only
     * when the view has none yet.
     */
    private void resizeCoverViews(final ImageInfo imageInfo) {
        if (PatchProxy.isSupport(new Object[]{imageInfo}, this, quickRedirect, false, 4102, new Class[]{ImageInfo.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{imageInfo}, this, quickRedirect, false, 4102,
                    new Class[]{ImageInfo.class}, void.class);
            return;
        }
        ViewGroup.LayoutParams coverLayoutParams = coverImageView.getLayoutParams();
        final int width = largeWidth, height = calcCoverHeight(imageInfo);
        if (coverLayoutParams == null) {
            coverLayoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            coverLayoutParams.width = width;
            coverLayoutParams.height = height;
        }
        coverImageView.setLayoutParams(coverLayoutParams);
        if (videoContainer != null) {
            ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }
            videoContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * @return width, height, maxWidth(screen), maxHeight(screen);
     */
    private int[] computeCoverSize() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4103, new Class[0], int[].class)) {
            return (int[]) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4103, new Class[0], int[].class);
        }
        if (null == currentEssay) {
            return new int[]{0, 0, 0, 0};
        }

        int surfaceWidth, surfaceHeight, screenWidth, screenHeight;
        ImageInfo imageInfo = isGif ? currentEssay.mMiddleImage : currentEssay.mLargeImage;
        if (null == imageInfo) {
            return new int[]{0, 0, 0, 0};
        }

        double ratio = (double) imageInfo.mWidth / imageInfo.mHeight;
        surfaceHeight = calcCoverHeight(imageInfo);

        // The maximum size equals largeWidth by the surface height, so only the adaptive width can
        // exceed it.
        screenWidth = largeWidth;
        surfaceWidth = screenWidth;

        if (!isGif && adaptiveCover && ratio < 1.0 && currentEssay.mWhRatio > 0.7) {
            surfaceWidth = (int) ((double) imageInfo.mWidth * surfaceHeight / imageInfo.mHeight);// 根据高宽比计算出宽度
        }

        screenHeight = surfaceHeight;
        return packSizes(surfaceWidth, surfaceHeight, screenWidth, screenHeight);
    }

    /**
     * Wraps the four values in the order startPlay reads them: width, height, max width, max
     * height.
     */
    public int[] packSizes(int width, int height, int maxWidth, int maxHeight) {
        return new int[]{width, height, maxWidth, maxHeight};
    }

    /**
     * Returns 0 for a null image. It also sets coverWidthLimited as a side effect: true only in
     * adaptive mode for a non-GIF portrait image whose essay mWhRatio exceeds 0.7, where the
     * height is largeWidth / mWhRatio. Otherwise the height follows the image's ratio: 1280x720 at
     * largeWidth 1080 gives 720*1080/1280 = 607.
     */
    public int calcCoverHeight(ImageInfo imageInfo) {
        int res = 0;
        if (imageInfo != null) {
            double ratio = (double) imageInfo.mWidth / imageInfo.mHeight;
            // currentEssay must be set whenever this branch is reached; bind assigns it before any
            // resize.
            if (!isGif && adaptiveCover && ratio < 1 && currentEssay.mWhRatio > 0.7) { // 纵向宽屏 定宽不定高
                res = (int) (largeWidth / currentEssay.mWhRatio);
                coverWidthLimited = true;
            } else { // 定高不定宽
                coverWidthLimited = false;
                res = (int) (imageInfo.mHeight * 1.0 * largeWidth / imageInfo.mWidth);
            }
        }
        return res;
    }

    @Override
    public void onAttach() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4104, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4104, new Class[0], void.class);
            return;
        }

        if (coverImageLoader instanceof ImageLoadable) {
            ((ImageLoadable) coverImageLoader).setLoadCallback(this);
        }

        coverImageView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecycle() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4105, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4105, new Class[0], void.class);
            return;
        }

        stopVideo();
        playingBackground = null;
        currentCoverImage = null;
        usingCoverBackground = false;
        if (imageDataSource != null) {
            imageDataSource.close();
        }
        currentEssay = null;
        resetTimestamp = -1;
        preloadResolution = 1;
        if (diversionLayout != null) {
            diversionLayout.reset();
        }
    }

    @Override
    public boolean isGifMode() {
        return isGif;
    }

    @Override
    public FeedItem getFeedItem() {
        return feedItem;
    }

    @Override
    public Essay getEssay() {
        return currentEssay;
    }

    @Override
    public void preloadVideo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4106, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4106, new Class[0], void.class);
            return;
        }
        if (null != currentEssay && currentEssay.mIsVideo && null != videoInfo && !CollectionUtils.isEmpty(videoInfo.mUrlList)) {
            if (NetworkUtils.isWifi(context)) {
                Logger.d("MediaPlay_VideoContentViewHolder",
                        "preloadVideo mEssay.userName:" + currentEssay.mUserName + " preloadResolution:" + preloadResolution + "essay.mVideoId:" + currentEssay.mVideoId + " url:" + videoInfo.mUrlList.get(0));
                if (!currentEssay.isAd() || AppData.inst().isEnableAdVideoPreload()) {
                    VideoInfo info = pickVideoInfo(currentEssay);
                    String essayVideoId = currentEssay.mVideoId;
                    if (TextUtils.isEmpty(essayVideoId) && info.mUrlList != null && info.mUrlList.size() > 0) {
                        for (int index = 0; index < info.mUrlList.size(); index++) {
                            essayVideoId = EssayAppUtils.getUrlParam(info.mUrlList.get(index), "video_id");
                            if (!TextUtils.isEmpty(essayVideoId)) {
                                break;
                            }
                        }
                    }
                    IVideoPreloadService videoPreloadService = ServiceLocator.getService(IVideoPreloadService.class);
                    if (videoPreloadService != null) {
                        videoPreloadService.addTask(essayVideoId, info.getVideoCdnPathIfNotExpired(), preloadResolution);
                    }
                }
            }
        }
    }

    /**
     * Renders seconds as mm:ss, or hh:mm:ss from one hour on. For example, 75 gives "01:15" and
     * 3725 gives "01:02:05". The fixed locale keeps the digits the same whatever the device
     * locale.
     */
    private String formatDuration(final int seconds) {
        if (PatchProxy.isSupport(new Object[]{new Integer(seconds)}, this, quickRedirect, false, 4107, new Class[]{int.class},
                String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(seconds)}, this, quickRedirect, false, 4107,
                    new Class[]{int.class}, String.class);
        }
        int secondPart = seconds % 60;
        int minutes = seconds / 60;
        int hour = minutes / 60;
        int minutePart = minutes % 60;
        String duration;
        if (hour == 0) {
            duration = String.format(Locale.CHINA, "%02d:%02d", minutePart, secondPart);
        } else {
            duration = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minutePart, secondPart);
        }
        return duration;
    }

    @Override
    public void tryPlay(final Context context, boolean isAuto, boolean isFullScreen) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(isAuto ? (byte) 1 : (byte) 0),
                new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4108, new Class[]{Context.class,
                boolean.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(isAuto ? (byte) 1 : (byte) 0),
                    new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4108, new Class[]{Context.class,
                    boolean.class, boolean.class}, void.class);
            return;
        }
        AppData appData = AppData.inst();
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
        boolean hasShowNetworkChangeWhilePlayVideo = appData.getHasShowNetworkChangeWhilePlayVideo();

        if (!networkAvailable && !isGif) {
            ToastHelper.showToastWithType(context, 2, R.string.network_unavailable);
            return;
        }

        boolean shouldConfirm = false;
        if (!isGif && NetworkUtils.isMobile(context)) {//只有视频才检测非WIFI
            shouldConfirm = !hasShowNetworkChangeWhilePlayVideo;
        }
        if (shouldConfirm) {
            confirmMobilePlay(context, isAuto, isFullScreen);
        } else {
            playVideo(context, isAuto, isFullScreen);
            // Only the direct path reports full screen here; the overlay path leaves continuing to
            // NetworkWarningClickListener.
            if (isFullScreen) {
                reportFullScreen();
            }
        }
    }

    /**
     * The overlay is attached through the holder's own context, while the listener keeps the
     * caller's context and flags for the play it continues.
     */
    private void confirmMobilePlay(final Context context, final boolean isAuto, final boolean isFullScreen) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(isAuto ? (byte) 1 : (byte) 0),
                new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4109, new Class[]{Context.class,
                boolean.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(isAuto ? (byte) 1 : (byte) 0),
                    new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4109, new Class[]{Context.class,
                    boolean.class, boolean.class}, void.class);
            return;
        }
        showNoWifiDialog(this.context, new NetworkWarningClickListener(this, context, isAuto, isFullScreen), null);
    }

    @Override
    public SimpleDraweeView getCoverImageView() {
        return coverImageView;
    }

    /**
     * Resumes from the essay's stored start position and never asks for first-frame-only mode;
     * with no essay it does nothing.
     */
    public void playVideo(Context context, boolean auto, boolean isFullScreen) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(auto ? (byte) 1 : (byte) 0),
                new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4110, new Class[]{Context.class,
                boolean.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(auto ? (byte) 1 : (byte) 0),
                    new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4110, new Class[]{Context.class,
                    boolean.class, boolean.class}, void.class);
            return;
        }

        if (null != currentEssay) {
            int startPosition = currentEssay.mStartPlayPos;
            startPlay(context, auto, startPosition, isFullScreen, false);
        }
    }

    @Override
    public void startPlay(final Context context, boolean auto, int startPosition, boolean isFullScreen, boolean isFullScreenShow) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(auto ? (byte) 1 : (byte) 0), new Integer(startPosition),
                new Byte(isFullScreen ? (byte) 1 : (byte) 0), new Byte(isFullScreenShow ? (byte) 1 : (byte) 0)}, this,
                quickRedirect, false, 4111, new Class[]{Context.class, boolean.class, int.class, boolean.class,
                boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(auto ? (byte) 1 : (byte) 0), new Integer(startPosition),
                    new Byte(isFullScreen ? (byte) 1 : (byte) 0), new Byte(isFullScreenShow ? (byte) 1 : (byte) 0)}, this,
                    quickRedirect, false, 4111, new Class[]{Context.class, boolean.class, int.class, boolean.class,
                    boolean.class}, void.class);
            return;
        }

        // The service is fetched again on every play so a service registered after construction is
        // picked up.
        IVideoPlayControlService controlService = this.refreshPlayService();
        int[] coverSize = computeCoverSize();
        int width = coverSize[0];
        int height = coverSize[1];
        int screenWidth = coverSize[2];
        int screenHeight = coverSize[3];

        if (width == 0 || height == 0) {
            Logger.d("MediaPlay_VideoContentViewHolder", "video width or height can not be 0");
            return;
        }
        // The adaptive width can exceed largeWidth. Example: image 900x1000, mWhRatio 0.75,
        // largeWidth 1000 gives height 1333 and width 900*1333/1000 = 1199, which is larger than
        // 1000, so play is refused.
        if (screenWidth < width || screenHeight < height) {
            Logger.d("MediaPlay_VideoContentViewHolder",
                    "max video width or height can not be smaller than width or height");
            return;
        }

        // In crop mode an already decoded background is used directly; otherwise the stored cover
        // is fetched again so it can arrive later. Outside crop mode the service's background is
        // cleared so a previous row's background is not shown.
        if (cropCoverImage && coverWidthLimited) {
            if (playingBackground != null) {
                controlService.setPlayingBackground(playingBackground);
                usingCoverBackground = false;
            } else if (currentCoverImage != null) {
                usingCoverBackground = true;
                fetchCoverImage(currentCoverImage);
            }
        } else {
            if (controlService != null) {
                playingBackground = null;
                controlService.setPlayingBackground(null);
            }
        }

        infoBuilder = new PlayingInfo.Builder();
        infoBuilder.duration(currentEssay.mDuration);
        infoBuilder.width(width).height(height).maxWidth(screenWidth).maxHeight(screenHeight);
        configBuilder = new PlayingConfig.Builder();

        // Host-supplied callbacks win over the holder's own, so a detail page can take over
        // controller clicks and diversion handling.
        IDownloadActionListener downloadActionListener = externalCallback != null
                ? externalCallback.getDownloadActionListener() : getDownloadActionListener();
        IVideoControllerClickCallback videoControllerClickCallback = externalCallback != null
                ? externalCallback.getControllerClickCallback() : getControllerClickCallback();
        IVideoControllerDiversionCallback videoControllerDiversionCallback = externalCallback != null
                ? externalCallback.getDiversionCallback() : getDiversionCallback();
        configBuilder.gifMode(isGif)
                .downloadActionListener(downloadActionListener)
                .looping(isGif)
                .videoControllerClickCallback(videoControllerClickCallback)
                .enterFullScreen(isFullScreen)
                .inDetail(inDetail)
                .isAdSinglePage(isAdSinglePage)
                .source(source)
                .isAd(currentEssay.isAd())
                .videoControllerDiversionCallback(videoControllerDiversionCallback);

        // A player already bound to this essay and playing is not restarted; the tap only shows or
        // hides its controller.
        if (hasBoundPlayer() && controlService.isPlaying()) {
            controlService.showOrHideControllerView();
            return;
        }

        if (null != currentEssay && null != videoInfo) {
            if (isGif) {
                startInlineCover(videoInfo);
            } else {
                // A real start clears the diversion state with reportEnd set to auto; a
                // first-frame-only show keeps it.
                if (!isFullScreenShow) {
                    //开始播放时清除分流状态
                    clearDiversionState(feedItem, auto);
                }
                startPlayback(videoInfo, startPosition, auto, isFullScreenShow);
                // Non-ad plays register this holder as the current playing holder; ads are not
                // registered.
                if (!currentEssay.isAd()) {
                    PlayingVideoHolder.INSTANCE.setHolder(this, feedItem);
                }
            }
        }
    }

    @Override
    public IVideoControllerDiversionCallback getDiversionCallback() {
        return this.diversionCallback;
    }

    @Override
    public IVideoControllerClickCallback getControllerClickCallback() {
        return this.controllerClickCallback;
    }

    /**
     * Starts the GIF download through the cover loader with this holder as its image callback, and
     * shows a starting progress of 5 to 9 percent (500 to 900 on the clip view's scale of 100 per
     * percent). Playback itself begins in onLoadComplete once the file exists.
     */
    private void startInlineCover(final VideoInfo videoInfo) {
        if (PatchProxy.isSupport(new Object[]{videoInfo}, this, quickRedirect, false, 4112, new Class[]{VideoInfo.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{videoInfo}, this, quickRedirect, false, 4112,
                    new Class[]{VideoInfo.class}, void.class);
            return;
        }

        isPlaying = true;
        if (coverImageLoader instanceof ImageLoadable) {
            ((ImageLoadable) coverImageLoader).setImageCallback(this);
        }
        coverImageLoader.loadVideo(coverImageView, videoInfo, true);

        progressClipView.setVisibility(View.VISIBLE);
        Random random = new Random();
        progressClipView.setProgress((5 + random.nextInt(5)) * 100);
    }

    /**
     * Plays the first URL with the second as fallback (an empty string when there is only one).
     * The expiry of the first URL is used, or 0 when none is given. The builders are completed,
     * the service is told to play, and the cover overlays are hidden unless only the first frame
     * is shown.
     */
    private void startPlayback(final VideoInfo videoInfo, int startPosition, final boolean auto, boolean isFullScreenShow) {
        if (PatchProxy.isSupport(new Object[]{videoInfo, new Integer(startPosition), new Byte(auto ? (byte) 1 : (byte) 0),
                new Byte(isFullScreenShow ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4113, new Class[]{VideoInfo.class,
                int.class, boolean.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{videoInfo, new Integer(startPosition), new Byte(auto ? (byte) 1 : (byte) 0),
                    new Byte(isFullScreenShow ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4113, new Class[]{VideoInfo.class,
                    int.class, boolean.class, boolean.class}, void.class);
            return;
        }

        List<String> urlList = videoInfo.mUrlList;
        if (CollectionUtils.isEmpty(urlList)) {
            return;
        }

        List<Integer> expireList = videoInfo.mUrlExpires;
        int expireInSec = (expireList == null || expireList.isEmpty()) ? 0 : expireList.get(0);
        String urlPath = urlList.get(0); //always get the first one.
        String backupPath = (urlList.size() > 1) ? urlList.get(1) : "";

        DefaultPlayListener playListener = new DefaultPlayListener(currentEssay, context, playTimesView, playButton, videoInfoView, bufferProgress, eventId, isGif);

        Essay tag = currentEssay;

        ImageInfo coverImageInfo = isGif ? tag.mMiddleImage : tag.mLargeImage;
        // Muted only for an EssayAd started with auto false while the app's auto-play-video
        // setting is off.
        boolean isMute = !auto && (currentEssay instanceof EssayAd)  && !AppData.inst().getAutoPlayVideo();

        // Audio focus: never for GIFs. In detail pages, ads skip it only when muted; in the feed,
        // every ad started with auto false skips it.
        boolean isRequestAudioFocus = !isGif;// GIF不需要音频焦点
        if (inDetail){
            if(currentEssay.isAd() && isMute){
                isRequestAudioFocus = false;
            }
        }else if(currentEssay.isAd() && !auto){
            isRequestAudioFocus = false;
        }

        configBuilder.pinnedView(coverImageView)
                .tag(tag)
                .playListener(playListener)
                .coverImageInfo(coverImageInfo)
                .startPosition(startPosition)
                .showShare(showShare)
                .eventId(eventId)
                .contextName(context.getClass().getSimpleName())
                .onlyShowFirstFrame(isFullScreenShow)
                .userName(tag.mUserName)
                .isAd(tag.isAd())
                .groupId(tag.mGroupId)
                .requestAudioFocus(isRequestAudioFocus);

        // The last argument is false, so no monitoring is recorded from this call.
        String videoId = resolveVideoId(urlPath, tag, false);
        infoBuilder.path(urlPath)
                .fallBackPath(backupPath)
                .videoId(videoId)
                .preloadResolution(preloadResolution)
                .expires(expireInSec)
                .localVideo(null != feedItem && feedItem.isLocalVideo);

        playingConfig = configBuilder.build();
        playingInfo = infoBuilder.build();

        // The service's auto-play flag receives the negation of auto; replay sets it to false
        // explicitly.
        playControlService.setIsAutoPlay(!auto);
        playControlService.play(playingInfo, playingConfig);

        // Set after play() so the mute state applies to the play just started.
        playControlService.setIsMute(isMute);

        if (!isFullScreenShow) {
            playButton.setVisibility(View.GONE);
            videoInfoView.setVisibility(View.GONE);
            if (essayShowLabel != null) {
                essayShowLabel.setVisibility(View.GONE);
            }
            bufferProgress.setVisibility(View.VISIBLE);
        }

        // Lets subclasses put their function button on the freshly bound player.
        this.refreshFuncButtons();
        if (playControlService != null) {
            playControlService.setOnProgressUpdateListener(progressListener);
        }
    }

    /**
     * 优先从帖子中的videoId拿，帖子中没有的就解析url中的video_id参数
     */
    private String resolveVideoId(String videoPath, Essay essayMaster, boolean inDetailPage) {

        if (PatchProxy.isSupport(new Object[]{videoPath, essayMaster, new Byte(inDetailPage ? (byte) 1 : (byte) 0)},
                this, quickRedirect, false, 4114, new Class[]{String.class, Essay.class, boolean.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{videoPath, essayMaster,
                    new Byte(inDetailPage ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4114, new Class[]{String.class,
                    Essay.class, boolean.class}, String.class);
        }

        String videoId = null;

        if (essayMaster == null || TextUtils.isEmpty(essayMaster.mVideoId)) {
            if (!TextUtils.isEmpty(videoPath)) {
                Logger.d("MediaPlay_VideoContentViewHolder", "video path:" + videoPath);
                //从视频url中解析video_id参数作为videoId
                String key = "video_id=";
                int index = videoPath.indexOf(key);
                String paramsPart = null;
                if (index >= 0) {
                    paramsPart = videoPath.substring(index + key.length());
                }
                Logger.d("MediaPlay_VideoContentViewHolder", "params from url:" + paramsPart);
                if (!TextUtils.isEmpty(paramsPart)) {
                    int andIndex = paramsPart.indexOf("&");
                    videoId = paramsPart.substring(0, (andIndex >= 0) ? andIndex : paramsPart.length());
                    Logger.d("MediaPlay_VideoContentViewHolder", "videoId from essay is null:" + videoId);

                    if (inDetailPage) {
                        EssayMonitor.monitorStatusRate("essay_videoId_from", 2, null);
                    }
                }
            }
        } else {
            videoId = essayMaster.mVideoId;
            Logger.d("MediaPlay_VideoContentViewHolder", "videoId from essay is not null:" + videoId);

            if (inDetailPage) {
                EssayMonitor.monitorStatusRate("essay_videoId_from", 1, null);
            }
        }

        return videoId;
    }


    @Override
    public void pauseVideo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4115, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4115, new Class[0], void.class);
            return;
        }

        // Pauses only when the service reports it is playing, so a paused or idle player is left
        // alone.
        if (playControlService != null && playControlService.isPlaying()) {
            playControlService.pause();
        }
    }

    @Override
    public IDownloadActionListener getDownloadActionListener() {
        return null;
    }

    /**
     * Changes the function button only while the service's tag is this holder's essay, compared by
     * reference, so another row's player is not touched.
     */
    public void updateFuncButton(int index, String text) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index), text}, this, quickRedirect, false, 4116,
                new Class[]{int.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index), text}, this, quickRedirect, false, 4116,
                    new Class[]{int.class, String.class}, void.class);
            return;
        }
        if (null != playControlService) {
            if (playControlService.getTag() == currentEssay) {
                playControlService.resetFuncBtn(index, text);
            }
        }
    }

    /**
     * 刷新视频工具栏， 确保 index 和 text 在正确。
     */
    public void refreshFuncButtons() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4117, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4117, new Class[0], void.class);
            return;
        }

        // Runs after each startPlayback; with the default hooks it resets the button to index -1,
        // no text and no listener.
        if (playControlService != null) {
            int funcIndex = getFuncIndex();
            String funcText = getFuncText();
            View.OnClickListener listener = getFuncClickListener();
            playControlService.resetFuncBtn(funcIndex, funcText);
            playControlService.setFuncClickListener(listener);
        }
    }

    public int getFuncIndex() {
        return -1;
    }

    public String getFuncText() {
        return null;
    }

    public View.OnClickListener getFuncClickListener() {
        return null;
    }

    @Override
    public void stopVideo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4118, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4118, new Class[0], void.class);
            return;
        }

        if (coverImageLoader instanceof ImageLoadable) {
            ((ImageLoadable) coverImageLoader).setLoadCallback(this);
        }
        isPlaying = false;
        coverImageView.setVisibility(View.VISIBLE);
        bufferProgress.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        // 如果当前视频处于全屏，不要对播放Service做清理动作
        if (playControlService != null && playControlService.hasBind(currentEssay)) {
            if(!playControlService.isFullScreen()){
                playControlService.unbind(context);
                if(!playControlService.resumeFromExitFullScreen()){
                    playControlService.hideSurface();
                }
            }
        }
    }

    @Override
    public boolean canAutoPlay() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4119, new Class[0], boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4119, new Class[0], boolean.class);
        }

        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        boolean hasGoodNetwork = NetworkUtils.NetworkType.WIFI == networkType || NetworkUtils.NetworkType.MOBILE_4G == networkType;
        boolean disabledByConfig = isGif ? !AppData.inst().getAutoPlayGif() : !AppData.inst().getAutoPlayVideo();
        return !disabledByConfig && hasGoodNetwork;
    }

    @Override
    public void onLoadProgress(ImageView view, String key, int progress) {
        if (PatchProxy.isSupport(new Object[]{view, key, new Integer(progress)}, this, quickRedirect, false, 4120,
                new Class[]{ImageView.class, String.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view, key, new Integer(progress)}, this, quickRedirect, false, 4120,
                    new Class[]{ImageView.class, String.class, int.class}, void.class);
            return;
        }

        if (StringUtils.isEmpty(key) || key.equals(videoInfo.mKey)) {
            if (progressClipView.getVisibility() != View.VISIBLE) {
                progressClipView.setVisibility(View.VISIBLE);
            }
            if (progress > 10) {
                progressClipView.setProgress(progress * 100);
            }
        }
    }

    @Override
    public void onLoadComplete(String url, ImageView view, String path) {
        if (PatchProxy.isSupport(new Object[]{url, view, path}, this, quickRedirect, false, 4121, new Class[]{String.class,
                ImageView.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{url, view, path}, this, quickRedirect, false, 4121, new Class[]{String.class,
                    ImageView.class, String.class}, void.class);
            return;
        }

        if (StringUtils.isEmpty(path)) {
            progressClipView.setVisibility(View.GONE);
            ToastHelper.showToast(context, R.string.downloading_failed);
            EssayMonitor.monitorStatusRate("essay_load_gif_video", 1, null);
        } else if (!StringUtils.isEmpty(url) && (videoInfo == null || url.equals(videoInfo.mKey))) {
            if (externalCallback != null) {
                externalCallback.configureGifPlay(configBuilder, path);
            } else {
                configureGifPlay(configBuilder, path);
            }

            playingConfig = configBuilder.build();
            playingInfo = infoBuilder.build();

            playControlService.play(playingInfo, playingConfig);
            playButton.setVisibility(View.GONE);
            progressClipView.setVisibility(View.GONE);
            isPlaying = false;
            EssayMonitor.monitorStatusRate("essay_load_gif_video", 0, null);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    /**
     * The row left the screen (or its list paused): a playing video of it pauses, unless it plays
     * full screen or has just left it (as stopVideo leaves those plays alone): entering and leaving
     * full screen hide and show the tab bar, and the list lays every row out anew.
     */
    @Override
    public void onDetach() {
        if (playControlService == null
                || !playControlService.isFullScreen() && !playControlService.resumeFromExitFullScreen()) {
            pauseVideo();
        }
    }

    /** The list asks its rows to try again: the bound item is drawn anew (cover reloaded). */
    @Override
    public void onRetry() {
        if (feedItem != null) {
            bind(feedItem, isGif);
        }
    }

    /** Back from a pause: the shared cover loader reports to this row again. */
    @Override
    public void onResume() {
        if (coverImageLoader instanceof ImageLoadable) {
            ((ImageLoadable) coverImageLoader).setLoadCallback(this);
        }
    }

    /** The ad row forwards its loader's progress under this name. */
    @Override
    public void onImageLoaded(ImageView imageView, String source, int type) {
        onLoadProgress(imageView, source, type);
    }

    /** The ad row forwards its loader's finished download under this name. */
    @Override
    public void onImageBound(String source, ImageView imageView, String url) {
        onLoadComplete(source, imageView, url);
    }

    @Override
    public void setFeedVideoViewListener(FeedVideoViewListener externalCallback) {
        // Also decides the callbacks used by every later startPlay and bind; passing null restores
        // the holder's own hooks for those, but not the button listener already set.
        this.externalCallback = externalCallback;
        // the host's full-screen listener (the detail page's wrapper) takes the button over
        if (fullScreenButton != null && externalCallback != null) {
            fullScreenButton.setOnClickListener(externalCallback.getFullScreenClickListener());
        }
    }

    /**
     * Pins the player to the video container, where the video path pins the cover view, and points
     * infoBuilder at the downloaded local file. It writes to the holder's own configBuilder, which
     * is the same object onLoadComplete passes in.
     */
    @Override
    public void configureGifPlay(PlayingConfig.Builder builder, String path) {
        if (PatchProxy.isSupport(new Object[]{builder, path}, this, quickRedirect, false, 4122,
                new Class[]{PlayingConfig.Builder.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{builder, path}, this, quickRedirect, false, 4122,
                    new Class[]{PlayingConfig.Builder.class, String.class}, void.class);
            return;
        }
        final Essay essay = currentEssay;
        ImageInfo coverImageInfo = isGif ? essay.mMiddleImage : essay.mLargeImage;
        DefaultPlayListener playListener = new DefaultPlayListener(essay, context, playTimesView, playButton, videoInfoView, bufferProgress, eventId, isGif);
        configBuilder.pinnedView(videoContainer)
                .tag(essay)
                .playListener(playListener)
                .coverImageInfo(coverImageInfo)
                .showShare(showShare)
                .eventId(eventId)
                .contextName(context.getClass().getSimpleName());

        infoBuilder.path(path);
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 4123, new Class[]{Message.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 4123, new Class[]{Message.class},
                    void.class);
            return;
        }

        DiversionData.DiversionConfig diversionConfig = DiversionData.DiversionConfig.getDiversionConfig(BaseAppData.inst().getDiversionConf());
        switch (msg.what) {
            case 4111:
                DiversionQuery diversionQueryObj = (DiversionQuery) msg.obj;
                if (diversionQueryObj == null || diversionQuery == null) {
                    Logger.i("MediaPlay_VideoContentViewHolder",
                            "VideoContentViewHolder handleMsg MSG_QUERY_DIVERSION_OK but retDiversionQueryObj == null || mDiversionQueryObj == null return");
                    clearDiversionData();
                } else if (diversionQueryObj.groupId != diversionQuery.groupId) {
                    Logger.i("MediaPlay_VideoContentViewHolder",
                            "VideoContentViewHolder handleMsg MSG_QUERY_DIVERSION_OK  retDiversionQueryObj.groupId = " + diversionQueryObj.groupId + " mDiversionQueryObj.groupId = " + diversionQuery.groupId);
                    clearDiversionData();
                } else {
                    // The returned object carries diversionList, so it replaces the request
                    // object, and its apps are downloaded.
                    diversionQuery = diversionQueryObj;
                    diversionHelper.downloadDiversionApps();

                    if (diversionLayout != null) {
                        diversionLayout.bindData(diversionQuery.diversionList, diversionConfig, diversionItemListener);
                        // When results arrive while playback sits at 99%, the layout is shown and
                        // starts cycling at once; otherwise showListEnd shows it when the video
                        // ends.
                        if (listEndView != null && progressNearEnd) {
                            diversionLayout.showLayout();
                            diversionLayout.startCycle();
                        }
                    }

                    if (playControlService != null) {
                        int sourceType = 1;
                        if (context instanceof DetailMarker)
                            sourceType = 2;
                        boolean hasStatusBar = VideoHelper.hasStatusBarOffset(context, currentEssay);
                        // The player also gets the list, so its own full-screen diversion UI can
                        // show it with the right source type and status bar offset.
                        playControlService.setDiversionData(diversionQuery.diversionList, diversionConfig, sourceType, hasStatusBar);
                    }
                }
                break;

            case 4112:
                Logger.w("MediaPlay_VideoContentViewHolder",
                        "VideoContentViewHolder handleMsg errorCode = MSG_QUERY_DIVERSION_FAIL");
                clearDiversionData();
                break;
        }
    }

    /**
     * Empties both the inline diversion layout and the player's copy; diversionQuery itself is
     * kept.
     */
    public void clearDiversionData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4124, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4124, new Class[0], void.class);
            return;
        }
        if (diversionLayout != null) {
            diversionLayout.bindData(null, null, null);
        }
        if (playControlService != null) {
            playControlService.setDiversionData(null, null, 0, false);
        }
    }

    /**
     * 上报用户的分流点击事件
     */
    private void reportDiversionClick(DiversionData diversionData,
            DiversionData.DiversionConfig diversionConfig, int sourceType) {
        if (PatchProxy.isSupport(new Object[]{diversionData, diversionConfig, new Integer(sourceType)}, this,
                quickRedirect, false, 4125, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class,
                int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{diversionData, diversionConfig, new Integer(sourceType)}, this,
                    quickRedirect, false, 4125, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class,
                    int.class}, void.class);
            return;
        }
        diversionHelper.launchOrInstallApp(diversionData);

        // 点击上报
        if (diversionQuery != null) {
            DiversionHelper.logDiversionEvent("click", context, diversionQuery);

            if (currentEssay != null) {
                if (2 == sourceType) {
                    EventTracker.getInstance().onEvent(context, "direct_icon", "click", diversionQuery.groupId, 2);
                } else {
                    EventTracker.getInstance().onEvent(context, "direct_icon", "click", diversionQuery.groupId, 1);
                }
            }
            diversionHelper.reportClick(diversionData);
        }
    }

    /**
     * Runs the once-per-list valid impression check, then reports this item's impression through
     * the helper, which also keeps impressionRecords.
     */
    private void reportDiversionShow(DiversionData data, DiversionData.DiversionConfig config, int sourceType) {
        if (PatchProxy.isSupport(new Object[]{data, config, new Integer(sourceType)}, this, quickRedirect, false,
                4126, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class,
                        int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data, config, new Integer(sourceType)}, this, quickRedirect,
                    false, 4126, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class,
                            int.class}, void.class);
            return;
        }
        reportDiversionImpression(sourceType);
        // 曝光上报
        diversionHelper.reportImpression(data);
    }

    /**
     * 上报分流的有效曝光，同一组分流数据只上报一次
     */
    private void reportDiversionImpression(int sourceType) {
        if (PatchProxy.isSupport(new Object[]{new Integer(sourceType)}, this, quickRedirect, false, 4127,
                new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(sourceType)}, this, quickRedirect, false, 4127,
                    new Class[]{int.class}, void.class);
            return;
        }
        if (diversionQuery != null && diversionQuery.diversionList != null && diversionQuery.diversionList.size() > 0 && diversionHelper != null && !diversionHelper.checked) {
            diversionHelper.checked = true;
            DiversionHelper.logDiversionEvent("valid_impression", context, diversionQuery);

            if (2 == sourceType) {
                EventTracker.getInstance().onEvent(context, "direct_icon", "show", diversionQuery.groupId, 2);
            } else {
                EventTracker.getInstance().onEvent(context, "direct_icon", "show", diversionQuery.groupId, 1);
            }
        }
    }

    /**
     * 获得当前帖子的groupId
     *
     * @return mEssay.mGroupId
     * 如果mEssay==null，返回0
     */
    public long getGroupId() {
        return this.currentEssay != null ? this.currentEssay.mGroupId : 0;
    }

    /**
     * True only when there is an essay, a service, and the service is bound to exactly this essay
     * object.
     */
    @Override
    public boolean hasBoundPlayer() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4128, new Class[0], boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4128, new Class[0], boolean.class);
        }

        return (currentEssay != null && playControlService != null
                && playControlService.hasBind(currentEssay));
    }

    /**
     * 重新获取一次 {@link #playControlService}。
     */
    private IVideoPlayControlService refreshPlayService() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4129, new Class[0], IVideoPlayControlService.class)) {
            return (IVideoPlayControlService) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4129, new Class[0], IVideoPlayControlService.class);
        }

        playControlService = ServiceLocator.getService(IVideoPlayControlService.class);
        return playControlService;
    }

    /**
     * 进入全屏的打点与回调的触发
     */
    final void reportFullScreen() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4130, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4130, new Class[0], void.class);
            return;
        }
        String from;
        if (this.inDetail) {
            from = "detail";
        } else {
            from = "feed";
        }
        long groupId = this.getGroupId();
        EventTracker.getInstance().onEvent(context, "video_full_screen", from, groupId, 0);
        if (currentEssay instanceof EssayAd) {
            EssayAd ad2 = (EssayAd) currentEssay;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (!StringUtils.isEmpty(ad2.mLogExtra)) {
                    jsonObject.put("log_extra", ad2.mLogExtra);
                }
            } catch (Exception e) {
                jsonObject = null;
            }
            EventTracker.getInstance().onEventWithExtra(
                    context,
                    "embeded_ad",
                    "feed_fullscreen",
                    ad2.mAdId, 0, jsonObject);
        }
        if (feedCallback != null) {
            feedCallback.onItemEvent(feedItem, 2, true);
        }
    }

    @Override
    public int getCoverBottomOnScreen() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4131, new Class[0], int.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4131, new Class[0], int.class);
        }

        coverImageView.getLocationOnScreen(locationOnScreen);
        return locationOnScreen[1] + coverImageView.getMeasuredHeight();
    }

    /**
     * One array shared by all holders; getCoverBottomOnScreen reads it straight after filling it.
     */
    private static final int[] locationOnScreen = new int[2];

    /**
     * Shows the mobile-data warning as a view added to the Activity's decor view rather than as a
     * Dialog. With a non-Activity context nothing is shown and neither listener is ever called.
     * Each button removes the overlay first and then runs its listener, if any, and logs its
     * choice.
     */
    public static void showNoWifiDialog(final Context context, final View.OnClickListener continueListener, final View.OnClickListener cancelListener) {
        if (PatchProxy.isSupport(new Object[]{context, continueListener, cancelListener}, null,
                quickRedirect, true, 4132, new Class[]{Context.class, View.OnClickListener.class, View.OnClickListener.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, continueListener, cancelListener}, null,
                    quickRedirect, true, 4132, new Class[]{Context.class, View.OnClickListener.class,
                    View.OnClickListener.class}, void.class);
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }

        final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.video_alert_dialog, decorView, false);

        decorView.addView(dialogView);
        EventTracker.getInstance().onEvent(context, "no_wifi_video_tips", "show", 0, 0);
        // An empty click listener on the overlay root consumes taps, so touches do not fall
        // through to the list beneath.
        dialogView.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        TextView message = (TextView) dialogView.findViewById(R.id.message);
        boolean showBuy = AppData.inst().isShowPurchaseNetwork();
        TextView buyNow = (TextView) dialogView.findViewById(R.id.pos_button);
        View lastView = dialogView.findViewById(R.id.last_view);

        // When the purchase option is enabled, the message mentions it and the positive button
        // opens an in-app browser page titled with the free-card string; otherwise that button and
        // its separator are hidden.
        if (showBuy) {//buy flag enabled
            message.setText(R.string.play_video_mobile_network_notice_buy);
            buyNow.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3838,
                            new Class[]{View.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3838,
                                new Class[]{View.class}, void.class);
                        return;
                    }
                    decorView.removeView(dialogView);
                    Intent intent = new Intent(context, IESSimpleBrowserActivity.class);
                    intent.setData(Uri.parse("http://promo.example/card/index.html"));
                    final Resources resources = context.getResources();
                    intent.putExtra("title", resources.getString(R.string.network_dialog_free_card));
                    context.startActivity(intent);
                    EventTracker.getInstance().onEvent(context, "no_wifi_video_tips", "buy_now", 0, 0);
                }
            });
        } else {
            message.setText(R.string.play_video_mobile_network_notice_normal);
            buyNow.setVisibility(View.GONE);
            lastView.setVisibility(View.GONE);
        }


        TextView ngButton = (TextView) dialogView.findViewById(R.id.neu_button);
        ngButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 4067, new Class[]{View.class},
                        void.class)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 4067, new Class[]{View.class},
                            void.class);
                    return;
                }
                decorView.removeView(dialogView);
                if (continueListener != null) {
                    continueListener.onClick(v);
                }
                EventTracker.getInstance().onEvent(context, "no_wifi_video_tips", "continue_video", 0, 0);
            }
        });

        TextView cancelButton = (TextView) dialogView.findViewById(R.id.neg_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 4091, new Class[]{View.class},
                        void.class)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 4091, new Class[]{View.class},
                            void.class);
                    return;
                }
                decorView.removeView(dialogView);
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                EventTracker.getInstance().onEvent(context, "no_wifi_video_tips", "cancel_video", 0, 0);
            }
        });
    }

    /**
     * Returning true makes the constructor skip initViews.
     */
    public boolean usesFullWidth() {
        return false;
    }

    /**
     * 标识视频播放完毕，列表相关的View做一些显示调整
     */
    public void onVideoEnd() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4133, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4133, new Class[0], void.class);
            return;
        }
        playControlService.getVideoHeight();
        Rect rect = new Rect();
        if (playControlService != null) {
            playControlService.getEndSize(rect);
        }
        if (VideoEndAdManager.canShowEndAd(context) && !playControlService.isFullScreen()) {
            if (videoEndView != null && VideoEndAdManager.getInstance().bindEndAdView(videoEndView, feedItem.essay.mItemId,
                    rect)) {
                Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.video_end_ad_fadeout);
                videoEndView.setVisibility(View.VISIBLE);
                videoInfoView.startAnimation(fadeOut);
                bufferProgress.startAnimation(fadeOut);
                playButton.startAnimation(fadeOut);
                return;
            }
        }
        showListEnd();
    }

    /**
     * Replaces any end ad with the list-end view, hiding the play button, spinner and info strip.
     * The diversion list is shown and started only when results exist and the player is not in
     * full screen.
     */
    private void showListEnd() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4134, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4134, new Class[0], void.class);
            return;
        }

        if (videoEndView != null) {
            videoEndView.setVisibility(View.GONE);
            videoEndView.reset();
        }
        if (listEndView != null) {
            playButton.setVisibility(View.INVISIBLE);
            listEndView.setVisibility(View.VISIBLE);
        }
        bufferProgress.setVisibility(View.INVISIBLE);
        videoInfoView.setVisibility(View.INVISIBLE);

        //add for Diversion
        if (diversionQuery != null && diversionQuery.diversionList != null && diversionQuery.diversionList.size() > 0) {
            if (!playControlService.isFullScreen() && diversionLayout != null) {
                DiversionData.DiversionConfig diversionConfig = DiversionData.DiversionConfig.getDiversionConfig(BaseAppData.inst().getDiversionConf());
                diversionLayout.bindData(diversionQuery.diversionList, diversionConfig, diversionItemListener);
                diversionLayout.showLayout();
                diversionLayout.startCycle();
                Logger.d("MediaPlay_VideoContentViewHolder",
                        "VideoContentViewHolder showListEndView bind and cycle diversionLayout");
            }

            if (context instanceof DetailMarker) {
            }
        }
    }

    /**
     * 重置播放结束的UI界面
     */
    public void hideEndViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4135, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4135, new Class[0], void.class);
            return;
        }
        if (listEndView != null) {
            playButton.setVisibility(View.VISIBLE);
            listEndView.setVisibility(View.INVISIBLE);
        }
        if (videoEndView != null) {
            videoEndView.setVisibility(View.GONE);
            videoEndView.reset();
        }
    }

    /**
     * 按当前页面重新设置播放器中分流布局的位置
     */
    public void relayoutDiversion() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4136, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4136, new Class[0], void.class);
            return;
        }
        if (playControlService != null) {
            int statusBarHeight = 0;
            if (context instanceof DetailMarker) {
                boolean hasStatusBar = VideoHelper.hasStatusBarOffset(context, currentEssay);
                if (hasStatusBar) {
                    statusBarHeight = (int) (StatusBarUtils.getStatusBarHeight(context) +
                            context.getResources().getDimension(R.dimen.title_bar_height));
                }
                playControlService.relayoutDiversionLayout(0, 0, statusBarHeight, 0, Gravity.TOP);
            } else {
                playControlService.relayoutDiversionLayout(0, 0, statusBarHeight, 0, Gravity.BOTTOM);
            }
        }
    }

    /**
     * 播放结束广告回调
     */
    private class VideoEndCallback implements VideoEndView.OnFinishListener {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onFinish() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4079, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4079, new Class[0], void.class);
                return;
            }
            showListEnd();
        }
    }

    /**
     * The callback object that startPlayback registers with the service for this row's playback.
     */
    private class ProgressListener implements IProgressUpdateListener {
        public static ChangeQuickRedirect quickRedirect;
        @Override
        public void onPlayComplete() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4157, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4157, new Class[0], void.class);
                return;
            }
            if (!VideoEndAdManager.canShowEndAd(context)
                    || !VideoEndAdManager.getInstance().attachEndAdView(context, feedItem.essay.mItemId, playControlService)
                    && playControlService != null) {
                playControlService.onAdComplete();
            }
        }

        @Override
        public void onProgressUpdate(int progress, boolean userInterrupted) {
            if (PatchProxy.isSupport(new Object[]{new Integer(progress), new Byte(userInterrupted ? (byte) 1 : (byte) 0)},
                    this, quickRedirect, false, 4158, new Class[]{int.class, boolean.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(progress), new Byte(userInterrupted ? (byte) 1 : (byte) 0)},
                        this, quickRedirect, false, 4158, new Class[]{int.class, boolean.class}, void.class);
                return;
            }
            if (progress > 80 && feedItem != null && feedItem.type != 5) {
                if (context == BaseAppData.inst().getCurrentActivity()) {
                    if (VideoEndAdManager.canShowEndAd(context) && !playControlService.isFullScreen()) {

                        Rect rect = new Rect();
                        playControlService.getEndSize(rect);
                        VideoEndAdManager.getInstance().startFetch(context.getApplicationContext(),
                                feedItem.essay.mItemId, feedItem.essay.mGroupId,
                                feedItem.essay.mCategoryName,
                                rect.right - rect.left,
                                rect.bottom - rect.top,
                                playControlService.getDuration(),
                                playControlService.getCurrentPosition(),
                                playControlService.isIndetail(),
                                AppLog.getDeviceId());
                    }
                }
            }
        }
    }

    /**
     * 点击行为的回调
     */
    public class ClickCallback implements IVideoControllerClickCallback {
        /**
         * The player's controller reports taps and progress here, unless a host listener supplies
         * its own callback.
         */
        public static ChangeQuickRedirect quickRedirect;
        /** The row this callback belongs to (its share result toasts in the row's context). */
        final VideoContentViewHolder adapter = VideoContentViewHolder.this;

        // 播放按钮被点击
        @Override
        public void onPlayClicked() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4138, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4138, new Class[0], void.class);
                return;
            }
            if (playControlService.isFloatMode()) {
                long groupId = getGroupId();
                EventTracker.getInstance().onEvent(context, "ac_little_video", "play", groupId, 0);
            } else {
                // 开始播放时清除分流状态
                clearDiversionState(feedItem, true);
            }
        }

        // 暂停按钮被点击
        @Override
        public void onPauseClicked() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4139, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4139, new Class[0], void.class);
                return;
            }

            if (playControlService.isFloatMode()) {
                long groupId = getGroupId();
                EventTracker.getInstance().onEvent(context, "ac_little_video", "pause", groupId, 0);
            }
        }

        @Override
        public void onDownloadClicked() {
        }

        // 进度变化时的事件回调
        @Override
        public void onProgressChanged(int percent, boolean byUser) {
            if (PatchProxy.isSupport(new Object[]{new Integer(percent), new Byte(byUser ? (byte) 1 : (byte) 0)}, this,
                    quickRedirect, false, 4140, new Class[]{int.class, boolean.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(percent), new Byte(byUser ? (byte) 1 : (byte) 0)}, this,
                        quickRedirect, false, 4140, new Class[]{int.class, boolean.class}, void.class);
                return;
            }

            // 播放到80%以上时查询一次分流数据
            if (percent >= 80 && !diversionQueried && currentEssay != null && !currentEssay.isAd() && !currentEssay.mIsGif) {
                diversionQueried = true;
                if (diversionQuery != null) {
                    Logger.d("MediaPlay_VideoContentViewHolder",
                            "VideoContentViewHolder onProgress >= 80%, start query diversion data");
                    new DiversionQueryThread(context, messageHandler,
                            diversionQuery).start();
                }
            }

            // Exactly 99 marks the end; any other value, including 100 or a seek back, clears the
            // flag.
            if (percent == 99) {
                progressNearEnd = true;
            } else {
                progressNearEnd = false;
            }
        }

        // 重新播放按钮被点击
        @Override
        public void onReplayClicked() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4141, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4141, new Class[0], void.class);
                return;
            }

            long groupId = getGroupId();
            if (playControlService.isFloatMode()) {
                EventTracker.getInstance().onEvent(context, "ac_little_video", "replay", groupId, 0);
            } else {
                // 重新播放开始时清除分流数据
                clearDiversionState(feedItem, true);
                EventTracker.getInstance().onEvent(context, "ac_play_video_over", "replay", groupId, 0);
            }
            if (playControlService != null) {
                Logger.d("MediaPlay_VideoContentViewHolder",
                        "duration:" + playControlService.getDuration() + "  currentPos:" + playControlService.getCurrentPosition());
                playControlService.setIsAutoPlay(false);
                playControlService.replay();
                playControlService.hideControllerView();
            }
            diversionQuery = null;
            clearDiversionData();
        }

        @Override
        public void onShareClicked() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4142, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4142, new Class[0], void.class);
                return;
            }

            if (feedItem != null) {
                long groupId = getGroupId();
                EventTracker.getInstance().onEvent(context, "ac_play_video_over", "share", groupId, 0);
                EventBus.getDefault().post(new CommentAction(feedItem));
            }
        }

        @Override
        public void onShareChannelClicked(final int which) {
            if (PatchProxy.isSupport(new Object[]{new Integer(which)}, this, quickRedirect, false, 4143, new Class[]{int.class},
                    void.class)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(which)}, this, quickRedirect, false, 4143, new Class[]{int.class},
                        void.class);
                return;
            }

            long groupId = getGroupId();
            EventTracker.getInstance().onEvent(context, "ac_video_full_screen_share", "share", groupId, 0);
            final Activity activity = (Activity) context;
            if (currentEssay != null) {
                EssayShareController controller = new EssayShareController(activity, currentEssay, "", new ShareResultListener(this));
                if (0 == which) {
                    if (!AppDownloadUtils.isWeixinInstalled(context)) {
                        ToastHelper.showToast(context,
                                R.string.login_no_weixin_app_toast);
                    } else {
                        controller.shareVia(ShareChannel.WEIXIN);
                    }
                } else if (1 == which) {
                    if (!AppDownloadUtils.isWeixinInstalled(context)) {
                        ToastHelper.showToast(context,
                                R.string.login_no_weixin_app_toast);
                    } else {
                        controller.shareVia(ShareChannel.WEIXIN_MOMENT);
                    }
                } else if (2 == which) {
                    if (!QqUtils.isQqInstalled(context)) {
                        ToastHelper.showToast(context, R.string.toast_qq_not_install);
                    } else {
                        controller.shareVia(ShareChannel.QQ);
                    }
                } else if (4 == which) {
                    if (!QqUtils.isQzoneInstalled(context)) {
                        ToastHelper.showToast(context, R.string.toast_qq_not_install);
                    } else {
                        controller.shareVia(ShareChannel.QZONE);
                    }
                } else if (3 == which) {
                    if (!AppDownloadUtils.isWeiboInstalled(context)) {
                        ToastHelper.showToast(context, R.string.toast_weibo_not_install);
                    } else {
                        controller.shareVia(ShareChannel.WEIBO);
                    }
                }
            }
        }

        @Override
        public void onEnterFullScreenClicked() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4144, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4144, new Class[0], void.class);
                return;
            }
            if (playControlService != null) {
                reportFullScreen();
                playControlService.enterFullScreen(showShare);
                DiversionData.DiversionConfig diversionConfig = DiversionData.DiversionConfig.getDiversionConfig(BaseAppData.inst().getDiversionConf());
                int sourceType = 1;
                if (context instanceof DetailMarker) {
                    sourceType = 2;
                }
                boolean hasStatusBar = VideoHelper.hasStatusBarOffset(context, currentEssay);
                if (diversionQuery != null) {
                    playControlService.setDiversionData(diversionQuery.diversionList, diversionConfig, sourceType, hasStatusBar);
                }
            }
        }

        @Override
        public void onExitFullScreenClicked() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4145, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4145, new Class[0], void.class);
                return;
            }
            if (playControlService != null) {
                playControlService.exitFullScreen();
            }
        }
    }

    /**
     * 分流信息回调
     */
    public class DiversionCallback implements IVideoControllerDiversionCallback {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onDiversionShow(int sourceType) {

        }

        @Override
        public void onDiversionClicked(DiversionData diversionData,
                DiversionData.DiversionConfig diversionConfig, int sourceType) {
            if (PatchProxy.isSupport(new Object[]{diversionData, diversionConfig, new Integer(sourceType)}, this,
                    quickRedirect, false, 4159, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class,
                            int.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{diversionData, diversionConfig, new Integer(sourceType)}, this,
                        quickRedirect, false, 4159, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class,
                                int.class}, void.class);
                return;
            }

            reportDiversionClick(diversionData, diversionConfig, sourceType);
        }

        @Override
        public void onDiversionDispaly(DiversionData diversionData,
                DiversionData.DiversionConfig diversionConfig, int sourceType) {
            if (PatchProxy.isSupport(new Object[]{diversionData, diversionConfig, new Integer(sourceType)}, this,
                    quickRedirect, false, 4160, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class,
                            int.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{diversionData, diversionConfig, new Integer(sourceType)}, this,
                        quickRedirect, false, 4160, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class,
                                int.class}, void.class);
                return;
            }

            reportDiversionShow(diversionData, diversionConfig, sourceType);
        }
    }
}
