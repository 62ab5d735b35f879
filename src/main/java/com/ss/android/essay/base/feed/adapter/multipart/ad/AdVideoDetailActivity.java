/*
 * Shows one video ad on its own detail page, with a title bar, a report button and a video player
 * area. start() puts only the ad id and a page-mode flag in the intent, and hands the ad object
 * itself over through a static slot. readIntent() claims that slot in onCreate when the ids match,
 * and initViews() and bindAdView() then inflate the ad view and keep its FeedVoteView holder. Each
 * onResume sets up the shared video-play service on the top holder, binds the holder again and
 * registers for EventBus events; onPause undoes the player set-up and the registration. FlagHolder
 * events hide or show the title and status bars.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceManager;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.uikit.statusbar.SystemBarTintManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.base.R;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.model.FlagHolder;
import com.ss.android.essay.baseview.feed.adapter.FeedAdapterCallbacks.FeedAdapterListener;
import com.ss.android.essay.baseview.feed.view.FeedVoteView;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.sdk.activity.BaseActivity;

import de.greenrobot.event.EventBus;

public class AdVideoDetailActivity extends BaseActivity {

    /**
     * Intent extra keys shared by start() and readIntent(). Both sides must use the same strings,
     * or the id read back is 0 and the ad is dropped.
     */
    public static String extraEssayAdIdKey = "extra_essay_ad_id";
    public static String extraSinglePageKey = "extra_single_page";

    //Patch begin
    public static ChangeQuickRedirect quickRedirect;
    //Patch end
    private ViewGroup contentContainer;
    private EssayAd ad;
    private boolean singlePage;
    private long adId;
    private ImageCache loadHelper;
    private ImageLoadOptions imageLoader;
    private boolean needsTopMargin;

    /**
     * Position handed to the holder on every bind in onResume; nothing here changes it.
     */
    private int adPosition = 2;
    private FeedItem essayItem;
    private PowerManager.WakeLock wakeLock = null;
    private IVideoPlayControlService videoPlayControl;

    /**
     * Set to false after the first successful bind, so setUserVisible(true) is sent only once per
     * activity instance.
     */
    private boolean firstResume = true;
    private FeedVoteView adViewHolder;

    /**
     * Hand-off slot between start() and readIntent(): only the ad's id travels in the intent, not
     * the ad object. The slot holds one ad, so a second start() before the first page reads it
     * replaces it, and the first page then sees a mismatched id.
     */
    private static EssayAd pendingAd;

    public static void start(Context context , EssayAd essayAd, boolean singlePage) {
        // Each method opens with this guard. When PatchProxy reports a registered redirect, the
        // call goes there and the rest of the body is skipped.
        if (PatchProxy.isSupport(new Object[]{context, essayAd, new Byte(singlePage ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 3743, new Class[]{Context.class, EssayAd.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, essayAd, new Byte(singlePage ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 3743, new Class[]{Context.class, EssayAd.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Ads without a positive id are refused, because readIntent() matches on that id and 0 is
        // its default for a missing extra.
        if(context == null || essayAd == null || essayAd.mAdId <= 0) {
            return;
        }
        Intent intent = new Intent(context, AdVideoDetailActivity.class);
        intent.putExtra(extraSinglePageKey, singlePage);
        intent.putExtra(extraEssayAdIdKey, essayAd.mAdId);
        pendingAd = essayAd;
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 3744, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 3744, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The wake lock and image loader are created before readIntent() and initViews(), because
        // createAdView hands both to the new holder.
        wakeLock = createWakeLock(this);
        loadHelper = new ImageCache();
        imageLoader = DetailNavigator.getInstance().getViewFactory().createImageFetcher(getApplicationContext(),
                loadHelper, 10, 10, 5, 100, 100, -1);
        readIntent();
        initViews();
    }

    private void readIntent() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3745, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3745, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // With no pending ad, for example when the page is rebuilt after the slot was already
        // cleared, ad stays null and onResume closes the page.
        if(intent == null || pendingAd == null) {
            return;
        }
        adId = intent.getLongExtra(extraEssayAdIdKey, 0);
        // Example: start() with ad id 42 stores 42 in the intent, and here 42 matches
        // pendingAd.mAdId. The ad is taken and the slot emptied, so it cannot be claimed twice. On
        // a mismatch the slot is left alone and ad stays null.
        if(pendingAd.mAdId == adId) {
            ad = pendingAd;
            pendingAd = null;
            // Defaults to true when the extra is missing.
            singlePage = intent.getBooleanExtra(extraSinglePageKey, true);
            // Wraps the ad in a feed item keyed by its group id as a string. The holder binds this
            // item, and the report button reads it.
            essayItem = new FeedItem(String.valueOf(ad.mGroupId), ad, null);
        }
    }

    private void initViews()
    {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3746, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3746, new Class[0], Void.TYPE);
            return;
        }
        contentContainer = (ViewGroup) findViewById(R.id.fl_content);
        mTitleView.setText(R.string.ad_label_info);
        mRightBtn.setText(R.string.label_report);
        // The report button keeps its space but is hidden unless the ad is in web-view mode; with
        // no ad it is hidden.
        boolean isWebViewMode = (ad != null && ad instanceof EssayAd) ? ad.isWebViewMode() : false;
        mRightBtn.setVisibility(!isWebViewMode ? View.INVISIBLE : View.VISIBLE);
        bindAdView();
    }

    private void bindAdView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3747, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3747, new Class[0], Void.TYPE);
            return;
        }
        if (ad == null) {
            return;
        }
        // The video environment is set up before the ad view is built. onResume calls it again,
        // and it returns early when the environment already exists.
        setUpVideoEnv();

        // Passing null as the old view makes createAdView always inflate a fresh view and holder.
        View adView = createAdView(AdVideoDetailActivity.this, null, contentContainer, essayItem, singlePage);
        if (adView != null) {
            // Clearing first leaves this ad view as the container's only child.
            contentContainer.removeAllViews();
            contentContainer.addView(adView);
        }
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;
            @Override
            public void onClick(View v) {
                //Patch begin
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3833, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3833, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                //Patch end
                if (essayItem == null || essayItem.essay == null ) {
                    return;
                }
                Essay essay = essayItem.essay;
                CommentModuleService service = ServiceManager.getService(CommentModuleService.class);

                if ( service != null ) {
                    service.getCommentView().reportEssay(AdVideoDetailActivity.this, essay);
                }
            }
        });
    }


    @Override
    public int getLayoutId()
    {
        // The layout must provide fl_content for the ad view and top_video_holder for the player.
        return R.layout.activity_ad_video_detail;
    }


    //在进入详情页面时，创建广告和广告的逻辑数据的view
    public View createAdView(Context context, View adView, ViewGroup detailFrame, FeedItem data, boolean singlePage) {
        if (PatchProxy.isSupport(new Object[]{context, adView, detailFrame, data, new Byte(singlePage ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 3748, new Class[]{Context.class, View.class, ViewGroup.class, FeedItem.class, Boolean.TYPE}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{context, adView, detailFrame, data, new Byte(singlePage ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 3748, new Class[]{Context.class, View.class, ViewGroup.class, FeedItem.class, Boolean.TYPE}, View.class);
        }
        // The holder is sized to the full screen width in pixels. An adView whose tag already
        // holds a FeedVoteView is reused; otherwise a new view is inflated without attaching it,
        // so the caller adds it. Either way adViewHolder ends up matching the returned view.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if(adView == null || !(adView.getTag() instanceof FeedVoteView)){
            //如果adView没有创建，则用布局填充器创建
            adView = LayoutInflater.from(context).inflate(R.layout.pager_ad_item, detailFrame, false);
            // The holder receives the screen width and this activity's wake lock and image loader.
            adViewHolder =
                    DetailNavigator.getInstance().getViewFactory().createVoteView(context, adView, null, width, null, wakeLock, imageLoader, false, 2);
            adViewHolder.setInDetail(true);
            //将holder的实例放到adView的tag中
            adView.setTag(adViewHolder);
        }
        //从adView的tag中取出adViewHolder
        adViewHolder = (FeedVoteView) adView.getTag();
        return adView;

    }

    @Override
    public void onResume()
    {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3749, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3749, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // readIntent() found no matching ad, so the page closes instead of showing an empty frame.
        if (ad == null) {
            finish();
            return;
        }
        // The check avoids registering twice, which EventBus rejects with an exception. onPause
        // unregisters, so events arrive only while the page is in front.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //更新或者初始化视频播放器
        setUpVideoEnv();
        // Binding on every resume refreshes the holder with the same item at adPosition.
        if(adViewHolder != null && essayItem != null && ad != null) {
            adViewHolder.bind(essayItem, adPosition, true);
            //仅在第一次进入时执行
            if(firstResume){
                ((FeedAdapterListener)adViewHolder).setUserVisible(true);
                firstResume = false;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 3750, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 3750, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // After a focus change, the player service re-aligns its position through syncPosition.
        if(videoPlayControl != null) {
            videoPlayControl.syncPosition();
        }
    }

    @Override
    public void onPause()
    {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3751, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3751, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        cleanUpVideoEnv(); //把播放器状态清除
        // Pairs with the registration in onResume.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


    }

    @Override
    public void onBackPressed() {
        //Patch begin

        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3752, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3752, new Class[0], Void.TYPE);
            return;
        }
        //Patch end
        if(videoPlayControl == null || !videoPlayControl.onBackPressed()) {
            finish();
        }
    }

    /**
     * EventBus calls this by its method name while the page is registered. A true flag hides the
     * title bar and status bar, and false shows both; events are ignored when the page has no ad.
     */
    public void onEvent(FlagHolder flagHolder) {
        if (PatchProxy.isSupport(new Object[]{flagHolder}, this, quickRedirect, false, 3753, new Class[]{FlagHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{flagHolder}, this, quickRedirect, false, 3753, new Class[]{FlagHolder.class}, Void.TYPE);
            return;
        }
        if(ad == null) {
            return;
        }
        if(flagHolder.getFlag()) {
            mTitleBar.setVisibility(View.GONE);
            applyStatusBarVisibility(this, getWindow(), View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            applyStatusBarVisibility(this, getWindow(), View.VISIBLE);
        }
    }

    public boolean applyStatusBarVisibility(Activity activity, Window window, int visibility)
    {
        if (PatchProxy.isSupport(new Object[]{activity, window, new Integer(visibility)}, this, quickRedirect, false, 3754, new Class[]{Activity.class, Window.class, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity, window, new Integer(visibility)}, this, quickRedirect, false, 3754, new Class[]{Activity.class, Window.class, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }

        // Never set to true, so the method returns false in every path and the result cannot tell
        // a caller whether the status bar changed.
        boolean useStatusBarHandler = false;

        android.view.WindowManager.LayoutParams params = window.getAttributes();

        // The tint manager is asked to change visibility only when the window draws its own status
        // bar area, through a translucent status bar or through system bar backgrounds.
        boolean isTranslucentStatus = ((params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0 || (params.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);

        if (isTranslucentStatus && (activity instanceof AbsActivity))
        {
            SystemBarTintManager systemBarTintManager = ((AbsActivity)activity).getTintManager();
            if (systemBarTintManager != null)
            {
                systemBarTintManager.setStatusBarVisibility(visibility);
            }
        }

        return useStatusBarHandler;
    }

    private void setUpVideoEnv() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3755, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3755, new Class[0], Void.TYPE);
            return;
        }
        // The service is looked up on each call, so videoPlayControl is null when none is
        // registered; the other player calls check for that.
        videoPlayControl = ServiceManager.getService(IVideoPlayControlService.class);
        // Returns early if the environment for this activity already exists, so calls from both
        // bindAdView and onResume set it up only once until cleanEnv runs.
        if(videoPlayControl == null || videoPlayControl.isEnvSetUp(this)) {
            return;
        }

        FrameLayout topVideoHolder = (FrameLayout) findViewById(R.id.top_video_holder);
        // Adds the status bar height to the holder's top margin when bit 1 of the tint manager's
        // flags is set. Clearing needsTopMargin stops later set-ups from adding it again.
        if(needsTopMargin && mTintManager != null && (mTintManager.getFlags() & 1) != 0) {
            ((RelativeLayout.LayoutParams)topVideoHolder.getLayoutParams()).topMargin += UIUtils.getStatusBarHeight(this);
            needsTopMargin = false;
        }

        // The top holder becomes the player's container for this activity.
        videoPlayControl.setUpEnv(this, topVideoHolder);

    }

    private void cleanUpVideoEnv() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3756, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3756, new Class[0], Void.TYPE);
            return;
        }
        // Removes the player set-up made by setUpVideoEnv for this activity; the next onResume
        // builds it again.
        if(videoPlayControl != null) {
            videoPlayControl.cleanEnv(this);
        }
    }

    public PowerManager.WakeLock createWakeLock(Context context) {
        //Patch begin
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 3757, new Class[]{Context.class}, PowerManager.WakeLock.class)) {
            return (PowerManager.WakeLock) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 3757, new Class[]{Context.class}, PowerManager.WakeLock.class);
        }
        //Patch end
        PowerManager powerManager = (PowerManager) context
                .getSystemService(POWER_SERVICE);
        // A screen-bright lock that also keeps the screen on a little longer after release. It is
        // only created here and handed to the ad holder, not acquired here.
        int wakeLockFlag = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE;

        return powerManager.newWakeLock(
                wakeLockFlag, "MyWakelockTag");
    }

}
