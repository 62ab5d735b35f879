/*
 * Drives a swipeable detail pager of feed items and keeps the title bar, the status bar and a
 * bottom comment toolbar in step with the current page and its scroll position. DetailDataManager
 * (essayManager) supplies the items, the current index and the entry-mode flags. init builds it,
 * reads the intent, and then either loads the item by id (continuing in onListReady and
 * onDetailLoaded) or sets up the toolbar at once. onPageChanged and runnables posted on handler4
 * then refresh the bars and preload nearby videos, while scroll callbacks feed one alpha into
 * updateStatusBar and updateToolbarAlpha, with lastAlpha, alphaLocked and scrollProgress carrying
 * that state between calls. Photos and expressions picked for a comment are kept per item in two
 * parallel maps, shown above the toolbar by a preview strip and dropped when the page moves.
 */
package com.ss.android.essay.module_detail.ui;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.basemodel.essay.model.CommentAction;
import com.ss.android.essay.basemodel.essay.model.ContextAction;
import com.ss.android.essay.basemodel.essay.model.EmptyPayload;
import com.ss.android.essay.basemodel.essay.model.EmptyRecord;
import com.ss.android.essay.basemodel.essay.model.FlagHolder;
import com.ss.android.essay.basemodel.essay.model.NoopAction;
import com.ss.android.essay.basemodel.essay.model.NoopContextAction;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.essay.baseview.feed.media.FeedItemView;
import com.ss.android.essay.baseview.feed.media.ImageActions;
import com.ss.android.essay.baseview.feed.adapter.FeedPagerAdapter;
import com.ss.android.essay.baseview.feed.comment.CommentController;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.contract.FeedRefreshListener;
import com.ss.android.essay.baseview.feed.widget.SelectedImagePreview;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.essay.mi_comment.CommentEventListener;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.CommentPopup;
import com.ss.android.essay.mi_comment.data.CommentDetail;
import com.ss.android.essay.mi_comment.model.CommentCounter;
import com.ss.android.essay.mi_comment.model.CommentPlaceholder;
import com.ss.android.essay.mi_comment.dialog.CommentSheet;
import com.ss.android.essay.mi_detail.DetailMarker;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.mi_detail.contract.DetailViewFactory;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.essay.module.plugin.MediaChooser2;
import com.ss.android.essay.module_detail.R;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_detail.comment.DetailCommentController;
import com.ss.android.essay.module_detail.comment.EssayViewHolder;
import com.ss.android.essay.module_detail.helper.DialogHelper;
import com.ss.android.essay.module_detail.helper.EventHelper;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.BaseAppData;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.sdk.AuthResultHandler;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.ActivityStateHelper;
import com.ss.android.sdk.app.DiggBuryController;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.view.ActionAnimView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailActivity extends DetailPagerActivity implements FeedAdapterHost,
        FeedRefreshListener, CommentEventListener, CommentManager2.ChangeListener,
        DetailMarker, DetailView, DetailPageCallback, DetailViewCallback,
        WeakHandler.IHandler
{
    /**
     * 详情页面activity
     */

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Extra names under which the expression chooser returns its thumbnail and full-image URI
     * lists; onActivityResult reads them only for request code 105 with the chooser's action set.
     */
    private static String expressionThumbsKey = "expression_thumbs";
    private static String expressionImagesKey = "expression_images";

    /**
     * Handler for the delayed runnables (toolbar refresh, preload, toolbar animation and the
     * delayed comment-input check). handleMsg is empty, so only posted Runnables do any work
     * through it.
     */
    private WeakHandler handler4 = new WeakHandler(this);
    /**
     * Settings object assigned in init; read for the image-comment switch in the toolbar code and
     * for whether ad videos may be preloaded.
     */
    private BaseAppData configManager = null;

    /**
     * Holds the item list, currentIndex and the entry-mode flags (loadById, fromFeedIndex,
     * viewComments, fromNotification). Created in init and read throughout, so lifecycle code and
     * callbacks that run before init would find it null.
     */
    private DetailDataManager essayManager;

    private TextView titleView;
    private TextView backButton;

    private TextView rightText;

    private ImageView postImage, postGifImage, postImageNoVideo, postGifImageNoVideo;
    private View toolBarNoVideo, toolBar;
    private View commentLayout, commentLayoutNoVideo;
    private View commentShareLayout, commentDiggLayout;
    private View shareView, diggView;
    private ActionAnimView diggAnimView;
    private View postCommentView;

    private View titleItem;
    /**
     * Wraps the custom top bar (titleItem) used for ordinary items; refreshCurrentItem binds it
     * and updateToolbarAlpha passes it scroll ratios.
     */
    private DetailTopBarHolder titleBarHelper;

    private View errorButton;
    private ProgressBar progressBar;

    /**
     * Comment input popup, created lazily by onCommentClicked and then reused. Several methods
     * check isShowing on it to anchor the preview strip, dismiss it on touch or re-enable outside
     * touches.
     */
    private CommentPopup commentDialog;

    /**
     * Makes onResume send the notification-click "go_detail" event at most once per activity
     * instance.
     */
    private boolean apnReported = false;
    /**
     * Set when AuthResultHandler consumed an activity result; the next onResume then calls
     * applyWindowFlags and clears it again.
     */
    private boolean needsRecheck = false;

    /**
     * Pager adapter created in createAdapter2; null before that, which is why several callbacks
     * check it before use.
     */
    private DetailAdapter pagerAdapter;

    private View topBg;

    /**
     * Taken from the "auto_play" extra. It lets refreshCurrentItem show the floating toolbar for
     * tall videos and makes onResume run the delayed video check; the check clears it once it
     * starts a video.
     */
    private boolean autoPlay;

    /**
     * Resolution code handed to the preload service. getVideoInfo overwrites it with 1, 0 or 2 for
     * the 480p, 360p or 720p info it picks, so it reflects the last essay examined, including by
     * getEssayHeight.
     */
    private int preloadResolution = 1;

    /**
     * False until the first delayed check in showCommentInput has run; from then on that check may
     * start video even when the screen was opened to view comments.
     */
    private boolean wifiPreloaded = false;

    private View divider;
    private View dividerNoVideo;

    /**
     * Two per-item lists of attachment URIs: thumbnails for the preview strip and full images for
     * the comment popup. Entry i of one matches entry i of the other, which the strip's delete
     * listener depends on. "file" URIs come from the photo chooser, other schemes from the
     * expression chooser.
     */
    private Map<FeedItem, List<String>> thumbnailsByEssay = new HashMap();
    private Map<FeedItem, List<String>> imagesByEssay = new HashMap();
    /**
     * Preview strip added to the window's decor view; refreshCommentImages creates it lazily and
     * clearCommentImages removes and nulls it.
     */
    private SelectedImagePreview imageStrip;

    /**
     * Comment passed in the intent; init stamps it with the current essay's key, hands it to the
     * adapter and clears it.
     */
    private CommentItem fakeComment = null;

    /**
     * Menu dialog cached and refilled by showCommentMenu for item and comment options.
     */
    private CommentDialogView replyDialog;

    /**
     * Creation time of the activity; createAdapter2 gives it to the adapter as its pending id in
     * feed mode.
     */
    private long startTime;

    /**
     * Presenter for item menu actions: menu selections go to its onItemChanged, and its delete
     * request arrives at commentClickListener.
     */
    private CommentController feedPresenter;

    /**
     * Latest comment detail sheet; onActivityResult forwards request code 104 data to it.
     */
    private CommentSheet commentPanel;

    /**
     * True while an ad item (type 5) is current; a CommentCounter event then leaves the floating
     * toolbar invisible whatever its count.
     */
    private boolean adMode;
    /**
     * True until init consumes a fake comment or comment mode, or until the first onPageChanged;
     * while set, onPageChanged skips showCommentInput.
     */
    private boolean initialLoad;

    /**
     * While true, CommentCounter events can't toggle the floating toolbar; onPageChanged resets it
     * for ad, live and other non-type-1 items.
     */
    private boolean toolbarLocked;

    /**
     * Last status-bar alpha applied while not locked. onPageHide restores it, and onPageChanged
     * passes true to updateTitleColors only when it is exactly 1.0.
     */
    private float lastAlpha;
    /**
     * Scroll alpha of the current page from onPageScrolled2; animateToolbarRunnable hides the
     * floating toolbar only when this is at most 0.1 and no video plays.
     */
    private float scrollProgress;

    /**
     * Set once the by-id detail is ready, so onPageScrolled2 refreshes the current item only the
     * first time it sees this unset.
     */
    private boolean pageLoaded;

    /**
     * Status-bar tint view used before Lollipop on KitKat; setStatusBarBackground creates it once.
     */
    private View statusBarView;

    /**
     * Last value passed to setStatusBarStyle; animateToolbarRunnable widens the comment box for 2
     * or more and collapses it for 1.
     */
    private int scrollState;

    /**
     * Time of the last page change; animateCommentWidth won't start within 200 ms of it.
     */
    private long lastAnimTime;

    /**
     * Layout params of the comment box and its collapsed width (screen width minus 141 dp), both
     * fixed in initToolBar. A current width above commentWidth means the box is widened.
     */
    private ViewGroup.LayoutParams commentLayoutParams;
    private int commentWidth;

    /**
     * Start of the visible period whose length onPause logs as stay_time.
     */
    private long pageShowTime;

    /**
     * True while animateCommentWidth's animator runs, so animateToolbarRunnable doesn't start a
     * second one.
     */
    private boolean animating;

    /**
     * Set when a chooser returned at least one pick; the next onWindowFocusChanged acts on it and
     * clears it.
     */
    private boolean pendingRefresh;

    // the current video is taller than the screen, so the floating tool bar is used
    private boolean videoOverflow;

    // alpha animation locked.
    private boolean alphaLocked;

    /**
     * Video control service, re-fetched from the service locator by updateVideoEnv and
     * getVideoPlayService; it is null when no such service is registered, which most callers
     * check.
     */
    private IVideoPlayControlService videoPlayService;

    /**
     * Digg view rebuilt on each tap of the toolbar digg button.
     */
    private FeedItemView diggController;

    /**
     * Group id last passed to updateLiveStatus, so repeated calls for the same item skip the
     * update.
     */
    private long lastGroupId;

    /**
     * Delegates to createAdapter2, which also keeps the adapter in pagerAdapter for the rest of
     * the class.
     */
    @Override
    public FeedPagerAdapter createAdapter() {
        return createAdapter2();
    }

    /**
     * Receives the current page's content scroll. alpha drives the status bar, title colors and
     * toolbar background, while overlayAlpha passes through remapAlpha first. Callbacks for
     * another page, or for items canShowDetail rejects, change nothing; the identity check on the
     * essay keeps a cached neighbour page from repainting the bars. The second updateTitleColors
     * argument is true only at exactly 1.0.
     */
    @Override
    public void onPageScrolled2(Essay essay, float alpha, float overlayAlpha) {
        if (PatchProxy.isSupport(new Object[]{essay,new Float(alpha),new Float(overlayAlpha)}, this, changeQuickRedirect, false, 5715, new Class[]{Essay.class,Float.TYPE,Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay,new Float(alpha),new Float(overlayAlpha)}, this, changeQuickRedirect, false, 5715, new Class[]{Essay.class,Float.TYPE,Float.TYPE}, Void.TYPE);
            return;
        }
        FeedItem item = essayManager.getCurrentItem();
        if ((item != null) && (DialogHelper.canShowDetail(item, essayManager.fromFeedIndex)) && (item.essay == essay)) {
            updateStatusBar(getWhiteColor(), mIsStatusDark ? getStatusBarBgColor() : getSecondStatusBarBgColor(), alpha);
            updateTitleColors(true, Float.compare(1.0F, alpha) == 0);
            updateToolbarAlpha(alpha, DetailCommentController.remapAlpha(overlayAlpha));
            this.scrollProgress = alpha;
        }
        // In by-id mode the first scroll callback refreshes the current item; pageLoaded, which
        // onDetailLoaded also sets, keeps later callbacks from repeating it.
        if ((essayManager.loadById) && (!this.pageLoaded)) {
            this.pageLoaded = true;
            refreshCurrentItem();
        }
    }

    /**
     * Returns the floating toolbar's measured height, or 0 while initToolBar hasn't found it yet.
     */
    @Override
    public int getScrollState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5716, new Class[0], Integer.TYPE)) {
            return ((Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5716, new Class[0], Integer.TYPE)).intValue();
        }
        return this.toolBar != null ? this.toolBar.getMeasuredHeight() : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5717, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5717, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // startTime and the intent extras are read before super.onCreate; createAdapter2 later
        // hands startTime to the adapter, and init passes autoPlay into DetailDataManager and
        // consumes fakeComment.
        this.startTime = System.currentTimeMillis();
        Intent intent = getIntent();
        this.initialLoad = true;
        if (intent != null) {
            this.autoPlay = intent.getBooleanExtra("auto_play", false);
            this.fakeComment = ((CommentItem)intent.getSerializableExtra("feed_fake_comment"));
        }
        super.onCreate(savedInstanceState);
        // Schedules the first refreshCurrentItem 100 ms later; onPageChanged removes and reposts
        // the same runnable, so only the latest request runs.
        this.handler4.postDelayed(this.hideToolbarRunnable, 100L);
        // Stamps the fake comment with the current essay's key so it is tied to that item.
        if (this.essayManager != null) {
            FeedItem it = this.essayManager.getCurrentItem();
            if ((this.fakeComment != null) && (it != null) && (it.getEssay() != null)) {
                this.fakeComment.key = it.getEssay().getItemKey();
            }
        }
        EventRelativeLayout container = (EventRelativeLayout)findViewById(R.id.detail_root_view);
        if (container != null) {
            // While the comment popup is showing, the first touch reaching the root dismisses it
            // and the interceptor reports the touch as handled; otherwise it returns false and the
            // touch goes on normally.
            container.setInterceptHandler(new TouchInterceptListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onInterceptTouch(MotionEvent event) {
                    if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 5905, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
                        return ((Boolean)PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 5905, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
                    }
                    if ((DetailActivity.this.commentDialog != null) && (DetailActivity.this.commentDialog.isShowing())) {
                        DetailActivity.this.commentDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Fixed page id that createAdapter2 passes into DetailAdapter.
     */
    public int getPageId()
    {

        return 0x69;
    }

    /**
     * The slide hint is offered only when the screen pages through a feed list, never for a single
     * item loaded by id.
     */
    @Override
    public boolean shouldShowSlideHint() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5718, new Class[0], Boolean.TYPE)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5718, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return (super.shouldShowSlideHint()) && (!this.essayManager.loadById);
    }

    /**
     * Same rule for the scroll-first hint: 0, meaning no text resource, in by-id mode.
     */
    @Override
    public int getScrollFirstHintResId() {
        return this.essayManager.loadById ? 0 : R.string.toast_detail_scroll_first;
    }

    /**
     * There are three exits. If a video player handles back, the activity stays open and the bars
     * are restored through onPageHide. An item opened by id just finishes, relaunching the app
     * when it was the task root. From the feed, the final position, mapped back to a feed index,
     * is stored as the feed cursor and returned as index with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5719, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5719, new Class[0], Void.TYPE);
            return;
        }
        onEvent("back_button");
        if ((this.videoPlayService != null) && (this.videoPlayService.onBackPressed())) {
            onPageHide();
        }
        else if (this.essayManager.loadById) {
            if (!isFinishing()) {
                Intent intent = null;
                // 从桌面点击推送进入详情,按返回键回到主页
                if (isTaskRoot()) {
                    intent = DownloadFileUtils.getLaunchIntent(this, getPackageName());
                }
                finish();
                if (intent != null) {
                    startActivity(intent);
                }

            }
        }
        else {
            Intent result = new Intent();
            int position = this.viewPager.getCurrentItem();
            position = this.essayManager.toFeedIndex(position);
            this.essayManager.setCursor(position);
            result.putExtra("index", position);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onRestart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5720, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5720, new Class[0], Void.TYPE);
            return;
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5721, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5721, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // The change listener registered here is removed in onPause and again in onDestroy, so
        // comment changes are delivered only while the screen is resumed.
        CommentModuleService bridge = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
        if (bridge != null) {
            bridge.getCommentManager().registerChangeListener(this);
        }

        DetailViewFactory extManager = DetailNavigator.getInstance().getViewFactory();
        extManager.onDestroyView();
        // Logs the notification entry only for by-id screens with a positive detail id that were
        // opened from a notification, and only once thanks to apnReported.
        if ((this.essayManager.loadById) && (!this.apnReported) && (this.essayManager.detailId > 0L) && (this.essayManager.fromNotification)) {
            this.apnReported = true;
            EventHelper.logEvent(this, "go_detail", "click_apn", this.essayManager.detailId, 0L);
        }
        if (this.needsRecheck) {
            extManager.applyWindowFlags(this, false, false);
        }
        // needsRecheck is cleared right after the factory calls, so a pending auth result changes
        // the window flags once; alwaysDisplay decides whether the auto-play check below runs.
        boolean alwaysDisplay = extManager.shouldShow(this, this.essayManager.fromNotification);
        this.needsRecheck = false;
        // onResume may run many times, so registration is guarded; onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Auto play schedules showCommentInput, the delayed count refresh and video start check.
        if ((this.autoPlay) && (!alwaysDisplay) && (this.pagerAdapter != null)) {
            showCommentInput();
        }
        // Must run before the float-mode check below because it refreshes videoPlayService.
        updateVideoEnv();
        // Lets the current page's controller re-sync its pager state after returning to the
        // screen.
        if ((this.pagerAdapter != null) && (this.essayManager.getCurrentItem() != null)) {
            DetailCommentController controller = this.pagerAdapter.findDetailHolder(this.essayManager.getCurrentItem().essay);
            if (controller != null) {
                controller.refreshPagerState();
            }
        }

        // Restores the filled digg look if the user already dugg the current essay.
        FeedItem item = this.essayManager.getCurrentItem();
        if ((item != null) && (item.essay != null) && (item.essay.mUserDigg)) {
            this.diggView.setBackgroundResource(R.drawable.ic_share_detail_digg);
            this.commentDiggLayout.setBackgroundResource(R.drawable.bg_digg_focus_oval);
        }

        // In feed-index mode the page setup runs again for the same index; position equals
        // currentIndex, so pageMoved stays false and picked attachments survive.
        if (this.essayManager.fromFeedIndex) {
            onPageChanged(this.essayManager.currentIndex);
        }

        // In float mode the floating toolbar is forced visible and the preview strip re-anchored
        // to it.
        if ((this.videoPlayService != null) && (this.videoPlayService.isFloatMode())) {
            this.toolBar.setVisibility(View.VISIBLE);
            refreshCommentImages();
        }
        // Starts the stay-time period that onPause reports.
        this.pageShowTime = System.currentTimeMillis();
    }

    /**
     * Acts on pendingRefresh when focus comes back after a chooser returned picks. If the popup is
     * already open, outside touches are re-enabled on it through a posted runnable, skipped when
     * ActivityStateHelper reports the activity blocked; otherwise the comment input is opened. The
     * flag is cleared either way, so this runs once per set of picks.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5722, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5722, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        if (this.pendingRefresh) {
            if ((this.commentDialog != null) && (this.commentDialog.isShowing())) {
                if (!ActivityStateHelper.isBlocked(this))
                    this.handler4.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5829, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5829, new Class[0], Void.TYPE);
                                return;
                            }
                            DetailActivity.this.commentDialog.setTouchOutside(true);
                        }
                    });
            }
            else
                showCommentInputAction();
            this.pendingRefresh = false;
        }
    }

    /**
     * Builds a comment detail sheet for the comment and shows it; nothing opens when there is no
     * current essay or no comment service.
     */
    public void openCommentDetail(CommentItem item, int groupId, boolean first) {
        if (PatchProxy.isSupport(new Object[]{item,new Integer(groupId),new Byte(first ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5723, new Class[]{CommentItem.class,Integer.TYPE,Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item,new Integer(groupId),new Byte(first ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5723, new Class[]{CommentItem.class,Integer.TYPE,Boolean.TYPE}, Void.TYPE);
            return;
        }
        CommentSheet dlg = createCommentDialog(item, groupId, first);
        if (dlg != null)
            dlg.show();
    }

    /**
     * Runs 200 ms later: refreshes the current holder's counts, then starts its video when it is a
     * video, Wi-Fi is active, and either the screen wasn't opened to view comments or a previous
     * run already happened. Example: opened for comments on Wi-Fi, the first run only sets
     * wifiPreloaded and a later run starts playback.
     */
    private void showCommentInput() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5724, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5724, new Class[0], Void.TYPE);
            return;
        }
        this.handler4.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5879, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5879, new Class[0], Void.TYPE);
                    return;
                }
                EssayViewHolder holder = DetailActivity.this.pagerAdapter.getCurrentHolder();
                if (holder != null) {
                    holder.refreshCounts();
                }
                boolean fromFriend = DetailActivity.this.essayManager == null ? false : DetailActivity.this.essayManager.viewComments;
                if ((holder != null) && (holder.isVideo()) && (((!fromFriend) || (DetailActivity.this.wifiPreloaded))) && (NetworkUtils.isWifi(DetailActivity.this))) {
                    holder.startVideo();
                    DetailActivity.this.autoPlay = false;
                }
                DetailActivity.this.wifiPreloaded = true;
            }
        }
        , 200L);
    }

    /**
     * Paired with onResume: the comment change listener is removed here.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5725, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5725, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        CommentModuleService bridge = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
        if (bridge != null) {
            bridge.getCommentManager().unregisterChangeListener(this);
        }
        // In feed mode, records the item at the pager position as read under the offset computed
        // from the category id and level; out-of-range positions record nothing.
        if (!this.essayManager.loadById) {
            int categoryIndex = DetailNavigator.getInstance().getDetailData().computeOffset(this.essayManager.categoryId, this.essayManager.categoryLevel);
            int num = this.viewPager.getCurrentItem();
            if ((num >= 0) && (num < this.essayManager.getItemCount())) {
                FeedItem item = this.essayManager.getItem(num);
                if (item != null && item.essay != null) {
                    DetailModuleService manager = DetailNavigator.getInstance();
                    if (manager != null) {
                        manager.getReadRecorder().record(categoryIndex, item.essay.mItemId);
                    }
                }
            }
        }
        // stay_time is now minus pageShowTime from onResume. Example: resumed at 10 000 ms and
        // paused at 25 000 ms logs 15 000 ms.
        if (this.essayManager != null) {
            FeedItem it = this.essayManager.getCurrentItem();
            if ((it != null) && (it.essay != null)) {
                EventHelper.logEvent(this, "comment_detail_first", "stay_time", it.essay.mItemId, System.currentTimeMillis() - this.pageShowTime);
            }
        }
    }

    /**
     * The video environment is released before super.onStop and set up again by updateVideoEnv in
     * the next onResume.
     */
    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5726, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5726, new Class[0], Void.TYPE);
            return;
        }
        releaseVideoEnv();
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the live status, releases the view factory and unregisters the change listener again,
     * which onPause normally did already.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5727, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5727, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        if (this.titleBarHelper != null) {
            this.titleBarHelper.hideLiveStatus();
        }
        DetailNavigator.getInstance().getViewFactory().release();

        CommentModuleService bridge = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
        if (bridge != null) {
            bridge.getCommentManager().unregisterChangeListener(this);
        }
    }

    /**
     * Empty override, so transitions requested through this hook do nothing here.
     */
    @Override
    public void superOverridePendingTransition(int enterAnim, int exitAnim)
    {
    }

    /**
     * Swipe handling is switched off for this screen.
     */
    @Override
    public boolean useSwipe() {
        return false;
    }

    /** The end-of-video ad of the detail video may show while this screen is the one in front. */
    @Override
    public boolean canShowEndAd() {
        return isActive();
    }

    /**
     * Releases the video environment bound to this activity if the video service exists.
     */
    private void releaseVideoEnv() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5728, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5728, new Class[0], Void.TYPE);
            return;
        }
        if (this.videoPlayService != null) this.videoPlayService.cleanEnv(this);
    }

    /**
     * Fills the cached menu dialog for an item (type 1) or a comment (type 2), then a detail
     * presenter drives it through setListener. In the listener, type 1 actions go to
     * feedPresenter.onItemChanged, while a type 2 action with which equal to -5 logs a report
     * event, first-level or second-level by first, and calls onCommentReport.
     */
    private void showCommentMenu(final FeedItem item, final CommentItem comment, final int type, final boolean first) {
        if (PatchProxy.isSupport(new Object[]{item,comment,new Integer(type),new Byte(first ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5729, new Class[]{FeedItem.class,CommentItem.class,Integer.TYPE,Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item,comment,new Integer(type),new Byte(first ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5729, new Class[]{FeedItem.class,CommentItem.class,Integer.TYPE,Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (this.replyDialog == null) {
            this.replyDialog = DetailNavigator.getInstance().getViewFactory().createPresenter((Context) this);
        }
        if ((item != null) && (item.essay != null)) {
            if (this.replyDialog == null) {
                this.replyDialog = DetailNavigator.getInstance().getViewFactory().createPresenter((Context) this);
            }
            this.replyDialog.setCount(type);
            this.replyDialog.bindComment(comment);
            comment.isFirstComment = first;
            this.replyDialog.setSecondShare(first);
            CommentDialogView.ActionListener listener = new CommentDialogView.ActionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAction(DialogInterface dlg, int which) {
                    if (PatchProxy.isSupport(new Object[]{dlg,new Integer(which)}, this, changeQuickRedirect, false, 5840, new Class[]{DialogInterface.class,Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dlg,new Integer(which)}, this, changeQuickRedirect, false, 5840, new Class[]{DialogInterface.class,Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    if ((DetailActivity.this.feedPresenter != null) && (1 == type))
                        DetailActivity.this.feedPresenter.onItemChanged(item, which);
                    else if ((2 == type) && (-5 == which)) {
                        if (first)
                            EventHelper.logEvent(DetailActivity.this, "comment_report", "click", comment.mGroupId, comment.mId);
                        else {
                            EventHelper.logEvent(DetailActivity.this, "comment_report_second", "click", comment.mGroupId, comment.mId);
                        }

                        DetailActivity.this.onCommentReport(comment);
                    }
                }
            };
            // A comment by the signed-in user gets only the action listener; any other comment
            // switches the dialog to report options and logs the "comment_report show" event.
            if ((2 == type) && (comment != null)) {
                // A user id of 0 never matches here, so comments without an author id take the
                // report branch.
                if ((comment.mUserId != 0L) && (comment.mUserId == AccountManager.instance().getUserId())) {
                    this.replyDialog.setActionListener(listener);
                }
                else {
                    this.replyDialog.setLoading(true);
                    this.replyDialog.setOptions(false, false, false, 0, listener);
                    this.replyDialog.setFlags(false, false, true, false);
                    EventHelper.logEvent(this, "comment_report", "show", comment.mId, 0L);
                }
                DetailNavigator.getInstance().getViewFactory().createDetailPresenterForComment(this, item.essay, "", null, comment)
                        .setListener(this.replyDialog);
            }

            // The item menu only needs the listener before the presenter binds to the dialog.
            if (1 == type) {
                this.replyDialog.setActionListener(listener);
                DetailNavigator.getInstance().getViewFactory().createDetailPresenter(this, item.essay, "", null)
                        .setListener(this.replyDialog);
            }
        }
    }

    /**
     * NoopAction pauses the current page's video and CommentAction opens the comment menu. Every
     * action, these two included, is then performed against this activity.
     */
    public void onEvent(ContextAction event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 5730, new Class[]{ContextAction.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 5730, new Class[]{ContextAction.class}, Void.TYPE);
            return;
        }
        if ((event instanceof NoopAction)) {
            this.pagerAdapter.onPause();
        }
        if ((event instanceof CommentAction)) {
            CommentAction commentAction = (CommentAction)event;
            showCommentMenu(commentAction.feedReference, commentAction.item, commentAction.type, commentAction.handled);
        }

        event.perform(this);
    }

    /**
     * Without the comment service the screen closes before anything else is built.
     */
    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5731, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5731, new Class[0], Void.TYPE);
            return;
        }
        CommentModuleService commentMgr = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
        if (commentMgr == null) {
            finish();
            return;
        }

        this.configManager = BaseAppData.inst();

        // essayManager and feedPresenter are created before super.init because createAdapter2
        // passes both into DetailAdapter.
        this.essayManager = new DetailDataManager(this, this, this.autoPlay);
        this.feedPresenter = DetailNavigator.getInstance().getViewFactory().createEssayPresenter(this, this);
        this.feedPresenter.setCallback(this.commentClickListener);
        super.init();

        initViews();
        // Empty extras log "bundle_empty" and close the screen; readArguments returning false
        // closes it too. Only after both pass are the entry modes used.
        Bundle data = getIntent().getExtras();
        if ((data == null) || (data.isEmpty())) {
            Logger.w("DetailActivity", "IllegalArguments to registerVideoPlayControlService activity");
            EventHelper.logEventSimple(this, "detail_not_enter", "bundle_empty");
            finish();
        }
        else if (!this.essayManager.readArguments(data)) {
            finish();
        }
        else {
            FeedItem it = this.essayManager.getCurrentItem();

            // A fake comment takes precedence over comment mode; both clear initialLoad so the
            // first onPageChanged already runs showCommentInput.
            if (this.fakeComment != null)
            {
                if (this.essayManager != null)
                {
                    FeedItem i = this.essayManager.getCurrentItem();
                    if (i != null)
                    {
                        Essay e = i.getEssay();
                        if (e != null)
                        {
                            this.fakeComment.key = e.getItemKey();
                            this.pagerAdapter.setComment(this.fakeComment);
                        }
                    }
                }
                this.fakeComment = null;
                this.initialLoad = false;
            }
            else if (this.essayManager.viewComments) {
                this.pagerAdapter.setCommentEnabled(true);
                this.initialLoad = false;
            }
            // Loading a single item by id needs the network: the list arrives in onListReady,
            // which sets up the toolbar. Offline, a toast and the retry button appear instead.
            if ((this.essayManager.loadById) && (!this.essayManager.fromFeedIndex)) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.essayManager.loadComments();
                    EventHelper.logEvent(this, "detail", "enter", this.essayManager.detailId, 0L);
                }
                else {
                    UIUtils.displayToast(this, R.string.network_unavailable);
                    this.errorButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                // From the feed the items already exist: the entry is logged, item action 21 is
                // sent through DiggBuryController, and the toolbar is set up now.
                if ((it != null) && (it.essay != null)) {
                    EventHelper.logEvent(this, "detail", "enter", this.essayManager.getCurrentItem().essay.mGroupId, 0L);
                    new DiggBuryController(this, this.configManager).sendItemActionWithText(21, it.essay, this.essayManager.actionStatistics);
                }

                initToolBar();
            }
        }
    }

    /**
     * Finds the title and error views and wires their buttons; initToolBar later handles the
     * bottom bars.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5732, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5732, new Class[0], Void.TYPE);
            return;
        }
        this.titleItem = findViewById(R.id.title_item);

        // From KitKat on, the custom title item gets a top margin equal to the status-bar height
        // so it starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.titleItem.getLayoutParams();
            lp.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            this.titleItem.setLayoutParams(lp);
        }

        this.titleBarHelper = new DetailTopBarHolder(this, this.titleItem);
        this.backButton = ((TextView)this.mTitleBar.findViewById(R.id.back));
        // One listener serves both back buttons and routes them through onBackPressed.
        View.OnClickListener backListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5910, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5910, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                DetailActivity.this.onBackPressed();
            }
        };
        this.backButton.setOnClickListener(backListener);
        this.titleBarHelper.setBackClickListener(backListener);
        this.errorButton = findViewById(R.id.error_btn);
        // Retry hides itself, then either shows progress and reloads comments or, when offline,
        // toasts and shows itself again.
        this.errorButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5831, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5831, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                DetailActivity.this.errorButton.setVisibility(View.GONE);
                DetailActivity.this.progressBar = ((ProgressBar)DetailActivity.this.findViewById(R.id.progress));
                if (NetworkUtils.isNetworkAvailable(DetailActivity.this)) {
                    DetailActivity.this.progressBar.setVisibility(View.VISIBLE);
                    DetailActivity.this.essayManager.loadComments();
                }
                else {
                    UIUtils.displayToast(DetailActivity.this, R.string.network_unavailable);
                    DetailActivity.this.errorButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.titleView = ((TextView)this.mTitleBar.findViewById(R.id.title));
        this.titleView.setText(R.string.title_comment);
        this.rightText = ((TextView)findViewById(R.id.right_text));
        this.rightText.setText(R.string.label_report);
        this.rightText.setVisibility(View.VISIBLE);
        // The report text reports the current essay through the comment module; nothing happens
        // without a current essay or the service.
        this.rightText.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5912, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5912, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                FeedItem item = DetailActivity.this.essayManager.getCurrentItem();
                if ((item != null) && (item.essay != null)) {
                    Essay essay = item.essay;
                    CommentModuleService bridge = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
                    if (bridge != null) {
                        bridge.getCommentView().reportEssay(DetailActivity.this, essay);
                    }
                }
            }
        });
        this.progressBar = ((ProgressBar)findViewById(R.id.progress));
        this.topBg = findViewById(R.id.top_bg);
    }

    /**
     * Opens the item's more menu. mUserRepin is refreshed from the favorites check first, so the
     * favorite option reflects the current state. The owner flag passed to setOptions is true for
     * the user's own essay (non-zero, matching user id) or whenever first is true.
     */
    public void showMoreMenu(final FeedItem item, boolean first) {
        if (PatchProxy.isSupport(new Object[]{item,new Byte(first ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5733, new Class[]{FeedItem.class,Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item,new Byte(first ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5733, new Class[]{FeedItem.class,Boolean.TYPE}, Void.TYPE);
            return;
        }
        if ((item == null) || (item.essay == null))
            return;
        final Essay essay = item.essay;
        essay.mUserRepin = DetailNavigator.getInstance().getViewFactory().isFavorite(essay.mItemId);

        boolean myEssay = 0L !=essay.mUserId && essay.mUserId == AccountManager.instance().getUserId();
        boolean mine = myEssay ? true : first;
        CommentDialogView dialog = getCommentDialog();
        CommentDialogView.ActionListener listener = new CommentDialogView.ActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAction(DialogInterface dialogInterface, int which) {
                if (PatchProxy.isSupport(new Object[]{dialogInterface,new Integer(which)}, this, changeQuickRedirect, false, 5703, new Class[]{DialogInterface.class,Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialogInterface,new Integer(which)}, this, changeQuickRedirect, false, 5703, new Class[]{DialogInterface.class,Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Action -7 goes to the media actions from createShareDialog: videos pass their
                // 720p info, GIFs get a millisecond timestamp name ending in ".gif" and other
                // images ".jpg". Any other action goes to feedPresenter.onItemChanged when it
                // exists.
                if (-7 == which) {
                    ImageActions callback = DetailNavigator.getInstance().getViewFactory().createShareDialog(DetailActivity.this);
                    if (essay.mIsVideo) {
                        VideoInfo v = essay.m720PVideoInfo;

                        callback.onVideoClick(DetailActivity.this, v, essay);
                    }
                    else if (essay.mIsGif) {
                        callback.onImageClick(essay.mLargeImage, System.currentTimeMillis() + ".gif", essay);
                    }
                    else {
                        callback.onImageLongClick(essay.mLargeImage, System.currentTimeMillis() + ".jpg", essay);
                    }
                } else if (DetailActivity.this.feedPresenter != null) {
                    DetailActivity.this.feedPresenter.onItemChanged(item, which);
                }
            }
        };
        // Option kind: 2 for video, 1 when a large or middle image exists, else 0. Example: a GIF
        // with mLargeImage set gives 1.
        int options = essay.mIsVideo ? 2 : essay.mLargeImage == null ? (essay.mMiddleImage == null ? 0 : 1) : 1;

        // Closing the menu for a video posts a NoopContextAction on EventBus.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 5692, new Class[]{DialogInterface.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, 5692, new Class[]{DialogInterface.class}, Void.TYPE);
                    return;
                }
                if (essay.mIsVideo)
                    EventBus.getDefault().post(new NoopContextAction());
            }
        });
        dialog.setOptions(mine, essay.mUserRepin, false, options, listener);
        // The detail presenter binds the dialog; the share result is ignored.
        DetailNavigator.getInstance().getViewFactory().createDetailPresenter(this, essay, "", new ShareCallback()
        {
            @Override
            public void onShareResult(boolean result)
            {
            }

        })
                .setListener(dialog);
    }

    /**
     * Returns a new menu dialog from the factory on each call, unlike replyDialog which is cached.
     */
    public CommentDialogView getCommentDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5734, new Class[0], CommentDialogView.class)) {
            return (CommentDialogView)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5734, new Class[0], CommentDialogView.class);
        }
        return DetailNavigator.getInstance().getViewFactory().createPresenter((Context) this);
    }

    /**
     * Wires two bottom bars: tool_bar, the floating bar whose look follows the scroll alpha, and
     * tool_bar_novideo, the fixed bar. init calls this in feed mode and onListReady in by-id mode;
     * calling it again finds the views and attaches listeners afresh.
     */
    private void initToolBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5736, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5736, new Class[0], Void.TYPE);
            return;
        }
        this.toolBarNoVideo = findViewById(R.id.tool_bar_novideo);
        this.toolBar = findViewById(R.id.tool_bar);

        this.commentLayout = this.toolBar.findViewById(R.id.rl_comment);
        this.commentShareLayout = this.toolBar.findViewById(R.id.rl_comment_share);
        this.commentDiggLayout = this.toolBar.findViewById(R.id.rl_comment_digg);
        this.shareView = this.toolBar.findViewById(R.id.tv_share);
        this.diggView = this.toolBar.findViewById(R.id.tv_digg);
        this.diggAnimView = ((ActionAnimView)this.toolBar.findViewById(R.id.digg_anim));

        this.commentLayoutNoVideo = this.toolBarNoVideo.findViewById(R.id.rl_comment);
        this.commentLayoutParams = this.commentLayout.getLayoutParams();
        // The collapsed comment box is the screen width minus 141 dp. Example: a 1080 px screen at
        // density 3 gives 1080 − 423 = 657 px, which commentWidth keeps for the widen and collapse
        // checks.
        this.commentLayoutParams.width = (UIUtils.getScreenWidth(this) - (int)UIUtils.dip2Px(this, 141.0F));
        this.commentLayout.setLayoutParams(this.commentLayoutParams);
        this.commentWidth = this.commentLayoutParams.width;

        // Both comment boxes open the comment input and log the same two events.
        this.commentLayoutNoVideo.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5702, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5702, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                DetailActivity.this.showCommentInputAction();
                FeedItem item = DetailActivity.this.essayManager.getCurrentItem();
                if ((item != null) && (item.essay != null)) {
                    EventHelper.logEvent(DetailActivity.this, "xiangping", "detail_toolbar_comments", item.essay.mItemId, 0L);
                    EventHelper.logEvent(DetailActivity.this, "detail", "comment_button", item.essay.mItemId, 0L);
                }
            }
        });

        this.postCommentView = this.toolBar.findViewById(R.id.post_comment);
        this.commentLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5694, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5694, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                DetailActivity.this.showCommentInputAction();
                FeedItem item = DetailActivity.this.essayManager.getCurrentItem();
                if ((item != null) && (item.essay != null)) {
                    EventHelper.logEvent(DetailActivity.this, "xiangping", "detail_toolbar_comments", item.essay.mItemId, 0L);
                    EventHelper.logEvent(DetailActivity.this, "detail", "comment_button", item.essay.mItemId, 0L);
                }
            }
        });
        // Share opens the more menu and stops the current page's video if it is playing one.
        this.shareView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5711, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5711, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                FeedItem item = DetailActivity.this.essayManager.getCurrentItem();
                if ((item != null) && (item.essay != null)) {
                    EventHelper.logEvent(DetailActivity.this, "detail_toolbar", "share", item.essay.mItemId, 0L);
                    EventHelper.logEvent(DetailActivity.this, "more_operations", "enter", item.essay.mItemId, 0L);
                    DetailActivity.this.showMoreMenu(item, false);
                    if (DetailActivity.this.pagerAdapter != null) {
                        EssayViewHolder holder = DetailActivity.this.pagerAdapter.getCurrentHolder();
                        if ((holder != null) && (holder.isVideo()))
                            holder.stopVideo();
                    }
                }
            }
        });
        // Each tap shows the dugg look, builds a new digg view bound to the essay, logs only when
        // the essay wasn't dugg yet, selects it, and redraws that essay's page through
        // updateDiggState.
        this.diggView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5697, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5697, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                FeedItem item = DetailActivity.this.essayManager.getCurrentItem();
                if ((item != null) && ((item.essay instanceof Essay))) {
                    Essay essay = item.essay;

                    DetailActivity.this.diggView.setBackgroundResource(R.drawable.ic_share_detail_digg);
                    DetailActivity.this.commentDiggLayout.setBackgroundResource(R.drawable.bg_digg_focus_oval);
                    DetailActivity.this.diggController = DetailNavigator.getInstance().getViewFactory().createDiggView(DetailActivity.this, null, null, DetailActivity.this.diggAnimView, null, true, false);

                    DetailActivity.this.diggController.bindItem(essay);

                    if (!essay.mUserDigg) {
                        EventHelper.logEvent(DetailActivity.this, "detail_toolbar", "digg", item.essay.mItemId, 0L);
                    }
                    DetailActivity.this.diggController.setSelected(true);
                    DetailActivity.this.updateDiggState(essay);
                }
            }
        });

        this.divider = this.toolBar.findViewById(R.id.divider);
        this.dividerNoVideo = this.toolBarNoVideo.findViewById(R.id.divider);
        this.postImage = ((ImageView)this.toolBar.findViewById(R.id.iv_post_img));
        this.postImageNoVideo = ((ImageView)this.toolBarNoVideo.findViewById(R.id.iv_post_img));

        // With image comments switched off in settings, both dividers and both photo buttons are
        // hidden.
        if (!this.configManager.getEnableImageComment()) {
            this.divider.setVisibility(View.GONE);
            this.dividerNoVideo.setVisibility(View.GONE);
            this.postImage.setVisibility(View.GONE);
            this.postImageNoVideo.setVisibility(View.GONE);
        }
        View.OnClickListener imageListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5714, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5714, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                // Photo buttons on both bars open the photo chooser and log the tap for the
                // current item.
                DetailActivity.this.pickImages(103);

                FeedItem feedItem = DetailActivity.this.essayManager.getCurrentItem();
                if ((feedItem != null) && (feedItem.essay != null))
                    EventHelper.logEvent(DetailActivity.this, "detail", "comment_pic", feedItem.essay.mItemId, 0L);
            }
        };
        this.postImage.setOnClickListener(imageListener);
        this.postImageNoVideo.setOnClickListener(imageListener);

        this.postGifImage = ((ImageView)this.toolBar.findViewById(R.id.iv_post_gif));
        this.postGifImageNoVideo = ((ImageView)this.toolBarNoVideo.findViewById(R.id.iv_post_gif));
        View.OnClickListener gifListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5696, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5696, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                // GIF buttons open the expression chooser; its result comes back under 105
                // whatever is passed here.
                DetailActivity.this.pickExpressions(103);

                FeedItem feedItem = DetailActivity.this.essayManager.getCurrentItem();
                if ((feedItem != null) && (feedItem.essay != null))
                    EventHelper.logEvent(DetailActivity.this, "first_comment_gif", "click", feedItem.essay.mItemId, 0L);
            }
        };

        this.postGifImage.setOnClickListener(gifListener);
        this.postGifImageNoVideo.setOnClickListener(gifListener);

        // GIF button visibility follows CommentManager2's state and stays hidden when the service
        // is missing.
        CommentModuleService bridge = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
        CommentManager2 cmgr = bridge != null ? bridge.getCommentManager() : null;
        boolean visible = cmgr != null ? cmgr.getGifVisibleState() : false;

        this.postGifImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.postGifImageNoVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Once the adapter exists it is refreshed and the pager moved to currentIndex. The status
        // bar starts opaque (1.0) from a feed index and transparent (0.0) otherwise, so it can
        // fade in with scroll; items canShowDetail rejects start opaque. Items without comments
        // get the first-argument title colors at once.
        if (this.pagerAdapter != null) {
            this.pagerAdapter.notifyDataSetChanged();
            this.viewPager.setCurrentItem(this.essayManager.currentIndex);
            FeedItem item = this.essayManager.getCurrentItem();
            if (item != null) {
                if (DialogHelper.canShowDetail(item, this.essayManager.fromFeedIndex)) {
                    float alpha = this.essayManager.fromFeedIndex ? 1.0F : 0.0F;
                    updateStatusBar(getWhiteColor(), mIsStatusDark ? getStatusBarBgColor() : getSecondStatusBarBgColor(), alpha);
                    if (!item.hasComments()) {
                        updateTitleColors(true, true);
                    }
                }
                else {
                    updateStatusBar(getWhiteColor(), mIsStatusDark ? getStatusBarBgColor() : getSecondStatusBarBgColor(), 1.0F);
                }
            }
        }
    }

    /**
     * Opens the photo chooser preselected with this item's file URIs, converted to paths. Photos
     * and expressions share a limit of 9, so the chooser may return 9 minus the attached
     * expressions. Example: 3 expressions attached allow at most 6 photos.
     */
    public void pickImages(int requestCode)
    {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode)}, this, changeQuickRedirect, false, 5737, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode)}, this, changeQuickRedirect, false, 5737, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (DetailNavigator.getInstance().getViewFactory().hasPermission((Context) this, (String) null))
        {
            return;
        }
        List<String> uris = this.imagesByEssay.get(this.essayManager.getCurrentItem());
        List<String> files = getFileUris(uris);
        List paths = new ArrayList(files.size());
        for (String file : files) {
            paths.add(Uri.parse(file).getPath());
        }

        MediaChooser2.launch(this, null, requestCode, 4, 1, 9 - getNonFileUris(uris).size(), (String[])paths.toArray(new String[paths.size()]), 1);
    }

    /**
     * Starts the expression chooser with the current non-file images and thumbnails and a limit of
     * 9 minus attached photos. The requestCode parameter isn't used: the result comes back under
     * 105.
     */
    public void pickExpressions(int requestCode)
    {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode)}, this, changeQuickRedirect, false, 5738, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode)}, this, changeQuickRedirect, false, 5738, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (DetailNavigator.getInstance().getViewFactory().hasPermission((Context) this, (String) null))
        {
            return;
        }
        List<String> imageUris = this.imagesByEssay.get(this.essayManager.getCurrentItem());
        List<String> thumbUris = this.thumbnailsByEssay.get(this.essayManager.getCurrentItem());
        Intent intent = new Intent("com.ss.android.essay.module_comment.EXPRESSION_CHOOSER");
        intent.putExtra("max_selected", 9 - getFileUris(imageUris).size());

        intent.putExtra("origin_selected", (ArrayList)getNonFileUris(imageUris));
        intent.putExtra("thumb_selected", (ArrayList)getNonFileUris(thumbUris));

        FeedItem feedItem = this.essayManager.getCurrentItem();
        if ((feedItem != null) && (feedItem.essay != null)) {
            intent.putExtra("essay_id", feedItem.essay.mItemId);
        }
        startActivityForResult(intent, 105);
    }

    /**
     * New items were appended; the adapter redraws, unless the views are no longer valid.
     */
    @Override
    public void onMoreLoaded()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5739, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5739, new Class[0], Void.TYPE);
            return;
        }
        if (!isViewValid()) return;
        this.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a profile screen's follow result to each live page whose essay author is id, without
     * stopping at the first match, so every cached page of that author is updated. Negative
     * counts, such as the -1 defaults onActivityResult uses for missing extras, drop the whole
     * update.
     */
    public void updateFollowState(long id, int ugcCount, int followers, boolean following) {
        if (PatchProxy.isSupport(new Object[]{new Long(id),new Integer(ugcCount),new Integer(followers),new Byte(following ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5740, new Class[]{Long.TYPE,Integer.TYPE,Integer.TYPE,Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(id),new Integer(ugcCount),new Integer(followers),new Byte(following ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5740, new Class[]{Long.TYPE,Integer.TYPE,Integer.TYPE,Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (!isViewValid()) return;

        if ((ugcCount < 0) || (followers < 0)) {
            return;
        }

        int count = this.viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.viewPager.getChildAt(i);
            if (child != null) {
                Object tag = child.getTag();
                if ((tag instanceof DetailCommentController)) {
                    DetailCommentController holder = (DetailCommentController)tag;
                    if (holder.pagerHolder != null) {
                        Essay essay = holder.pagerHolder.getEssay();
                        if ((essay != null) && (essay.mUserId == id)) {
                            essay.mFollowers = followers;
                            essay.mIsFollowing = following;
                            essay.mUgcCount = ugcCount;
                            essay.updateUser();
                            holder.pagerHolder.refreshCounts();
                            this.essayManager.updateUserInfo(essay);
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches the pager's live child views for the controller showing this item and refreshes its
     * counts; only the first match is updated, and items without a live page change nothing.
     */
    @Override
    public void onEssayChanged(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, changeQuickRedirect, false, 5741, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, changeQuickRedirect, false, 5741, new Class[]{Essay.class}, Void.TYPE);
            return;
        }
        if (!isViewValid()) return;

        int count = this.viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.viewPager.getChildAt(i);
            if (child != null) {
                Object tag = child.getTag();
                if ((tag instanceof DetailCommentController)) {
                    DetailCommentController holder = (DetailCommentController)tag;
                    if (holder.currentItem.mItemId == essay.mItemId) {
                        holder.pagerHolder.refreshCounts();
                        return;
                    }

                }
            }
        }
    }

    /**
     * Same search by item id, replacing that page's vote user list.
     */
    public void updateFansList(long id, ArrayList<FollowFanItem> fansItems) {
        if (PatchProxy.isSupport(new Object[]{new Long(id),fansItems}, this, changeQuickRedirect, false, 5742, new Class[]{Long.TYPE,ArrayList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(id),fansItems}, this, changeQuickRedirect, false, 5742, new Class[]{Long.TYPE,ArrayList.class}, Void.TYPE);
            return;
        }
        if (!isViewValid()) return;

        int count = this.viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.viewPager.getChildAt(i);
            if (child != null) {
                Object tag = child.getTag();
                if ((tag instanceof DetailCommentController)) {
                    DetailCommentController holder = (DetailCommentController)tag;
                    if (holder.currentItem.mItemId == id) {
                        holder.pagerHolder.setVoteUsers(fansItems);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same search by item id, telling that page's holder its essay changed.
     */
    public void updateDiggState(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, changeQuickRedirect, false, 5743, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, changeQuickRedirect, false, 5743, new Class[]{Essay.class}, Void.TYPE);
            return;
        }
        if (!isViewValid()) return;

        int count = this.viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.viewPager.getChildAt(i);
            if (child != null) {
                Object tag = child.getTag();
                if ((tag instanceof DetailCommentController)) {
                    DetailCommentController holder = (DetailCommentController)tag;
                    if (holder.currentItem.mItemId == essay.mItemId) {
                        holder.pagerHolder.notifyEssayChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * The by-id list has arrived: the toolbar is set up, progress hidden, and in by-id mode the
     * detail is requested.
     */
    @Override
    public void onListReady() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5744, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5744, new Class[0], Void.TYPE);
            return;
        }
        initToolBar();

        this.progressBar.setVisibility(View.GONE);
        if (this.essayManager.loadById)
        {
            this.essayManager.loadDetail();
        }
    }

    /**
     * Loading failed: progress hides, a toast shows and the retry button appears.
     */
    @Override
    public void onError()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5745, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5745, new Class[0], Void.TYPE);
            return;
        }
        this.progressBar.setVisibility(View.GONE);

        UIUtils.displayToast(this, R.string.downloading_failed);
        this.errorButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the adapter from essayManager and feedPresenter, which must already exist; in feed
     * mode startTime becomes its pending id. The adapter is then registered with
     * registerLifeCycleMonitor.
     */
    public DetailAdapter createAdapter2() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5746, new Class[0], DetailAdapter.class)) {
            return (DetailAdapter)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5746, new Class[0], DetailAdapter.class);
        }
        this.pagerAdapter = new DetailAdapter(this, this.essayManager, false, this.feedPresenter, this, getPageId());

        if (!this.essayManager.loadById) {
            this.pagerAdapter.setPendingId(this.startTime);
        }
        registerLifeCycleMonitor(this.pagerAdapter);
        return this.pagerAdapter;
    }

    /**
     * After a comment is posted, the adapter refreshes that item's digg state; skipped without an
     * essay, before the adapter exists or once the screen is destroyed.
     */
    @Override
    public void onCommentSubmit(FeedItem feedItem) {
        if (PatchProxy.isSupport(new Object[]{feedItem}, this, changeQuickRedirect, false, 5747, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem}, this, changeQuickRedirect, false, 5747, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        }
        SpipeItem item = feedItem != null ? feedItem.essay : null;
        if ((item == null) || (this.pagerAdapter == null) || (isDestroyed2()))
            return;
        this.pagerAdapter.updateDigg(item);
    }

    /**
     * Only opens the comment input for the current item; both arguments are ignored.
     */
    @Override
    public void openDetail(FeedItem feedItem, boolean firstLevel) {
        if (PatchProxy.isSupport(new Object[]{feedItem,new Byte(firstLevel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5748, new Class[]{FeedItem.class,Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem,new Byte(firstLevel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5748, new Class[]{FeedItem.class,Boolean.TYPE}, Void.TYPE);
            return;
        }
        showCommentInputAction();
    }

    /**
     * Comment and item callbacks this screen leaves empty.
     */
    @Override
    public void onCommentLike(FeedItem group, CommentItem comment)
    {
    }

    @Override
    public void onCommentClick(FeedItem group, CommentItem comment)
    {
    }

    @Override
    public void onItemEvent(FeedItem group, int comtype, boolean first)
    {
    }

    @Override
    public void onItemDelete(FeedItem item)
    {
    }

    @Override
    public void onCommentReply(FeedItem feedItem, CommentItem comment)
    {
    }

    @Override
    public void onItemShare(FeedItem feedItem)
    {
    }

    @Override
    public void onFollowChanged(FeedItem feedItem, boolean follow)
    {
    }

    /** The detail page already shows one item per page (the ad video asks this only in a feed). */
    @Override
    public void setItemSinglePage(FeedItem feedItem, boolean singlePage)
    {
    }

    /**
     * Runs when the pager settles on a new page. The flip direction is logged against currentIndex
     * before it changes, and releaseCellAt releases the page being left, so both must stay ahead
     * of the assignment to currentIndex. It also collapses a widened comment box, reschedules the
     * tool bar refresh (100 ms) and the preload (300 ms), and, when the position changes, discards
     * all pending attachments.
     */
    @Override
    public void onPageChanged(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5749, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5749, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (this.pagerAdapter == null) return;
        // Title setup runs only for valid positions; the status-bar color and the bookkeeping
        // below run for any position.
        if ((position >= 0) && (position < this.essayManager.getItemCount())) {
            FeedItem feedItem = this.essayManager.getItem(position);
            if (feedItem == null) return;
            // Example: with currentIndex 4, position 5 logs flip_forward, 3 logs back and 4 logs
            // nothing.
            int index = this.essayManager.currentIndex;
            if (position > index) {
                EventHelper.logEvent(this, "detail", "flip_forward", feedItem.essay.mGroupId, 0L);
            }
            else if (position < index) {
                EventHelper.logEvent(this, "detail", "back", feedItem.essay.mGroupId, 0L);
            }

            this.rightText.setText(R.string.label_report);
            // Type 1 is a normal item with the report action; type 5 is an ad whose report action
            // shows only in web-view mode; type 8 gets the live title; any other type has no
            // title.
            switch (feedItem.type) {
                case 1:
                    this.titleView.setText(R.string.title_comment);
                    this.rightText.setVisibility(View.VISIBLE);
                    this.adMode = false;
                    break;
                case 5:
                    this.titleView.setText(R.string.ad_label_info);
                    this.rightText.setText(R.string.label_report);
                    boolean webView = ((feedItem.essay instanceof EssayAd)) && (((EssayAd)feedItem.essay).isWebViewMode());
                    this.rightText.setVisibility(webView ? View.VISIBLE : View.INVISIBLE);
                    this.toolbarLocked = false;
                    this.adMode = true;
                    break;
                case 8:
                    this.titleView.setText(R.string.category_live);
                    this.rightText.setVisibility(View.INVISIBLE);
                    this.toolbarLocked = false;
                    this.adMode = false;
                    break;
                default:
                    this.titleView.setText(null);
                    this.rightText.setVisibility(View.INVISIBLE);
                    this.toolbarLocked = false;
                    this.adMode = false;
            }
            // Type 1 uses the custom titleItem in place of the standard title bar.
            if (feedItem.type == 1) {
                this.mTitleBar.setVisibility(View.GONE);
                this.titleItem.setVisibility(View.VISIBLE);
            } else {
                this.mTitleBar.setVisibility(View.VISIBLE);
                this.titleItem.setVisibility(View.GONE);
            }

            // The second argument comes from lastAlpha and is true only when it is exactly 1.0.
            updateTitleColors(DialogHelper.canShowDetail(feedItem, this.essayManager.fromFeedIndex), Float.compare(1.0F, this.lastAlpha) == 0);
        }

        if (this.mIsStatusDark)
            setStatusBarColor2(getStatusBarBgColor());
        else {
            setStatusBarColor2(getSecondStatusBarBgColor());
        }

        // After the first page, each page change runs showCommentInput unless auto play is on.
        if ((!this.initialLoad) && (!this.autoPlay)) {
            showCommentInput();
        }
        this.pagerAdapter.releaseCellAt(this.essayManager.currentIndex);
        boolean pageMoved = position != this.essayManager.currentIndex;
        this.essayManager.currentIndex = position;

        // If the comment box is still widened, share and digg drop back from −100 px, the width
        // resets on a later UI turn, and the post text slides back to 0.
        if (this.commentLayout.getWidth() > this.commentWidth) {
            ObjectAnimator.ofFloat(this.commentShareLayout, "translationY", new float[] { -100.0F, 0.0F }).setDuration(200L).start();
            ObjectAnimator.ofFloat(this.commentDiggLayout, "translationY", new float[] { -100.0F, 0.0F }).setDuration(200L).start();

            resetCommentWidth();

            ObjectAnimator.ofFloat(this.postCommentView, "translationX", new float[] { this.postCommentView.getTranslationX(), 0.0F }).setDuration(200L).start();

        }
        // Removing before posting keeps at most one pending toolbar refresh and one pending
        // preload, so rapid flips act only on the last page.
        this.handler4.removeCallbacks(this.hideToolbarRunnable);
        this.handler4.postDelayed(this.hideToolbarRunnable, 100L);

        this.handler4.removeCallbacks(this.preloadRunnable);
        this.handler4.postDelayed(this.preloadRunnable, 300L);
        this.lastAnimTime = System.currentTimeMillis();
        this.initialLoad = false;
        if (pageMoved) {
            clearCommentImages();
        }
        // Any page change clears the popup's draft text.
        if (this.commentDialog != null) {
            this.commentDialog.clearDraft();
        }
    }

    /**
     * Chooses the title bar and the visible bottom bar for the current item. Non-type-1 items show
     * neither toolbar. For type 1, text and image items and videos scaled below screen height
     * minus 100 px get the fixed bar; taller videos set videoOverflow and get the floating bar
     * only with auto play. Example: on a 1920 px screen, a video scaled to 1440 px gets the fixed
     * bar, one scaled to 1900 px the floating bar or none.
     */
    private void refreshCurrentItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5750, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5750, new Class[0], Void.TYPE);
            return;
        }
        if (this.essayManager == null) return;
        FeedItem feedItem;
        if (this.essayManager.loadById)
            feedItem = this.essayManager.getCurrentItem();
        else {
            feedItem = this.essayManager.getItem(this.essayManager.currentIndex);
        }
        if ((feedItem != null) && (feedItem.essay != null)) {

            // Ads, live items and type 1001 get the standard title bar; other items bind
            // titleBarHelper and use the custom one.
            if ((feedItem.type == 5) || (feedItem.type == 8) || (feedItem.type == 1001)) {
                this.mTitleBar.setVisibility(View.VISIBLE);
                this.titleItem.setVisibility(View.GONE);
            } else {
                this.titleBarHelper.bindData(feedItem, isFeedEssay(feedItem));
                this.mTitleBar.setVisibility(View.GONE);
                this.titleItem.setVisibility(View.VISIBLE);
            }

            // Items isFeedEssay rejects get the overlay theme on the top bar right away.
            if (!isFeedEssay(feedItem)) {
                this.titleBarHelper.applyOverlayTheme(feedItem.essay);
            }

            if (feedItem.type != 1) {
                this.toolBarNoVideo.setVisibility(View.GONE);
                this.toolBar.setVisibility(View.GONE);
                refreshCommentImages();
            } else {
                Essay essay = feedItem.essay;
                if (!essay.mIsVideo) {
                    this.toolBarNoVideo.setVisibility(View.VISIBLE);
                    this.toolBar.setVisibility(View.GONE);
                    refreshCommentImages();
                    this.videoOverflow = false;
                } else if (getEssayHeight(feedItem.essay) < UIUtils.getScreenHeight(this) - 100) {
                    this.toolBarNoVideo.setVisibility(View.VISIBLE);
                    this.toolBar.setVisibility(View.GONE);
                    refreshCommentImages();
                    this.videoOverflow = false;
                } else if (this.autoPlay) {
                    this.videoOverflow = true;
                    this.toolBarNoVideo.setVisibility(View.GONE);
                    this.toolBar.setVisibility(View.VISIBLE);
                    refreshCommentImages();
                } else {
                    this.videoOverflow = true;
                    this.toolBarNoVideo.setVisibility(View.GONE);
                    this.toolBar.setVisibility(View.GONE);
                    refreshCommentImages();
                }

                // Digg look for the fixed-color buttons: the focus oval with a white icon when
                // dugg, the plain circle otherwise.
                FeedItem item = this.essayManager.getCurrentItem();
                if ((item != null) && ((item.essay instanceof Essay))) {
                    if (item.essay.mUserDigg) {
                        this.commentDiggLayout.setBackgroundResource(R.drawable.bg_digg_focus_oval);
                        this.diggView.setBackgroundResource(R.drawable.ic_share_detail_digg_white);
                    } else {
                        this.commentDiggLayout.setBackgroundResource(R.drawable.bg_comment_circle);
                        this.diggView.setBackgroundResource(R.drawable.ic_share_detail_digg);
                    }
                }
            }
        }
    }

    /**
     * True only for a video whose scaled height exceeds the screen height minus the status bar and
     * title bar. Example: 1920 px screen, 72 px status bar and 144 px title bar need a video
     * taller than 1704 px.
     */
    private boolean isFeedEssay(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 5751, new Class[]{FeedItem.class}, Boolean.TYPE)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 5751, new Class[]{FeedItem.class}, Boolean.TYPE)).booleanValue();
        }
        return (item != null) && (item.essay != null) && (getEssayHeight(item.essay) > UIUtils.getScreenHeight(this) - StatusBarUtils.getStatusBarHeight(this) - getResources().getDimension(R.dimen.title_bar_height)) && (item.essay.mIsVideo);
    }

    /**
     * From Lollipop the fullscreen and translucent flags are cleared and the window paints the
     * status bar color itself; on KitKat the added tint view is recolored; older versions change
     * nothing.
     */
    private void setStatusBarColor2(int backgroundColor) {
        if (PatchProxy.isSupport(new Object[]{new Integer(backgroundColor)}, this, changeQuickRedirect, false, 5752, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(backgroundColor)}, this, changeQuickRedirect, false, 5752, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(backgroundColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarBackground(backgroundColor);
        }
    }

    /**
     * Goes through getVideoInfo, so measuring an essay also overwrites preloadResolution.
     */
    private int getEssayHeight(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, changeQuickRedirect, false, 5753, new Class[]{Essay.class}, Integer.TYPE)) {
            return ((Integer)PatchProxy.accessDispatch(new Object[]{essay}, this, changeQuickRedirect, false, 5753, new Class[]{Essay.class}, Integer.TYPE)).intValue();
        }
        return computeImageHeight(getVideoInfo(essay), essay);
    }

    /**
     * Scales the video's height to the screen width, in double so the division isn't truncated
     * first. Example: 480×640 on a 1080 px screen gives 640 × 1080 / 480 = 1440. Without usable
     * video info the height is 0, so such items count as short; a zero width makes the double
     * infinite and the int cast yields Integer.MAX_VALUE.
     */
    private int computeImageHeight(VideoInfo info, Essay essay) {
        if (PatchProxy.isSupport(new Object[]{info,essay}, this, changeQuickRedirect, false, 5754, new Class[]{VideoInfo.class,Essay.class}, Integer.TYPE)) {
            return ((Integer)PatchProxy.accessDispatch(new Object[]{info,essay}, this, changeQuickRedirect, false, 5754, new Class[]{VideoInfo.class,Essay.class}, Integer.TYPE)).intValue();
        }
        return info != null ? (int)(1.0D * info.mHeight * UIUtils.getScreenWidth(this) / info.mWidth) : 0;
    }

    /**
     * Posted to the comment box, so its width returns to commentWidth on a later UI turn rather
     * than inside the current call.
     */
    private void resetCommentWidth()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5755, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5755, new Class[0], Void.TYPE);
            return;
        }
        this.commentLayout.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5882, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5882, new Class[0], Void.TYPE);
                    return;
                }
                DetailActivity.this.commentLayoutParams.width = DetailActivity.this.commentWidth;
                DetailActivity.this.commentLayout.setLayoutParams(DetailActivity.this.commentLayoutParams);
            }
        });
    }

    /**
     * Prefers 480p, then 360p, then 720p, skipping null or empty infos, and records the choice in
     * preloadResolution as 1, 0 or 2. A null essay or no usable info returns null and leaves
     * preloadResolution as it was.
     */
    private VideoInfo getVideoInfo(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, changeQuickRedirect, false, 5756, new Class[]{Essay.class}, VideoInfo.class)) {
            return (VideoInfo)PatchProxy.accessDispatch(new Object[]{essay}, this, changeQuickRedirect, false, 5756, new Class[]{Essay.class}, VideoInfo.class);
        }

        if (essay != null) {
            if ((essay.m480PVideoInfo != null) && (!essay.m480PVideoInfo.isEmpty())) {
                this.preloadResolution = 1;
                return essay.m480PVideoInfo;
            }
            if ((essay.m360PVideoInfo != null) && (!essay.m360PVideoInfo.isEmpty())) {
                this.preloadResolution = 0;
                return essay.m360PVideoInfo;
            }
            if ((essay.m720PVideoInfo != null) && (!essay.m720PVideoInfo.isEmpty())) {
                this.preloadResolution = 2;
                return essay.m720PVideoInfo;
            }
        }
        return null;
    }

    /**
     * Queues a preload only for a video essay with at least one URL while on Wi-Fi. getVideoInfo
     * runs first because it sets the preloadResolution passed to the service.
     */
    public void preloadVideo(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, changeQuickRedirect, false, 5757, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, changeQuickRedirect, false, 5757, new Class[]{Essay.class}, Void.TYPE);
            return;
        }
        VideoInfo info = getVideoInfo(essay);
        if ((essay == null) || (!essay.mIsVideo) || (info == null) || (com.bytedance.common.utility.CollectionUtils.isEmpty(info.mUrlList))) return;
        if (!NetworkUtils.isWifi(this))
            return;
        Logger.d("DetailActivity", "preloadVideo mEssay.userName:" + essay.mUserName + " preloadResolution:" + this.preloadResolution + "essay.mVideoId:" + essay.mVideoId + " url:" + info.mUrlList.get(0));

        // ads are only preloaded when the config allows it
        if ((essay.isAd()) && (!this.configManager.isEnableAdVideoPreload())) {
            return;
        }

        String videoId = essay.mVideoId;
        Logger.d("DetailActivity", "videoId from essay:" + videoId);
        // Without a video id, buildUrl(url, "video_id") is tried on each URL in order and the
        // first non-empty result is used; the id stays empty if none gives one.
        if ((TextUtils.isEmpty(videoId)) && (info.mUrlList != null) && (info.mUrlList.size() > 0)) {
            DetailViewFactory extManager = DetailNavigator.getInstance().getViewFactory();
            for (int i = 0; i < info.mUrlList.size(); i++) {
                videoId = extManager.buildUrl(info.mUrlList.get(i), "video_id");
                if (!TextUtils.isEmpty(videoId)) {
                    break;
                }
            }
            Logger.d("DetailActivity", "videoId from url:" + videoId);
        }

        IVideoPreloadService preloadService = com.bytedance.ies.sm.ServiceLocator.getService(IVideoPreloadService.class);
        if (preloadService != null) preloadService.addTask(videoId, info.getVideoCdnPathIfNotExpired(), this.preloadResolution);
    }

    /**
     * With the first flag set, the second picks either the normal back icon, s2 report text and
     * visible title, or white icons with the title hidden; top_bg shows in both. Without the first
     * flag the normal look is used and top_bg is hidden.
     */
    private void updateTitleColors(boolean adMode, boolean white)
    {
        if (PatchProxy.isSupport(new Object[]{new Byte(adMode ? (byte) 1 : (byte) 0),new Byte(white ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5758, new Class[]{Boolean.TYPE,Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(adMode ? (byte) 1 : (byte) 0),new Byte(white ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5758, new Class[]{Boolean.TYPE,Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (adMode) {
            if (white) {
                this.rightText.setTextColor(getResources().getColor(R.color.s2));
                this.backButton.setBackgroundResource(R.drawable.btn_back);
                this.titleView.setVisibility(View.VISIBLE);
            } else {
                this.rightText.setTextColor(Color.WHITE);
                this.backButton.setBackgroundResource(R.drawable.btn_back_white);
                this.titleView.setVisibility(View.INVISIBLE);
            }
            this.topBg.setVisibility(View.VISIBLE);
        } else {
            this.rightText.setTextColor(getResources().getColor(R.color.s2));
            this.backButton.setBackgroundResource(R.drawable.btn_back);
            this.topBg.setVisibility(View.INVISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blends the content alpha of the page being left and the next one by positionOffset. Example:
     * current 1.0, next 0.0 and offset 0.25 give 0.75. Pages without a holder count as 1.0, and on
     * the last page, with no next item, the status bar isn't touched; video position is synced
     * first either way.
     */
    @Override
    public void onPagerScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (PatchProxy.isSupport(new Object[]{new Integer(position),new Float(positionOffset),new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, 5759, new Class[]{Integer.TYPE,Float.TYPE,Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position),new Float(positionOffset),new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, 5759, new Class[]{Integer.TYPE,Float.TYPE,Integer.TYPE}, Void.TYPE);
            return;
        }
        if (this.videoPlayService != null) {
            this.videoPlayService.syncPosition();
        }
        FeedItem curItem = this.essayManager.getItem(position);
        FeedItem nextItem = this.essayManager.getItem(position + 1);

        if ((curItem == null) || (nextItem == null))
        {
            return;
        }

        FeedPagerAdapter.FeedAdapterListener curListener = this.pagerAdapter.findCellHolder(curItem.essay);
        FeedPagerAdapter.FeedAdapterListener nextListener = this.pagerAdapter.findCellHolder(nextItem.essay);

        float curAlpha = curListener != null ? curListener.getContentAlpha() : 1.0F;
        float nextAlpha = nextListener != null ? nextListener.getContentAlpha() : 1.0F;
        float alpha = curAlpha + (nextAlpha - curAlpha) * positionOffset;
        updateStatusBar(getWhiteColor(), mIsStatusDark ? getStatusBarBgColor() : getSecondStatusBarBgColor(), alpha);
    }

    /**
     * Creates the tint view once, as tall as the status bar, and adds it to the decor view; later
     * calls only recolor it.
     */
    private void setStatusBarBackground(int color)
    {
        if (PatchProxy.isSupport(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 5760, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 5760, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (this.statusBarView == null) {
            this.statusBarView = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this));
            this.statusBarView.setLayoutParams(lp);
            ((ViewGroup)getWindow().getDecorView()).addView(this.statusBarView);
        }
        this.statusBarView.setBackgroundColor(color);
    }

    // replaces the alpha of an opaque color with the given fraction
    private int blendColor(int color, float f) {
        // Subtracting -16777216 adds 0x01000000, which wraps an alpha byte of 0xFF to 0x00; the OR
        // then writes the new alpha. Example: white 0xFFFFFFFF becomes 0x00FFFFFF, and f = 0.5
        // gives (int) 127.5 = 127, so 0x7FFFFFFF. f above 1 is clamped to 1.
        return color - -16777216 | (int)(255.0F * (f > 1.0F ? 1.0F : f)) << 24;
    }

    private int getWhiteColor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5761, new Class[0], Integer.TYPE)) {
            return ((Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5761, new Class[0], Integer.TYPE)).intValue();
        }
        return getResources().getColor(R.color.white);
    }

    /**
     * While alphaLocked, progress is forced to 0 and lastAlpha is left alone, so onPageHide can
     * restore the value from before the lock. The title bar and titleItem take barColor and the
     * status bar takes statusColor, all with the same alpha.
     */
    private void updateStatusBar(int barColor, int statusColor, float progress) {
        if (PatchProxy.isSupport(new Object[]{new Integer(barColor),new Integer(statusColor),new Float(progress)}, this, changeQuickRedirect, false, 5762, new Class[]{Integer.TYPE,Integer.TYPE,Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(barColor),new Integer(statusColor),new Float(progress)}, this, changeQuickRedirect, false, 5762, new Class[]{Integer.TYPE,Integer.TYPE,Float.TYPE}, Void.TYPE);
            return;
        }
        if (this.alphaLocked) {
            progress = 0.0F;
        }
        else {
            this.lastAlpha = progress;
        }

        int color = blendColor(statusColor, progress);
        int textColor = blendColor(barColor, progress);
        this.mTitleBar.setBackgroundColor(blendColor(barColor, progress));

        this.titleItem.setBackgroundColor(textColor);
        setStatusBarColor2(color);
    }

    /**
     * From alpha 0.27 up the floating bar is opaque (255) with gray icons, a red digg icon when
     * dugg and a faint comment box (12); below 0.27 its background is 0 with white icons, round
     * buttons and a comment box at 89. Example: alpha 0.3 gives the opaque gray style, 0.2 the
     * transparent white one.
     */
    private void updateToolbarAlpha(float alpha, float overlayAlpha) {
        if (PatchProxy.isSupport(new Object[]{new Float(alpha),new Float(overlayAlpha)}, this, changeQuickRedirect, false, 5763, new Class[]{Float.TYPE,Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(alpha),new Float(overlayAlpha)}, this, changeQuickRedirect, false, 5763, new Class[]{Float.TYPE,Float.TYPE}, Void.TYPE);
            return;
        }
        if (alpha * 2.0F * 255.0F <= 255.0F) {
            this.toolBar.getBackground().setAlpha((int)(alpha * 2.0F * 255.0F));
        }

        if (alpha >= 0.27D)
        {
            this.toolBar.getBackground().setAlpha(255);
            this.commentLayout.getBackground().setAlpha(12);
            ((TextView)this.postCommentView).setTextColor(getResources().getColor(R.color.detail_activity_comment_btn));

            this.commentDiggLayout.getBackground().setAlpha(0);
            this.commentShareLayout.getBackground().setAlpha(0);
            this.shareView.setBackgroundResource(R.drawable.ic_share_detail_comment_gray);
            this.diggView.setBackgroundResource(R.drawable.ic_detail_digg_gray);
            FeedItem item = this.essayManager.getCurrentItem();
            if ((item != null) && (item.essay != null) && ((item.essay instanceof Essay)) && (item.essay.mUserDigg)) {
                this.diggView.setBackgroundResource(R.drawable.ic_detail_digg_red);
            }

            this.postImage.setImageResource(R.drawable.ic_post_img_gray);
            this.postGifImage.setImageResource(R.drawable.ic_post_gif);
        } else {
            this.toolBar.getBackground().setAlpha(0);
            this.commentLayout.getBackground().setAlpha(89);

            ((TextView)this.postCommentView).setTextColor(getResources().getColor(R.color.detail_activity_comment_btn_black));

            if (this.configManager.getEnableImageComment()) {
                this.divider.setVisibility(View.INVISIBLE);
            }

            this.commentShareLayout.setBackgroundResource(R.drawable.bg_comment_circle);
            this.commentDiggLayout.setBackgroundResource(R.drawable.bg_comment_circle);
            this.commentDiggLayout.getBackground().setAlpha(255);
            this.commentShareLayout.getBackground().setAlpha(255);
            this.shareView.setBackgroundResource(R.drawable.ic_share_detail_comment);
            this.diggView.setBackgroundResource(R.drawable.ic_share_detail_digg);
            FeedItem item = this.essayManager.getCurrentItem();
            if ((item != null) && (item.essay != null) && ((item.essay instanceof Essay)) && (item.essay.mUserDigg)) {
                this.commentDiggLayout.setBackgroundResource(R.drawable.bg_digg_focus_oval);
                this.diggView.setBackgroundResource(R.drawable.ic_share_detail_digg_white);
            }

            this.postImage.setImageResource(R.drawable.ic_post_img_white);
            this.postGifImage.setImageResource(R.drawable.ic_post_gif_white);
        }

        // The top bar receives alpha itself for tall videos and a fixed 1.0 for every other item.
        if (this.titleBarHelper != null) {
            FeedItem item = this.essayManager.getCurrentItem();
            if ((item != null) && (item.essay != null)) {
                float ratio = isFeedEssay(item) ? alpha : 1.0F;

                this.titleBarHelper.onScrollChanged(item.essay, ratio);
            }
        }
    }

    /**
     * True only for type 1 items; a null item gives false.
     */
    private boolean canReplyTo(FeedItem item) {
        return item != null ? item.type == 1 : false;
    }

    /**
     * Logs a "detail" event with the given label.
     */
    public void onEvent(String event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 5764, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 5764, new Class[]{String.class}, Void.TYPE);
            return;
        }
        EventHelper.logEventSimple(this, "detail", event);
    }

    /**
     * Opens the photo chooser under request code 103.
     */
    public void onEvent(EmptyRecord empty) {
        if (PatchProxy.isSupport(new Object[]{empty}, this, changeQuickRedirect, false, 5765, new Class[]{EmptyRecord.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{empty}, this, changeQuickRedirect, false, 5765, new Class[]{EmptyRecord.class}, Void.TYPE);
            return;
        }
        pickImages(103);
    }

    /**
     * Opens the expression chooser; its result arrives under 105.
     */
    public void onEvent(EmptyPayload empty) {
        if (PatchProxy.isSupport(new Object[]{empty}, this, changeQuickRedirect, false, 5766, new Class[]{EmptyPayload.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{empty}, this, changeQuickRedirect, false, 5766, new Class[]{EmptyPayload.class}, Void.TYPE);
            return;
        }
        pickExpressions(105);
    }

    /**
     * Drops the attachments of every item and the preview strip.
     */
    public void onEvent(CommentPlaceholder placeholder) {
        if (PatchProxy.isSupport(new Object[]{placeholder}, this, changeQuickRedirect, false, 5767, new Class[]{CommentPlaceholder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{placeholder}, this, changeQuickRedirect, false, 5767, new Class[]{CommentPlaceholder.class}, Void.TYPE);
            return;
        }
        clearCommentImages();
    }

    /**
     * A true flag hides the title bar, both toolbars and the title item. A false flag restores
     * them: the floating bar for overflowing non-ad items, the fixed bar for type 1, and the
     * standard title bar for ads or the custom one otherwise. The strip is refreshed after each
     * toolbar change so it follows its anchor.
     */
    public void onEvent(FlagHolder event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 5768, new Class[]{FlagHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 5768, new Class[]{FlagHolder.class}, Void.TYPE);
            return;
        }
        FeedItem item = this.essayManager.getItem(this.essayManager.currentIndex);
        canReplyTo(item);

        if (event.getFlag()) {
            this.mTitleBar.setVisibility(View.GONE);
            this.toolBar.setVisibility(View.GONE);
            this.toolBarNoVideo.setVisibility(View.GONE);
            this.titleItem.setVisibility(View.GONE);
            refreshCommentImages();
        } else {
            if ((this.videoOverflow) && (item.type != 5)) {
                this.toolBar.setVisibility(View.VISIBLE);
                refreshCommentImages();
            }
            else if (item.type == 1) {
                this.toolBarNoVideo.setVisibility(View.VISIBLE);
                refreshCommentImages();
            }
            if (item.type == 5)
                this.mTitleBar.setVisibility(View.VISIBLE);
            else {
                this.titleItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When enabled and the current essay is taller than screen height minus 100 px, the floating
     * bar replaces the fixed one and, if still collapsed, the comment box widens to the screen
     * width.
     */
    public void onEvent(com.ss.android.essay.mi_detail.state.FlagHolder event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 5769, new Class[]{com.ss.android.essay.mi_detail.state.FlagHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 5769, new Class[]{com.ss.android.essay.mi_detail.state.FlagHolder.class}, Void.TYPE);
            return;
        }
        FeedItem item = this.essayManager.getItem(this.essayManager.currentIndex);
        if (item == null) return;
        if (event.getEnabled()) {
            if (getEssayHeight(item.essay) > UIUtils.getScreenHeight(this) - 100) {
                this.toolBarNoVideo.setVisibility(View.GONE);
                this.toolBar.setVisibility(View.VISIBLE);
                refreshCommentImages();

                if (this.commentLayout.getWidth() == this.commentWidth)
                    animateCommentWidth(this.commentLayout, this.commentLayout.getWidth(), UIUtils.getScreenWidth(this), true);
            }
        }
    }

    /**
     * event.count is used directly as a View visibility value; the floating bar follows it only
     * when it differs, float mode is off and neither lock is set. In ad mode the bar then goes
     * invisible regardless.
     */
    public void onEvent(CommentCounter event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 5770, new Class[]{CommentCounter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 5770, new Class[]{CommentCounter.class}, Void.TYPE);
            return;
        }
        if ((this.toolBar != null) && (event.count != this.toolBar.getVisibility()) && 
                (this.videoPlayService != null) && (!this.videoPlayService.isFloatMode()) && 
                (!this.alphaLocked) && (!this.toolbarLocked)) {
            this.toolBar.setVisibility(event.count);
            refreshCommentImages();
        }

        if (this.adMode) {
            this.toolBar.setVisibility(View.INVISIBLE);
            refreshCommentImages();
        }
    }

    private static List<String> getFileUris(List<String> uris) {
        if (PatchProxy.isSupport(new Object[]{uris}, null, changeQuickRedirect, true, 5771, new Class[]{List.class}, List.class)) {
            return (List)PatchProxy.accessDispatch(new Object[]{uris}, null, changeQuickRedirect, true, 5771, new Class[]{List.class}, List.class);
        }
        if (uris != null) {
            List list = new ArrayList(uris.size());
            for (String uri : uris) {
                if (!"file".equals(Uri.parse(uri).getScheme())) continue;
                list.add(uri);
            }
            return list;
        }
        return new ArrayList(0);
    }

    /**
     * Complement of getFileUris: entries whose scheme isn't "file", also in order, and an empty
     * list for null.
     */
    private static List<String> getNonFileUris(List<String> uris)
    {
        if (PatchProxy.isSupport(new Object[]{uris}, null, changeQuickRedirect, true, 5772, new Class[]{List.class}, List.class)) {
            return (List)PatchProxy.accessDispatch(new Object[]{uris}, null, changeQuickRedirect, true, 5772, new Class[]{List.class}, List.class);
        }
        if (uris != null) {
            List list = new ArrayList(uris.size());
            for (String uri : uris) {
                if ("file".equals(Uri.parse(uri).getScheme())) continue;
                list.add(uri);
            }

            return list;
        }
        return new ArrayList(0);
    }

    /**
     * Walks first backwards, so removals don't shift entries not yet visited, and drops entries
     * missing from second that pass the "file" scheme test; then appends second's entries not
     * already present. Example: first [file:/a, http:/x] and second [file:/b] give [http:/x,
     * file:/b]. A null list on either side leaves first unchanged.
     */
    private static void mergeFileUris(List<String> first, List<String> second)
    {
        if (PatchProxy.isSupport(new Object[]{first,second}, null, changeQuickRedirect, true, 5773, new Class[]{List.class,List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{first,second}, null, changeQuickRedirect, true, 5773, new Class[]{List.class,List.class}, Void.TYPE);
            return;
        }
        if ((first == null) || (second == null)) {
            return;
        }

        for (int i = first.size() - 1; i >= 0; i--) {
            String uri = first.get(i);
            if ((!second.contains(uri)) && ("file".contains(Uri.parse(uri).getScheme()))) {
                first.remove(uri);
            }

        }

        for (String uri : second) {
            if (first.contains(uri)) continue;
            first.add(uri);
        }
    }

    /**
     * Mirror of mergeFileUris: non-file entries missing from second are dropped, file entries
     * stay, and new entries of second are appended.
     */
    private static void mergeNonFileUris(List<String> first, List<String> second)
    {
        if (PatchProxy.isSupport(new Object[]{first,second}, null, changeQuickRedirect, true, 5774, new Class[]{List.class,List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{first,second}, null, changeQuickRedirect, true, 5774, new Class[]{List.class,List.class}, Void.TYPE);
            return;
        }
        if ((first == null) || (second == null)) {
            return;
        }

        for (int i = first.size() - 1; i >= 0; i--) {
            String uri = first.get(i);
            if ((!second.contains(uri)) && (!"file".contains(Uri.parse(uri).getScheme()))) {
                first.remove(uri);
            }

        }

        for (String uri : second) {
            if (first.contains(uri)) continue;
            first.add(uri);
        }
    }

    /**
     * Only results not taken by the 1007 branch or by AuthResultHandler reach the request-code
     * branches and super.onActivityResult. A 1007 result that isn't OK or has no data falls
     * through to the auth check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode),new Integer(resultCode),data}, this, changeQuickRedirect, false, 5775, new Class[]{Integer.TYPE,Integer.TYPE,Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode),new Integer(resultCode),data}, this, changeQuickRedirect, false, 5775, new Class[]{Integer.TYPE,Integer.TYPE,Intent.class}, Void.TYPE);
            return;
        }
        if ((requestCode == 1007) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            ArrayList fansItems = data.getParcelableArrayListExtra("vote_users");

            if ((fansItems != null) && (!fansItems.isEmpty())) {
                long id = data.getLongExtra("item_id", 0L);
                if (id > 0L)
                    updateFansList(id, fansItems);
            }
        }
        else if (AuthResultHandler.handleResult(requestCode, resultCode, data)) {
            this.needsRecheck = true;
        }
        else {
            if (resultCode == Activity.RESULT_OK) {
                // Follow result: missing counts default to -1, which updateFollowState rejects.
                if ((requestCode == 100) && (data != null)) {
                    long id = data.getLongExtra("user_id", -1L);
                    int feedsCount = data.getIntExtra("ugc_count", -1);
                    int followersCount = data.getIntExtra("followers", -1);
                    boolean isFollowing = data.getBooleanExtra("is_following", false);

                    updateFollowState(id, feedsCount, followersCount, isFollowing);
                }
                else if ((requestCode == 101) && (data != null)) {
                    long commentId = data.getLongExtra("digg_comment_id", -1L);
                    int diggCount = data.getIntExtra("digg_count", -1);

                    View v = this.pagerAdapter.getPrimaryView();
                    if ((v != null) && ((v.getTag() instanceof DetailCommentController))) {
                        DetailCommentController controller = (DetailCommentController)v.getTag();
                        controller.updateDiggCount(commentId, diggCount);
                    }
                }
                else if (requestCode == 102) {
                    this.essayManager.refreshItems();
                    this.pagerAdapter.setRefreshAll(true);
                    this.pagerAdapter.notifyDataSetChanged();
                    this.pagerAdapter.setRefreshAll(false);
                    onPageChanged(this.essayManager.currentIndex);
                } else if (requestCode == 103) {
                    List<MediaModel> list = MediaManager.instance().getSelectedMedia();
                    List<String> thumbUris = new ArrayList();
                    List<String> imageUris = new ArrayList();
                    for (MediaModel mm : list) {
                        String path = mm.getFilePath();
                        String thumbPath = mm.getThumbnail();
                        thumbUris.add(Uri.fromFile(new File(thumbPath)).toString());
                        imageUris.add(Uri.fromFile(new File(path)).toString());
                    }

                    List<String> currentThumbs = this.thumbnailsByEssay.get(this.essayManager.getCurrentItem());
                    List<String> currentImages = this.imagesByEssay.get(this.essayManager.getCurrentItem());
                    if (currentThumbs != null) {
                        mergeFileUris(currentThumbs, thumbUris);
                        mergeFileUris(currentImages, imageUris);
                    } else {
                        this.thumbnailsByEssay.put(this.essayManager.getCurrentItem(), thumbUris);

                        this.imagesByEssay.put(this.essayManager.getCurrentItem(), imageUris);
                    }

                    refreshCommentImages();
                    if (this.commentDialog != null) {
                        this.commentDialog.setMenuItems(this.imagesByEssay.get(this.essayManager.getCurrentItem()));
                    }

                    // pendingRefresh is set only when something was picked, so closing the chooser
                    // empty doesn't reopen the input.
                    if (!com.bytedance.common.utility.CollectionUtils.isEmpty(list)) {
                        this.pendingRefresh = true;
                    }
                } else if ((requestCode == 104) && (this.commentPanel != null)) {
                    this.commentPanel.setIntent(data);
                } else if ((requestCode == 105) && (data != null) && ("com.ss.android.essay.module_comment.EXPRESSION_CHOOSER".equals(data.getAction()))) {
                    ArrayList<String> thumbs = data.getStringArrayListExtra(expressionThumbsKey);
                    ArrayList<String> images = data.getStringArrayListExtra(expressionImagesKey);

                    List<String> currentThumbs = this.thumbnailsByEssay.get(this.essayManager.getCurrentItem());
                    List<String> currentImages = this.imagesByEssay.get(this.essayManager.getCurrentItem());
                    if (currentThumbs != null) {
                        mergeNonFileUris(currentThumbs, thumbs);
                        mergeNonFileUris(currentImages, images);
                    } else {
                        this.thumbnailsByEssay.put(this.essayManager.getCurrentItem(), thumbs);

                        this.imagesByEssay.put(this.essayManager.getCurrentItem(), images);
                    }

                    refreshCommentImages();
                    if (this.commentDialog != null) {
                        this.commentDialog.setMenuItems(this.imagesByEssay.get(this.essayManager.getCurrentItem()));
                    }

                    if (!com.bytedance.common.utility.CollectionUtils.isEmpty(thumbs)) {
                        this.pendingRefresh = true;
                    }
                    FeedItem feedItem = this.essayManager.getCurrentItem();
                    if ((feedItem != null) && (feedItem.essay != null))
                        EventHelper.logEvent(this, "first_comment_gif", "submit", feedItem.essay.mItemId, 0L);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the preview strip when the current item has thumbnails and an anchor is visible: the
     * open popup, the floating bar or the fixed bar. Otherwise an existing strip goes invisible
     * but still gets the current list.
     */
    private void refreshCommentImages() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5776, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5776, new Class[0], Void.TYPE);
            return;
        }
        if ((this.toolBar == null) || (this.toolBarNoVideo == null)) return;

        ViewGroup decorView = (ViewGroup)getWindow().getDecorView();

        List<String> uris = this.thumbnailsByEssay.get(this.essayManager.getCurrentItem());
        boolean dialogShowing = this.commentDialog == null ? false : this.commentDialog.isShowing();

        if ((!com.bytedance.common.utility.CollectionUtils.isEmpty(uris)) && ((
                (this.toolBar.getVisibility() == View.VISIBLE) || (this.toolBarNoVideo.getVisibility() == View.VISIBLE) || (dialogShowing))))
        {
            // The strip is created once, added to the decor view, and given its tap and delete
            // listeners.
            if (this.imageStrip == null) {
                this.imageStrip = new SelectedImagePreview(this, uris);
                decorView.addView(this.imageStrip);
                this.imageStrip.setImageClickListener(new AdapterView.OnItemClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        if (PatchProxy.isSupport(new Object[]{adapterView,view,new Integer(pos),new Long(l)}, this, changeQuickRedirect, false, 5832, new Class[]{AdapterView.class,View.class,Integer.TYPE,Long.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{adapterView,view,new Integer(pos),new Long(l)}, this, changeQuickRedirect, false, 5832, new Class[]{AdapterView.class,View.class,Integer.TYPE,Long.TYPE}, Void.TYPE);
                            return;
                        }
                        // Tapping a thumbnail reopens the chooser that produced it: photos for
                        // file URIs, expressions for the rest.
                        List uris = (List)DetailActivity.this.thumbnailsByEssay.get(DetailActivity.this.essayManager.getCurrentItem());
                        String uri = (String)uris.get(pos);
                        if ("file".equals(Uri.parse(uri).getScheme())) {
                            DetailActivity.this.pickImages(103);
                        }
                        else
                        {
                            DetailActivity.this.pickExpressions(105);
                        }
                        FeedItem item = DetailActivity.this.essayManager.getCurrentItem();
                        if ((item != null) && (item.essay != null))
                            EventHelper.logEvent(DetailActivity.this, "detail_pic_button", "click", item.essay.mItemId, 0L);
                    }
                });
                this.imageStrip.setDeleteListener(new SelectedImagePreview.OnDeleteListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDelete(int index) {
                        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5909, new Class[]{Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5909, new Class[]{Integer.TYPE}, Void.TYPE);
                            return;
                        }
                        // Removes the same index from both lists, then updates the popup's menu
                        // items and the strip.
                        List imageUris = (List)DetailActivity.this.imagesByEssay.get(DetailActivity.this.essayManager.getCurrentItem());
                        List thumbUris = (List)DetailActivity.this.thumbnailsByEssay.get(DetailActivity.this.essayManager.getCurrentItem());
                        thumbUris.remove(index);
                        imageUris.remove(index);
                        DetailActivity.this.commentDialog.setMenuItems(
                                (List)DetailActivity.this.imagesByEssay.get(DetailActivity.this.essayManager
                                .getCurrentItem()));
                        DetailActivity.this.imageStrip.removeImageAt(thumbUris, index);
                    }
                });
            }

            this.imageStrip.setVisibility(View.VISIBLE);
            this.imageStrip.updateImages(uris);
            // Anchor priority: the popup first, then the floating bar, then the fixed bar.
            if (dialogShowing)
                this.imageStrip.alignToAnchor(this.commentDialog.getContentView());
            else if (this.toolBar.getVisibility() == View.VISIBLE)
                this.imageStrip.alignToAnchor(this.toolBar);
            else if (this.toolBarNoVideo.getVisibility() == View.VISIBLE)
                this.imageStrip.alignToAnchor(this.toolBarNoVideo);
        }
        else if (this.imageStrip != null) {
            this.imageStrip.setVisibility(View.INVISIBLE);
            this.imageStrip.updateImages(uris);
        }
    }

    /**
     * Reports the comment through the comment module; nothing happens without the service.
     */
    public void onCommentReport(CommentItem comment) {
        if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, 5777, new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, 5777, new Class[]{CommentItem.class}, Void.TYPE);
            return;
        }
        CommentModuleService bridge = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
        if (bridge != null) {
            bridge.getCommentView().reportComment(this, comment);
        }
    }

    /**
     * Confirms deletion of the item. Offline only a toast appears; when removeItem succeeds, the
     * removed item is handed to the detail data with setEssays, the adapter redraws and the screen
     * closes.
     */
    private void showDeleteDialog(final FeedItem feedItem)
    {
        if (PatchProxy.isSupport(new Object[]{feedItem}, this, changeQuickRedirect, false, 5778, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem}, this, changeQuickRedirect, false, 5778, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        }
        final AlertDialog.BaseBuilder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
        builder.setMessage(getString(R.string.batch_delete_one_publish_info));
        builder.setPositiveButton(R.string.batch_label_confirm_delete, new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.isSupport(new Object[]{dialog,new Integer(which)}, this, changeQuickRedirect, false, 5878, new Class[]{DialogInterface.class,Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog,new Integer(which)}, this, changeQuickRedirect, false, 5878, new Class[]{DialogInterface.class,Integer.TYPE}, Void.TYPE);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(DetailActivity.this))
                    UIUtils.displayToast(DetailActivity.this, R.string.ss_error_no_connections);
                else if (DetailActivity.this.essayManager.removeItem(feedItem)) {
                    List items = new ArrayList();
                    items.add(feedItem);
                    DetailNavigator.getInstance().getDetailData().setEssays(items);
                    DetailActivity.this.pagerAdapter.notifyDataSetChanged();

                    UIUtils.displayToast(DetailActivity.this, R.string.ugc_toast_delete_success);
                    DetailActivity.this.finish();
                }
            }
        });
        builder.setNegativeButton(R.string.batch_label_cancel_delete, null);
        builder.buildAndShow();
    }

    /**
     * Opens the comment popup for the current essay with no reply target and logs its show and
     * enter events.
     */
    public void showCommentInputAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5779, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5779, new Class[0], Void.TYPE);
            return;
        }
        FeedItem entry = this.essayManager.getCurrentItem();
        if (entry != null) {
            onCommentClicked(entry.essay, null);
            CommentModuleService bridge = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
            if (bridge != null) {
                bridge.getCommentView().logShow(this, "comment");
                bridge.getCommentView().logEnter(this, "comment");
            }
        }
    }

    @Override
    public void onUserClicked(SpipeItem item) {
        // The item's comment count changed: the pages redraw their counts.
        if (this.pagerAdapter != null) {
            this.pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the comment popup for an Essay, with comment as an optional reply target; any other
     * item is only logged. The popup is created once and reused, and the item's attached images
     * become its menu items.
     */
    @Override
    public void onCommentClicked(SpipeItem item, CommentItem comment) {
        if (PatchProxy.isSupport(new Object[]{item,comment}, this, changeQuickRedirect, false, 5780, new Class[]{SpipeItem.class,CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item,comment}, this, changeQuickRedirect, false, 5780, new Class[]{SpipeItem.class,CommentItem.class}, Void.TYPE);
            return;
        }
        EventHelper.logEvent(this, "xiangping", "detail_comment", item.mItemId, 0L);
        Essay essay = (item instanceof Essay) ? (Essay)item : null;
        if (essay != null) {
            if (this.commentDialog == null) {
                CommentModuleService bridge = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
                if (bridge == null) {
                    return;
                }

                this.commentDialog = bridge.createPopup(this);
            }

            this.commentDialog.setPicEnabled(true);
            this.commentDialog.bindComment(essay, comment);

            List<String> fileUris = this.imagesByEssay.get(this.essayManager.getCurrentItem());
            if (fileUris != null) {
                this.commentDialog.setMenuItems(fileUris);
            }

            // The layout listener re-anchors the strip each time the popup's content lays out
            // again; the dismiss listener refreshes the strip and removes it, by the API name
            // available on the running version.
            final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener()
            {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGlobalLayout() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5828, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5828, new Class[0], Void.TYPE);
                        return;
                    }
                    DetailActivity.this.refreshCommentImages();
                }
            };
            this.commentDialog.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
            this.commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 5906, new Class[]{DialogInterface.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, 5906, new Class[]{DialogInterface.class}, Void.TYPE);
                        return;
                    }
                    DetailActivity.this.refreshCommentImages();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        DetailActivity.this.commentDialog.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    }
                    else
                        DetailActivity.this.commentDialog.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                }
            });
        }
    }

    /**
     * Fetches the video service again on each call and keeps it in videoPlayService.
     */
    private IVideoPlayControlService getVideoPlayService()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5781, new Class[0], IVideoPlayControlService.class)) {
            return (IVideoPlayControlService)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5781, new Class[0], IVideoPlayControlService.class);
        }
        this.videoPlayService = com.bytedance.ies.sm.ServiceLocator.getService(IVideoPlayControlService.class);

        return this.videoPlayService;
    }

    /**
     * Sets up the video environment in top_video_holder when the service exists and hasn't set it
     * up for this activity; releaseVideoEnv in onStop undoes it.
     */
    private void updateVideoEnv() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5782, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5782, new Class[0], Void.TYPE);
            return;
        }
        this.videoPlayService = com.bytedance.ies.sm.ServiceLocator.getService(IVideoPlayControlService.class);
        if ((this.videoPlayService != null) && (!this.videoPlayService.isEnvSetUp(this))) {
            FrameLayout root = (FrameLayout)findViewById(R.id.top_video_holder);
            this.videoPlayService.setUpEnv(this, root);
        }
    }

    @Override
    public void handleMsg(Message msg)
    {
    }

    /**
     * Locks the alpha and clears the bars to fully transparent; onPageHide undoes both.
     */
    @Override
    public void onPageShow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5783, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5783, new Class[0], Void.TYPE);
            return;
        }
        this.alphaLocked = true;
        updateStatusBar(getWhiteColor(), mIsStatusDark ? getStatusBarBgColor() : getSecondStatusBarBgColor(), 0.0F);
    }

    /**
     * Unlocks the alpha and restores lastAlpha, which updateStatusBar kept unchanged while locked.
     */
    @Override
    public void onPageHide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5784, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5784, new Class[0], Void.TYPE);
            return;
        }
        this.alphaLocked = false;
        updateStatusBar(getWhiteColor(), mIsStatusDark ? getStatusBarBgColor() : getSecondStatusBarBgColor(), this.lastAlpha);
    }

    /**
     * Animates the comment box width over 200 ms. It clears animating and returns when the current
     * essay is shorter than screen height minus 100 px, or when less than 200 ms passed since the
     * last page change.
     */
    private void animateCommentWidth(final View view, final int fromWidth, final int toWidth, final boolean isNoVideo) {
        if (PatchProxy.isSupport(new Object[]{view,new Integer(fromWidth),new Integer(toWidth),new Byte(isNoVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5785, new Class[]{View.class,Integer.TYPE,Integer.TYPE,Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view,new Integer(fromWidth),new Integer(toWidth),new Byte(isNoVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5785, new Class[]{View.class,Integer.TYPE,Integer.TYPE,Boolean.TYPE}, Void.TYPE);
            return;
        }
        FeedItem item = this.essayManager.getItem(this.essayManager.currentIndex);
        if (item == null) return;
        if ((getEssayHeight(item.essay) < UIUtils.getScreenHeight(this) - 100) || (System.currentTimeMillis() - this.lastAnimTime < 200L)) {
            this.animating = false;
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        animator.addListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animator) {
                if (PatchProxy.isSupport(new Object[]{animator}, this, changeQuickRedirect, false, 5793, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animator}, this, changeQuickRedirect, false, 5793, new Class[]{Animator.class}, Void.TYPE);
                    return;
                }

                // Widening lifts share and digg by 100 px and slides the post text to the screen
                // center: (screen width − its width) / 2 − its x − the box's x. Collapsing
                // reverses both.
                if (isNoVideo) {
                    ObjectAnimator.ofFloat(DetailActivity.this.commentShareLayout, "translationY", new float[] { 0.0F, -100.0F }).setDuration(200L).start();
                    ObjectAnimator.ofFloat(DetailActivity.this.commentDiggLayout, "translationY", new float[] { 0.0F, -100.0F }).setDuration(200L).start();
                    ObjectAnimator.ofFloat(DetailActivity.this.postCommentView, "translationX", new float[] { 0.0F, (UIUtils.getScreenWidth(DetailActivity.this) - DetailActivity.this.postCommentView.getWidth()) / 2.0F - DetailActivity.this.postCommentView.getX() - DetailActivity.this.commentLayout.getX() }).setDuration(200L).start();

                }
                else {
                    ObjectAnimator.ofFloat(DetailActivity.this.commentShareLayout, "translationY", new float[] { -100.0F, 0.0F }).setDuration(200L).start();
                    ObjectAnimator.ofFloat(DetailActivity.this.commentDiggLayout, "translationY", new float[] { -100.0F, 0.0F }).setDuration(200L).start();
                    ObjectAnimator.ofFloat(DetailActivity.this.postCommentView, "translationX", new float[] { DetailActivity.this.postCommentView.getTranslationX(), 0.0F }).setDuration(200L).start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 5794, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 5794, new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                DetailActivity.this.animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            private IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (PatchProxy.isSupport(new Object[]{valueAnimator}, this, changeQuickRedirect, false, 5701, new Class[]{ValueAnimator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{valueAnimator}, this, changeQuickRedirect, false, 5701, new Class[]{ValueAnimator.class}, Void.TYPE);
                    return;
                }
                // Maps the animated value 1 to 100 to a fraction between the two widths. Example:
                // from 657 to 1080 at value 50 gives 657 + 0.5 × 423 = 868.
                float f = ((Integer)valueAnimator.getAnimatedValue()).intValue() / 100.0F;
                view.getLayoutParams().width = this.evaluator.evaluate(f, Integer.valueOf(fromWidth), Integer.valueOf(toWidth)).intValue();

                view.requestLayout();
            }
        });
        this.animating = true;
        animator.setDuration(200L).start();

        // With image comments on, the divider shows while widened and hides while collapsed.
        if (this.configManager.getEnableImageComment())
            this.divider.setVisibility(isNoVideo ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Debounces scroll-state changes: each call replaces the pending toolbar animation, so it runs
     * 200 ms after the last change.
     */
    @Override
    public void setStatusBarStyle(int mScrollState)
    {
        if (PatchProxy.isSupport(new Object[]{new Integer(mScrollState)}, this, changeQuickRedirect, false, 5787, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(mScrollState)}, this, changeQuickRedirect, false, 5787, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.scrollState = mScrollState;
        this.handler4.removeCallbacks(this.animateToolbarRunnable);
        this.handler4.postDelayed(this.animateToolbarRunnable, 200L);
    }

    /**
     * Builds a comment detail sheet for the current essay, logs its entry, and keeps it in
     * commentPanel; null without a current essay or comment service.
     */
    private CommentSheet createCommentDialog(CommentItem item, int groupId, boolean first)
    {
        if (PatchProxy.isSupport(new Object[]{item,new Integer(groupId),new Byte(first ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5788, new Class[]{CommentItem.class,Integer.TYPE,Boolean.TYPE}, CommentSheet.class)) {
            return (CommentSheet)PatchProxy.accessDispatch(new Object[]{item,new Integer(groupId),new Byte(first ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5788, new Class[]{CommentItem.class,Integer.TYPE,Boolean.TYPE}, CommentSheet.class);
        }
        FeedItem feedItem = this.essayManager.getCurrentItem();
        if ((feedItem != null) && (feedItem.essay != null)) {
            CommentModuleService svc = com.bytedance.ies.sm.ServiceLocator.getService(CommentModuleService.class);
            if (svc == null) return null;

            this.commentPanel = svc.createSheet(this, LayoutInflater.from(this).inflate(R.layout.detail_comment2, null), item, groupId, feedItem.essay, first);

            this.commentPanel.setCallback(new CommentSheet.SheetCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(int type, long id) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(type),new Long(id)}, this, changeQuickRedirect, false, 5712, new Class[]{Integer.TYPE,Long.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(type),new Long(id)}, this, changeQuickRedirect, false, 5712, new Class[]{Integer.TYPE,Long.TYPE}, Void.TYPE);
                        return;
                    }
                    View v = DetailActivity.this.pagerAdapter.getPrimaryView();
                    if ((v != null) && ((v.getTag() instanceof DetailCommentController))) {
                        DetailCommentController controller = (DetailCommentController)v.getTag();
                        // The sheet reports (type, id), passed on as (id, type) to the primary
                        // page's controller.
                        controller.updateDiggCount(id, type);
                    }
                }
            });
            EventHelper.logEvent(this, "comment_detail", "enter", item.mId, 0L);
            return this.commentPanel;
        }
        return null;
    }

    /**
     * The by-id detail is ready: refresh once and mark pageLoaded so onPageScrolled2 doesn't
     * repeat it.
     */
    @Override
    public void onDetailLoaded() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5789, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5789, new Class[0], Void.TYPE);
            return;
        }
        this.pageLoaded = true;
        refreshCurrentItem();
    }

    /**
     * Clears attachments for every item, removes the strip from the decor view and empties the
     * popup's menu items; the next refreshCommentImages builds a new strip.
     */
    private void clearCommentImages() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5790, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5790, new Class[0], Void.TYPE);
            return;
        }
        this.thumbnailsByEssay.clear();
        this.imagesByEssay.clear();

        ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
        decorView.removeView(this.imageStrip);
        this.imageStrip = null;
        if (this.commentDialog != null)
            this.commentDialog.setMenuItems(new ArrayList());
    }

    /**
     * Updates the top bar's live status only when the current item's group id differs from
     * lastGroupId.
     */
    public void updateTitleColorsForIndex() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5791, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5791, new Class[0], Void.TYPE);
            return;
        }
        if (this.essayManager != null) {
            FeedItem item = this.essayManager.loadById ? this.essayManager.getCurrentItem() : this.essayManager.getItem(this.essayManager.currentIndex);
            if ((item == null) || (item.essay == null)) return;
            if ((this.titleBarHelper != null) && (this.lastGroupId != item.essay.mGroupId)) {
                this.titleBarHelper.updateLiveStatus(item.essay);
                this.lastGroupId = (item.essay.mGroupId);
            }
        }
    }

    /**
     * Only updates within the same group are forwarded; each comment is stamped with the current
     * essay's key before the adapter dispatches it.
     */
    @Override
    public void onItemsUpdated(List<CommentDetail> details, boolean groupChanged) {
        if (PatchProxy.isSupport(new Object[]{details,new Byte(groupChanged ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5792, new Class[]{List.class,Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{details,new Byte(groupChanged ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5792, new Class[]{List.class,Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (!groupChanged)
            for (CommentDetail dt : details) {
                CommentItem comment = dt.comment;
                comment.key = this.essayManager.getCurrentItem().getEssay().getItemKey();
                this.pagerAdapter.dispatchCommentUpdate(comment);
            }
    }

    @Override
    public void onInvalidated()
    {
    }

    @Override
    public void onItemAdded(CommentDetail detail)
    {
    }

    /**
     * Preloads the current, previous and next items' videos; positions without an item are
     * skipped.
     */
    Runnable preloadRunnable = new Runnable()
    {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5913, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5913, new Class[0], Void.TYPE);
                return;
            }
            FeedItem cur = DetailActivity.this.essayManager.getItem(DetailActivity.this.essayManager.currentIndex);
            Logger.d("DetailActivity", "detail curindex:" + DetailActivity.this.essayManager.currentIndex);
            if (cur != null)
                DetailActivity.this.preloadVideo(cur.getEssay());
            FeedItem prevItem = DetailActivity.this.essayManager.getItem(DetailActivity.this.essayManager.currentIndex - 1);
            Logger.d("DetailActivity", "1 detail curindex:" + DetailActivity.this.essayManager.currentIndex);
            if (prevItem != null)
                DetailActivity.this.preloadVideo(prevItem.getEssay());
            FeedItem nextItem = DetailActivity.this.essayManager.getItem(DetailActivity.this.essayManager.currentIndex + 1);
            Logger.d("DetailActivity", "2 detail curindex:" + DetailActivity.this.essayManager.currentIndex);
            if (nextItem != null)
                DetailActivity.this.preloadVideo(nextItem.getEssay());
        }
    };

    /**
     * Turns the item presenter's result into the delete confirmation.
     */
    private CommentController.CommentResultListener commentClickListener = new CommentController.CommentResultListener()
    {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onResult(FeedItem item)
        {
            if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 5839, new Class[]{FeedItem.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 5839, new Class[]{FeedItem.class}, Void.TYPE);
                return;
            }
            DetailActivity.this.showDeleteDialog(item);
        }
    };

    /**
     * Re-evaluates title and toolbars for the current item; posted from onCreate and after each
     * page change.
     */
    Runnable hideToolbarRunnable = new Runnable()
    {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run()
        {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5797, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5797, new Class[0], Void.TYPE);
                return;
            }
            DetailActivity.this.refreshCurrentItem();
        }
    };

    /**
     * Skipped while a width animation runs. A scroll state of 2 or more widens a collapsed comment
     * box; a state of 1 collapses a widened one and, when no video plays and scrollProgress is at
     * most 0.1, hides the floating bar and refreshes the strip.
     */
    Runnable animateToolbarRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5706, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5706, new Class[0], Void.TYPE);
                return;
            }
            if (DetailActivity.this.animating) return;

            if ((DetailActivity.this.scrollState >= 2) && (DetailActivity.this.commentLayout.getWidth() == DetailActivity.this.commentWidth))
            {
                DetailActivity.this.animateCommentWidth(DetailActivity.this.commentLayout, DetailActivity.this.commentLayout.getWidth(), UIUtils.getScreenWidth(DetailActivity.this), true);
            } else if (DetailActivity.this.scrollState == 1)
            {
                if (DetailActivity.this.commentLayout.getWidth() > DetailActivity.this.commentWidth) {
                    ObjectAnimator.ofFloat(DetailActivity.this.commentShareLayout, "translationY", new float[] { -100.0F, 0.0F }).setDuration(200L).start();
                    ObjectAnimator.ofFloat(DetailActivity.this.commentDiggLayout, "translationY", new float[] { -100.0F, 0.0F }).setDuration(200L).start();

                    DetailActivity.this.resetCommentWidth();

                    ObjectAnimator.ofFloat(DetailActivity.this.postCommentView, "translationX", new float[] { DetailActivity.this.postCommentView.getTranslationX(), 0.0F }).setDuration(200L).start();

                    if (DetailActivity.this.configManager.getEnableImageComment()) {
                        DetailActivity.this.divider.setVisibility(View.INVISIBLE);
                    }

                }

                if ((!DetailActivity.this.getVideoPlayService().isPlaying()) && (DetailActivity.this.scrollProgress <= 0.1D))
                {
                    DetailActivity.this.toolBar.setVisibility(View.GONE);
                    DetailActivity.this.refreshCommentImages();
                }
            }
        }
    };
}
