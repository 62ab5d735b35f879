/*
 * Inflates the video controller layout and keeps its play/pause button, seek bar, time labels,
 * bottom progress strips, end-of-play pages and share buttons in step with the player, while also
 * driving a danmaku view through a DanmakuContext and a DanmakuAdapter. Which views show depends
 * on the state int passed to setState, on the full-screen and auto-play flags read from
 * PlayerController, and on danmaku flags read from AppData when the view is built or later set by
 * setDanmakuVisible. A WeakHandler loop of PROGRESS_MSG refreshes progress on 100 ms boundaries
 * while playing, and HIDE_MSG hides the controls 2500 ms after showControls. Clicks go to listener
 * objects built with this view, and full-screen and share clicks are passed on through
 * ClickCallback. setPlayerController must be called before any method that reads playerController,
 * or those methods throw a NullPointerException.
 */
package com.ss.android.essay.base.video2.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.event.DanmakuStateEvent;
import com.ss.android.essay.base.event.PlayStateEvent;
import com.ss.android.essay.base.video2.player.PlayerController;
import com.ss.android.essay.base.video2.player.PlayerManager;
import com.ss.android.essay.base.video2.danmaku.DanmakuAdapter;
import com.ss.android.essay.base.widget.GifClipView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import master.flame.danmaku.a.w;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * 视频控制条，协调弹幕逻辑。
 */
public class VideoControllerView extends RelativeLayout implements WeakHandler.IHandler {

    /**
     * Static hook checked at the top of the guarded methods: when it is non-null and
     * PatchProxy.isSupport accepts the method's index (4794, 4795, ...), the call is handed to
     * PatchProxy and the local body is skipped; formatTime passes null as the target and true
     * because it is static.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Log tag used by the Logger.d calls in seekToDanmaku and updatePlayIcon.
     */
    private static final String TAG = "MediaPlay_VideoControllerView";

    /** 进度消息 **/
    private static final int PROGRESS_MSG = 1;

    /** 隐藏消息 **/
    private static final int HIDE_MSG = 2;

    /** 隐藏延迟 **/
    private static final long HIDE_DELAY = 2500L;

    /** 点赞图片高度加 20 的缓存值，只需解码一次 */
    private static int cachedOutHeight = 0;

    /** 点击回调 **/
    ClickCallback clickCallback;

    /** 播放器控制 **/
    PlayerController playerController;

    /** 播放状态 */
    private int state;

    /** 是否显示分享按钮 **/
    private boolean showShare;

    /** gif模式下不循环更新进度 **/
    private boolean gifMode;

    /** 视频长度，主要为了在开始播放时展示长度，毫秒 **/
    int duration;

    long lastProgressTime;

    /** 手势滑动中 **/
    boolean seeking = false;

    /**
     * Set true by showControls and false by hideControls and resetControls, so true means the
     * controller was last shown; togglePlayControls, onEnterFullScreen and handleMsg branch on it.
     */
    private boolean controlsHidden = false;

    /** 播放中位置view **/
    TextView playPositionView;

    /** 播放中弹幕发送框 **/
    private TextView danmakuSend;

    /** 朋友圈分享按钮 **/
    private View weixinMomentShare;

    /** 播放中进度条 **/
    SeekBar seekBar;

    /** 播放暂停恢复按钮 **/
    private ImageView playView;

    /** 底部播放进度 **/
    private GifClipView progressView;

    /** 全屏入口 **/
    private ImageView fullScreenView;

    /** 播放中持续时长view **/
    private TextView durationView;

    /** 进度条布局 **/
    private View timelineLayout;

    /** 播放结束页面 **/
    View videoPlayEndView;

    /** 全屏结束播放页面 **/
    View fullScreenEndView;

    /** 全屏结束页面抽象出来的功能性button **/
    private TextView fullBtnFunc;

    /**
     * fullScreenShare1 to fullScreenShare3 are always switched together by
     * setFullScreenShareViewVisibile.
     */
    private View fullScreenShare1;

    private View fullScreenShare2;

    private View fullScreenShare3;

    /** 全屏弹幕栏 **/
    private LinearLayout fullScreenDanmaku;

    /** 弹出弹幕编辑控件 **/
    TextView danmakuEditFullscreen;

    /** 全屏弹幕栏中的退出全屏按钮 **/
    ImageView exitFullScreen1;

    /** 微信分享按钮 **/
    private View weixinShare;

    /** 弹幕开关 **/
    TextView danmakuCtrl;

    /**
     * Container of the seek bar, timeline and buttons; its visibility moves between VISIBLE,
     * INVISIBLE and GONE with state and hide logic, and onProgressStart shows the thin bottom
     * strip only while it is not VISIBLE.
     */
    private View controllerView;

    /** 黯黑背景展示 **/
    private View shadowView;

    /** 退出全屏按钮 **/
    private View exitFullScreenView;

    /** 全屏结束页面的分享键 **/
    private View qqShare;

    private View qzoneShare;

    private View weiboShare;

    /** 重播按钮 **/
    private View replayView;

    /** 开关弹幕 **/
    ImageView danmakuSwitch;

    /** 全屏结束页面的重播按钮 **/
    private View fullScreenReplay;

    /** 列表播放结束页面 **/
    private View listEndView;

    /** 分享按钮 **/
    private TextView shareView;

    /** 全局handler,异步逻辑处理 **/
    WeakHandler handler = new WeakHandler(this);

    /**
     * initViews sets this false and isReady reports it; it is package-visible, so other classes in
     * the package may change it.
     */
    boolean ready;

    /** 屏幕高度 **/
    private int screenHeight;

    /** 黑光模式进度条 **/
    private GifClipView blacklightProgress;

    /** 黑光模式弹幕布局 **/
    private LinearLayout blacklightDanmakuLayout;

    /** 打开和关闭弹幕 **/
    ImageView blacklightDanmakuSwitch;

    /** 弹幕编辑按钮 **/
    private TextView blacklightDanmakuEdit;

    /**
     * Looked up by R.id.sv_danmaku and cast to w; most danmaku methods below test danmakuEnabled
     * and null before touching it.
     */
    w danmakuView;

    /**
     * Built in initDanmaku; setDanmakuViewMarginBottom writes pixel values into its field n, and
     * getDanmakuContext exposes it.
     */
    DanmakuContext danmakuContext;

    /**
     * Created only when danmakuView was found, so it stays null otherwise and getTimer then
     * returns null.
     */
    DanmakuAdapter danmakuAdapter;

    /**
     * Read from AppData in initViews and overwritten by setDanmakuVisible; it gates the danmaku
     * calls and the danmaku control visibility throughout.
     */
    boolean danmakuEnabled;

    /** 弹幕默认是否显示 **/
    boolean danmakuDisplayDefault;

    /**
     * Read from AppData in initViews; when it and danmakuEnabled are both true, the blacklight bar
     * replaces danmakuCtrl and danmakuSend and hideControls keeps controllerView visible.
     */
    boolean blackLightDanmaku;

    /**
     * Assigned first in initViews because initDanmaku decodes resources and builds the adapter
     * with it.
     */
    Context context;

    int pendingState;

    /** 视频底部接近屏幕底部 **/
    private boolean nearEnd;

    /** 判断视频接近屏幕底部的距离 **/
    private int bottomMargin;

    /**
     * Every constructor ends in initViews, so the layout is inflated and wired once whichever
     * constructor the inflater or code uses.
     */
    public VideoControllerView(Context context) {
        super(context);
        initViews(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    private void initViews(Context context) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { context }, this, changeQuickRedirect, false, 4794)) {
            PatchProxy.accessDispatchVoid(new Object[] { context }, this, changeQuickRedirect, false,
                    4794);
            return;
        }
        this.context = context;
        // Inflating with this as root attaches the children directly to this layout, which is why
        // lookups through view and through this find the same views.
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), this);
        screenHeight = UIUtils.getScreenHeight(context);
        danmakuEnabled = AppData.inst().isEnableDanmaku();
        danmakuDisplayDefault = AppData.inst().isDisplayDanmakuDefault();
        // 50 dp threshold used by showControls for nearEnd; for example with screenHeight 1920 and
        // density 3 it is 150 px, so a video bottom below 1770 px counts as near the screen
        // bottom.
        bottomMargin = (int) UIUtils.dip2Px(context, 50f);
        blackLightDanmaku = AppData.inst().getBlackLightEnableDanmaku();
        controllerView = view.findViewById(R.id.controller_view);
        shadowView = findViewById(R.id.shadow);
        exitFullScreenView = findViewById(R.id.exit_full_screen);
        playView = (ImageView) view.findViewById(R.id.play_view);
        timelineLayout = view.findViewById(R.id.timeline_layout);
        playPositionView = (TextView) view.findViewById(R.id.play_position_view);
        durationView = (TextView) view.findViewById(R.id.duration_view);
        seekBar = (SeekBar) view.findViewById(R.id.play_seekbar);
        progressView = (GifClipView) view.findViewById(R.id.play_progress);
        fullScreenView = (ImageView) view.findViewById(R.id.full_screen);
        videoPlayEndView = view.findViewById(R.id.video_play_end_view);
        listEndView = view.findViewById(R.id.list_end_view);
        fullScreenEndView = view.findViewById(R.id.full_screen_end_view);
        // The share items are looked up inside fullScreenEndView, so the same id R.id.replay
        // yields fullScreenReplay here but replayView from the whole tree below, where
        // findViewById returns the first match.
        weixinShare = fullScreenEndView.findViewById(R.id.weixin_share);
        weixinMomentShare = fullScreenEndView.findViewById(R.id.weixin_moment_share);
        qqShare = fullScreenEndView.findViewById(R.id.qq_share);
        qzoneShare = fullScreenEndView.findViewById(R.id.qzone_share);
        weiboShare = fullScreenEndView.findViewById(R.id.xl_weibo_share);
        fullBtnFunc = (TextView) fullScreenEndView.findViewById(R.id.full_btn_func);
        fullScreenReplay = fullScreenEndView.findViewById(R.id.replay);
        fullScreenShare1 = fullScreenEndView.findViewById(R.id.full_screen_share_1);
        fullScreenShare2 = fullScreenEndView.findViewById(R.id.full_screen_share_2);
        fullScreenShare3 = fullScreenEndView.findViewById(R.id.full_screen_share_3);
        replayView = view.findViewById(R.id.replay);
        shareView = (TextView) view.findViewById(R.id.share);
        // At construction showShare still holds its default false, so the share button starts GONE
        // until resetControls or another caller sets showShare.
        shareView.setVisibility(showShare ? View.VISIBLE : View.GONE);
        playView.setOnClickListener(playClickListener);
        danmakuView = (w) view.findViewById(R.id.sv_danmaku);
        danmakuCtrl = (TextView) view.findViewById(R.id.danmaku_ctrl);
        danmakuCtrl.setOnClickListener(danmakuToggleListener);
        danmakuSend = (TextView) view.findViewById(R.id.danmaku_send);
        danmakuSend.setOnClickListener(danmakuEditListener);
        fullScreenDanmaku = (LinearLayout) view.findViewById(R.id.full_screen_danmaku);
        danmakuSwitch = (ImageView) view.findViewById(R.id.danmaku_switch);
        danmakuEditFullscreen = (TextView) view.findViewById(R.id.danmaku_edit_fullscreen);
        exitFullScreen1 = (ImageView) view.findViewById(R.id.exit_full_screen1);
        danmakuSwitch.setOnClickListener(this.danmakuToggleListener);
        exitFullScreen1.setOnClickListener(fullScreenListener);
        danmakuEditFullscreen.setOnClickListener(this.danmakuEditListener);
        blacklightDanmakuLayout = (LinearLayout) view.findViewById(R.id.ll_blacklight_danmaku);
        blacklightDanmakuSwitch = (ImageView) view.findViewById(R.id.iv_blacklight_danmaku_switch);
        blacklightDanmakuEdit = (TextView) view.findViewById(R.id.tv_blacklight_danmaku_edit);
        blacklightDanmakuSwitch.setOnClickListener(danmakuToggleListener);
        blacklightDanmakuEdit.setOnClickListener(danmakuEditListener);
        // Screens 480 px wide or narrower get a 15 sp edit label so it fits in the blacklight bar.
        if (UIUtils.getScreenWidth(context) <= 480) {
            blacklightDanmakuEdit.setTextSize(15);
        }
        blacklightProgress = (GifClipView) view.findViewById(R.id.gifv_blacklight_play_progress);
        // Must run after danmakuView and context are assigned and before the margin calls below,
        // since setDanmakuViewMarginBottom does nothing while danmakuContext is null.
        initDanmaku();
        if (danmakuEnabled) {
            danmakuView.setVisibility(View.VISIBLE);
            danmakuCtrl.setVisibility(View.VISIBLE);
            danmakuSend.setVisibility(View.VISIBLE);
            // 70 dp is the list-mode margin; setDanmakuVisible with showFullscreenTxt and
            // onEnterFullScreen use 100 dp instead.
            setDanmakuViewMarginBottom((int) UIUtils.dip2Px(context, 70));
            // With blacklight danmaku the bar is expanded to wrap_content and shown, and the
            // inline toggle and send views are hidden again right after being shown above.
            if (blackLightDanmaku) {
                setBlacklightLayoutHeight(true);
                blacklightDanmakuLayout.setVisibility(View.VISIBLE);
                danmakuSend.setVisibility(View.GONE);
                danmakuCtrl.setVisibility(View.GONE);
            } else {
                setBlacklightLayoutHeight(false);
                blacklightDanmakuLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            setBlacklightLayoutHeight(false);
            blacklightDanmakuLayout.setVisibility(View.INVISIBLE);
            danmakuView.setVisibility(View.GONE);
            fullScreenDanmaku.setVisibility(View.GONE);
            danmakuCtrl.setVisibility(View.GONE);
            danmakuSend.setVisibility(View.GONE);
        }
        // When danmaku shows by default, the toggle offers closing it, with the close label and
        // close icons; otherwise it offers opening.
        if (danmakuDisplayDefault) {
            danmakuCtrl.setText(R.string.danmaku_close);
            Drawable drawable =
                    context.getResources().getDrawable(R.drawable.close_danmaku);
            danmakuCtrl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            danmakuSwitch.setImageResource(R.drawable.close_danmaku_fullscreen);
            blacklightDanmakuSwitch.setImageResource(R.drawable.close_danmaku_fullscreen);

        } else {
            danmakuCtrl.setText(R.string.danmaku_open);
            Drawable drawable =
                    context.getResources().getDrawable(R.drawable.display_danmaku);
            danmakuCtrl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            danmakuSwitch.setImageResource(R.drawable.display_danmaku_fullscreen);
            blacklightDanmakuSwitch.setImageResource(R.drawable.display_danmaku_fullscreen);
        }
        fullScreenView.setOnClickListener(fullScreenListener);
        exitFullScreenView.setOnClickListener(fullScreenListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        replayView.setOnClickListener(replayListener);
        shareView.setOnClickListener(shareListener);
        // formatTime(0) yields 00:00.
        playPositionView.setText(formatTime(0));
        Resources res = getResources();
        // Both progress strips get the same pair of colors, s4 then s3.
        progressView.setColors(res.getColor(R.color.s4), res.getColor(R.color.s3));
        blacklightProgress.setColors(res.getColor(R.color.s4), res.getColor(R.color.s3));
        // Runs with showShare still false, sets state to 0 and calls updateControlsForState, which
        // leaves controllerView INVISIBLE unless blacklight danmaku is on.
        resetControls(showShare);
        ready = false;
    }

    /**
     * Turns danmaku on or off at runtime by rewriting danmakuEnabled and the related visibilities;
     * when turning on without blackLightDanmaku the blacklight bar keeps whatever height and
     * visibility it had.
     */
    public void setDanmakuVisible(boolean visible, boolean showFullscreenTxt) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Boolean(visible), new Boolean(showFullscreenTxt) }, this,
                changeQuickRedirect, false, 4795)) {
            PatchProxy.accessDispatchVoid(new Object[] { new Boolean(visible), new Boolean(showFullscreenTxt) }, this,
                    changeQuickRedirect, false, 4795);
            return;
        }

        danmakuEnabled = visible;
        if (visible) {
            danmakuView.setVisibility(View.VISIBLE);
            danmakuCtrl.setVisibility(View.VISIBLE);
            danmakuSend.setVisibility(View.VISIBLE);
            // 100 dp when the full-screen text row is shown, else 70 dp, converted to pixels
            // before storing.
            setDanmakuViewMarginBottom((int) UIUtils.dip2Px(context, showFullscreenTxt ? 100 : 70));
            if (blackLightDanmaku) {
                setBlacklightLayoutHeight(true);
                blacklightDanmakuLayout.setVisibility(View.VISIBLE);
                danmakuSend.setVisibility(View.GONE);
                danmakuCtrl.setVisibility(View.GONE);
            }
        } else {
            danmakuView.setVisibility(View.GONE);
            fullScreenDanmaku.setVisibility(View.GONE);
            danmakuCtrl.setVisibility(View.GONE);
            danmakuSend.setVisibility(View.GONE);
            setBlacklightLayoutHeight(false);
            blacklightDanmakuLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the pixel value into danmakuContext.n; before initDanmaku has created the context the
     * call is a no-op.
     */
    private void setDanmakuViewMarginBottom(int mgrBottom) {
        if (danmakuContext != null) {

            danmakuContext.n = mgrBottom;
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** 添加全局弹幕变量初始化逻辑 **/
    private void initDanmaku() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 4796)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 4796);
            return;
        }
        // The bounds of R.drawable.yidianzan are decoded once per process with inJustDecodeBounds,
        // so no pixels are allocated; for a 60 px tall image the cached value is 80, and the
        // static value is shared by every instance.
        if (cachedOutHeight == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), R.drawable.yidianzan, options);
            cachedOutHeight = options.outHeight + 20;
        }
        // A fresh context per controller; field m receives the cached height before the chained
        // a(...) configuration calls.
        danmakuContext = DanmakuContext.a();
        danmakuContext.m = cachedOutHeight;
        danmakuContext.a(2, new float[] { 3 })
                .a(false)
                .a(new master.flame.danmaku.danmaku.model.android.f(context), null)
                .a((Map) null)
                .a(1.5f)
                .a(50);

        // Without a danmaku view no adapter, click listener or callback is set up, and later
        // danmaku calls fall through their null checks.
        if (danmakuView != null) {
            // When danmaku is not shown by default, g() is called here, the same call hideDanmaku
            // and onPause use.
            if (!danmakuDisplayDefault) {
                danmakuView.g();
            }
            danmakuAdapter = new DanmakuAdapter(danmakuContext, context);
            danmakuView.setOnDanmakuClickListener(new DanmakuItemClickListener(this));
            danmakuView.b(false);
            danmakuView.a(false);
            // Binding happens only when danmakuEnabled, which initViews read from AppData before
            // calling initDanmaku.
            setupDanmakuCallback();
        }
    }

    /**
     * Only checks for a null view, not danmakuEnabled, and passes the flag straight to c(boolean).
     */
    public void setDanmakuPaused(boolean paused) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Boolean(paused) }, this, changeQuickRedirect, false, 4797)) {
            PatchProxy.accessDispatchVoid(new Object[] { new Boolean(paused) }, this, changeQuickRedirect, false, 4797);
            return;
        }
        if (danmakuView != null) {
            danmakuView.c(paused);
        }
    }

    /** 在danmakuContext初始化完成后，为弹幕view设置回调并绑定数据 */
    public void setupDanmakuCallback() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4798)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false, 4798);
            return;
        }
        // Order is prepareDanmaku, then the draw callback, then binding the adapter and context
        // with a(...); when danmaku is disabled nothing is bound, and callers can run this again
        // after enabling it.
        if (danmakuEnabled) {
            prepareDanmaku();
            danmakuView.setCallback(new DanmakuDrawCallback(this));
            danmakuView.a(danmakuAdapter, danmakuContext);
        }
    }

    public void addDanmakus(List<master.flame.danmaku.danmaku.model.d> danmakuList) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { danmakuList }, this, changeQuickRedirect, false, 4799)) {
            PatchProxy.accessDispatchVoid(new Object[] { danmakuList }, this, changeQuickRedirect, false, 4799);
            return;
        }
        // When danmaku is disabled or the view is missing, the list is dropped without error.
        if (danmakuEnabled && danmakuView != null) {
            danmakuView.a(danmakuList);
        }
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    public master.flame.danmaku.danmaku.model.f getTimer() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4800)) {
            return (master.flame.danmaku.danmaku.model.f) PatchProxy.accessDispatch(new Object[] {}, this,
                    changeQuickRedirect, false, 4800);
        }
        // Returns null when danmaku is disabled or no adapter was built, so callers must check the
        // result.
        if (danmakuEnabled && danmakuAdapter != null) {
            return danmakuAdapter.c();
        }
        return null;
    }

    public void updateDanmakuTime(long timeMs) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Long(timeMs) }, this, changeQuickRedirect, false, 4801)) {
            PatchProxy.accessDispatchVoid(new Object[] { new Long(timeMs) }, this, changeQuickRedirect, false,
                    4801);
            return;
        }
        // Ignored while danmaku is disabled or the view is missing.
        if (danmakuEnabled && danmakuView != null) {
            danmakuView.a(timeMs);
        }
    }

    /** 确保弹幕播放被暂停 **/
    public void pauseDanmaku() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4802)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false, 4802);
            return;
        }
        if (danmakuEnabled && danmakuView != null) {
            // c() is called only when a() reports true, the same test isDanmakuPlaying uses, so a
            // repeated call is harmless.
            if (danmakuView.a()) {
                danmakuView.c();
            }
        }
    }

    public void showDanmaku() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4803)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4803);
            return;
        }
        // showDanmaku and hideDanmaku call f() and g(), the same pair onResume and onPause use.
        if (!danmakuEnabled || danmakuView == null) {
            return;
        }
        danmakuView.f();
    }

    public void hideDanmaku() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4804)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4804);
            return;
        }
        if (!danmakuEnabled || danmakuView == null) {
            return;
        }
        danmakuView.g();
    }

    public void stopDanmaku() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4806)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false, 4806);
            return;
        }
        // Like pauseDanmaku, but calls d() and again only when a() is true.
        if (danmakuEnabled && danmakuView != null) {
            if (danmakuView.a()) {
                danmakuView.d();
            }
        }
    }

    public void seekToDanmaku(long msec, boolean show) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Long(msec), new Boolean(show) }, this, changeQuickRedirect,
                false, 4807)) {
            PatchProxy.accessDispatchVoid(new Object[] { new Long(msec), new Boolean(show) }, this,
                    changeQuickRedirect, false, 4807);
            return;
        }
        if (danmakuEnabled && danmakuView != null) {
            Logger.d(TAG, "set DanmakuContext seekToDanmaku :" + msec + "  danmakucontext:" + danmakuContext);
            // The position is passed boxed as a Long together with the show flag.
            danmakuView.a(Long.valueOf(msec), show);
        }
    }

    public void prepareDanmaku() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4808)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false, 4808);
            return;
        }
        if (danmakuEnabled && danmakuView != null) {
            danmakuView.e();
        }
    }

    public boolean isDanmakuShown() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4809)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this,
                    changeQuickRedirect, false, 4809);
        }
        // View.isShown is false when the view or any ancestor is not VISIBLE or the view is
        // detached, so this is also false while the controller itself is hidden.
        if (!danmakuEnabled || danmakuView == null || !danmakuView.isShown()) {
            return false;
        }
        return true;
    }

    public boolean isDanmakuPlaying() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4810)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this,
                    changeQuickRedirect, false, 4810);
        }
        if (!danmakuEnabled || danmakuView == null || !danmakuView.a()) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses may return another layout, but it must contain every id looked up in initViews,
     * or the first access to a missing view throws a NullPointerException.
     */
    protected int getLayoutResId() {
        return R.layout.video_controller_layout;
    }

    /**
     * A null callback is allowed; notifyFullScreenClick and notifyShareClick check for it.
     */
    public void setClickCallback(ClickCallback callbcak) {
        clickCallback = callbcak;
    }

    /** 显示全屏结束页面，功能按钮隐藏且允许分享时才展示分享项，并刷新点击事件 **/
    private void setFullScreenShareViewVisibile(boolean fullScreenLiked) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Boolean(fullScreenLiked) }, this, changeQuickRedirect, false,
                4811)) {
            PatchProxy.accessDispatchVoid(new Object[] { new Boolean(fullScreenLiked) }, this, changeQuickRedirect,
                    false, 4811);
            return;
        }

        // Share rows show only when fullBtnFunc is not VISIBLE and showShare is true; for example
        // after setShareButton with a positive drawable fullBtnFunc is visible, so the three rows
        // are GONE; the click listeners are reattached on every call.
        boolean showShareViews = fullBtnFunc.getVisibility() != View.VISIBLE && showShare;
        fullScreenEndView.setVisibility(View.VISIBLE);
        fullScreenReplay.setOnClickListener(replayListener);
        weixinShare.setOnClickListener(shareItemListener);
        weixinMomentShare.setOnClickListener(shareItemListener);
        qqShare.setOnClickListener(shareItemListener);
        qzoneShare.setOnClickListener(shareItemListener);
        weiboShare.setOnClickListener(shareItemListener);
        fullScreenShare1.setVisibility(showShareViews ? View.VISIBLE : View.GONE);
        fullScreenShare2.setVisibility(showShareViews ? View.VISIBLE : View.GONE);
        fullScreenShare3.setVisibility(showShareViews ? View.VISIBLE : View.GONE);
    }

    public void setBlacklightLayoutHeight(boolean isFullScreen) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Boolean(isFullScreen) }, this, changeQuickRedirect, false,
                4812)) {
            PatchProxy.accessDispatchVoid(new Object[] { new Boolean(isFullScreen) }, this, changeQuickRedirect, false,
                    4812);
            return;
        }

        // LayoutParams here resolves to RelativeLayout.LayoutParams; height 0 collapses the bar
        // even when visible, which is why callers pair false with INVISIBLE.
        LayoutParams layoutParams = (LayoutParams) blacklightDanmakuLayout.getLayoutParams();
        if (isFullScreen) {
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = 0;
        }
        blacklightDanmakuLayout.setLayoutParams(layoutParams);
    }

    /**
     * 当通知进入全屏，开始逻辑加载
     */
    public void onEnterFullScreen() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4813)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false,
                    4813);
            return;
        }
        // In state 3 the list end page is swapped for the full-screen end page with its share
        // rows.
        if (3 == state) {
            controllerView.setVisibility(View.VISIBLE);
            listEndView.setVisibility(View.GONE);
            setFullScreenShareViewVisibile(showShare);
        }
        exitFullScreenView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        fullScreenView.setImageResource(R.drawable.ic_video_exit_full_screen);
        // With danmaku on, the enter/exit toggle is hidden because exitFullScreen1 in the danmaku
        // bar carries the same fullScreenListener.
        if (danmakuEnabled) {
            fullScreenView.setVisibility(View.GONE);
        }
        shareView.setVisibility(View.GONE);
        danmakuCtrl.setVisibility(View.GONE);
        danmakuSend.setVisibility(View.GONE);
        // controlsHidden true means the controls are currently shown, so the full-screen danmaku
        // bar appears at once instead of waiting for showControls.
        if (controlsHidden && danmakuEnabled) {
            fullScreenDanmaku.setVisibility(View.VISIBLE);
            danmakuEditFullscreen.setVisibility(View.VISIBLE);
        }
        setBlacklightLayoutHeight(false);
        blacklightDanmakuLayout.setVisibility(View.INVISIBLE);
        // Full screen uses a 100 dp danmaku margin; onExitFullScreen restores 70 dp.
        setDanmakuViewMarginBottom((int) UIUtils.dip2Px(context, 100));
        exitFullScreen1.setVisibility(View.VISIBLE);
        danmakuSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * 退出全屏时恢复列表布局
     */
    public void onExitFullScreen() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4814)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false, 4814);
            return;
        }
        // Mirrors onEnterFullScreen: in state 3 the full-screen end page is replaced by the list
        // end page.
        if (3 == state) {
            controllerView.setVisibility(View.GONE);
            listEndView.setVisibility(View.VISIBLE);
            fullScreenEndView.setVisibility(View.GONE);
        }
        exitFullScreenView.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        fullScreenView.setImageResource(R.drawable.ic_video_enter_full_screen);
        if (danmakuEnabled) {
            fullScreenView.setVisibility(View.VISIBLE);
        }
        // The share button comes back only when showShare allows it.
        shareView.setVisibility(showShare ? View.VISIBLE : View.GONE);
        if (danmakuEnabled) {
            danmakuCtrl.setVisibility(View.VISIBLE);
            danmakuSend.setVisibility(View.VISIBLE);
            // In blacklight mode the inline toggle and send views are hidden again and the
            // blacklight bar is expanded and shown.
            if (blackLightDanmaku) {
                danmakuSend.setVisibility(View.GONE);
                danmakuCtrl.setVisibility(View.GONE);
                setBlacklightLayoutHeight(true);
                blacklightDanmakuLayout.setVisibility(View.VISIBLE);

            } else {
                setBlacklightLayoutHeight(false);
                blacklightDanmakuLayout.setVisibility(View.INVISIBLE);
            }
        }
        // The full-screen danmaku bar is always hidden in list mode, whatever the danmaku flags.
        fullScreenDanmaku.setVisibility(View.GONE);
        setDanmakuViewMarginBottom((int) UIUtils.dip2Px(context, 70));
    }

    /** 暂停时隐藏播放控制与弹幕 **/
    public void onPause() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4815)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false,
                    4815);
            return;
        }
        shareView.setVisibility(View.GONE);
        // In state 1 the timeline and inline danmaku controls give way to the thin bottom progress
        // strip.
        if (1 == state) {
            timelineLayout.setVisibility(View.GONE);
            danmakuCtrl.setVisibility(View.GONE);
            danmakuSend.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
        setBlacklightLayoutHeight(false);
        blacklightDanmakuLayout.setVisibility(View.INVISIBLE);
        // g() is called only when the danmaku view is actually shown.
        if (isDanmakuShown()) {
            danmakuView.g();
        }
        // Reads AppData afresh instead of the cached flags, and posts DanmakuStateEvent(true) only
        // when danmaku and blacklight danmaku are both enabled there.
        if (AppData.inst().isEnableDanmaku() && AppData.inst().getBlackLightEnableDanmaku()) {
            DanmakuStateEvent showOrHideDanmakuEvent = new DanmakuStateEvent(true);
            EventBus.getDefault().post(showOrHideDanmakuEvent);
        }
        blacklightProgress.setVisibility(View.GONE);
    }

    /** 开始播放时使能 **/
    public void onResume() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4816)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false,
                    4816);
            return;
        }
        // State 3 only restores the share button; state 1 restores the timeline and, with danmaku
        // on, either the inline controls or the blacklight bar, which also hides the bottom strip.
        if (3 == state) {
            shareView.setVisibility(showShare ? View.VISIBLE : View.GONE);
        } else if (1 == state) {
            timelineLayout.setVisibility(View.VISIBLE);
            if (danmakuEnabled) {
                danmakuCtrl.setVisibility(View.VISIBLE);
                danmakuSend.setVisibility(View.VISIBLE);
                if (blackLightDanmaku) {
                    setBlacklightLayoutHeight(true);
                    blacklightDanmakuLayout.setVisibility(View.VISIBLE);
                    danmakuSend.setVisibility(View.GONE);
                    danmakuCtrl.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                }
            }
        }
        // Danmaku that should show by default is shown again with f() after onPause hid it.
        if (!this.isDanmakuShown() && danmakuDisplayDefault) {
            danmakuView.f();
        }
        // Posts DanmakuStateEvent(false) under the same AppData condition as onPause, which posts
        // true.
        if (AppData.inst().isEnableDanmaku() && AppData.inst().getBlackLightEnableDanmaku()) {
            DanmakuStateEvent showOrHideDanmakuEvent = new DanmakuStateEvent(false);
            EventBus.getDefault().post(showOrHideDanmakuEvent);
        }
        blacklightProgress.setVisibility(View.GONE);
    }

    /**
     * Package-private entry points for the listener classes; nothing is sent when no callback is
     * set.
     */
    final void notifyFullScreenClick() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4817)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false, 4817);
            return;
        }
        if (clickCallback != null) {
            clickCallback.onFullScreenClick();
        }
    }

    final void notifyShareClick() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4818)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false, 4818);
            return;
        }
        if (clickCallback != null) {
            clickCallback.onShareClick();
        }
    }

    public void setPlayerController(PlayerController controller) {
        playerController = controller;
    }

    public void setDuration(int duration) {
        // Takes seconds and stores milliseconds, for example 15 becomes 15000, which resetControls
        // shows as 00:15; inputs above 2147483 overflow the int.
        this.duration = duration * 1000;
    }

    /**
     * Only stores the value; the views follow it at the next updateControlsForState call, from
     * showControls or resetControls.
     */
    public void setState(int state) {
        this.state = state;
    }

    /*=============================--视频播放点击（同一按钮播放暂停 或 隐藏）--============================================================*/

    /**
     * 做一个逻辑简化，显示且播放中点击了即隐藏，显示且暂停中则无视，隐藏则显示
     */
    public void togglePlayControls() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4819)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4819);
            return;
        }

        // If the controls were last shown, they are hidden only while playing, so a paused video
        // keeps them; otherwise they are shown.
        if (controlsHidden) {
            if (playerController.isPlaying()) {
                hideControls();
            }
        } else {
            showControls();
        }
    }

    /**
     * 播放开始或恢复的消息通知，收到此消息时播放开始展示进度信息
     */
    public void onProgressStart() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4820)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4820);
            return;
        }
        // The thin bottom strip is used only while the full controller is not visible.
        if (controllerView.getVisibility() != VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
        updateProgress();
        // Starts the progress loop; handleMsg keeps rescheduling it while the player is playing.
        handler.sendEmptyMessage(PROGRESS_MSG);
    }

    /**
     * 主动或被动通知显示,点击操作逻辑
     */
    public void showControls() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4821)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4821);
            return;
        }
        // Only the first show after a hide refreshes the seek bar and swaps the end view for the
        // controller, and flips controlsHidden to true.
        if (!controlsHidden) {
            updateProgressFromPlayer();
            controllerView.setVisibility(View.VISIBLE);
            videoPlayEndView.setVisibility(View.GONE);
            controlsHidden = true;
        }
        updateControlsForState();
        progressView.setVisibility(View.GONE);
        final boolean isPlaying = playerController.isPlaying();
        // Any pending HIDE_MSG is dropped so repeated taps restart the 2500 ms timer; it is
        // rescheduled only while playing or in state 2, so paused controls stay up.
        handler.sendEmptyMessage(PROGRESS_MSG);
        handler.removeMessages(HIDE_MSG);
        if (isPlaying || 2 == state) {
            handler.sendEmptyMessageDelayed(HIDE_MSG, HIDE_DELAY);
        }
        // The video bottom comes from PlayerManager's global controller, while the full-screen and
        // auto-play checks use this view's playerController.
        PlayerController controller = PlayerManager.getPlayerController();
        // Outside full screen, a video bottom below screenHeight minus bottomMargin counts as near
        // the bottom; unless auto-playing, a type 8 PlayStateEvent is posted and nearEnd is set so
        // hideControls later posts type 0.
        if (controller.getVideoBottom() > screenHeight - bottomMargin && !playerController.isFullScreen()) {
            if (!playerController.isAutoPlay()) {
                PlayStateEvent playStateEvent = new PlayStateEvent();
                playStateEvent.type = 8;
                EventBus.getDefault().post(playStateEvent);
                nearEnd = true;
            }
        } else {
            nearEnd = false;
        }

        if (controller.isFullScreen() && danmakuEnabled) {
            fullScreenDanmaku.setVisibility(View.VISIBLE);
        }
        // In blacklight mode the full-screen shadow and exit button come back with the controls,
        // since hideControls removes them.
        if (danmakuEnabled && blackLightDanmaku) {
            if (playerController.isFullScreen()) {
                shadowView.setVisibility(View.VISIBLE);
                exitFullScreenView.setVisibility(View.VISIBLE);
            }
        }
        if (controller.isFullScreen() && danmakuEnabled) {
            fullScreenDanmaku.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 主动或被动隐藏，单纯对界面的处理,点击逻辑
     */
    public void hideControls() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4822)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4822);
            return;
        }
        // Resets the flag that showControls set, so the next togglePlayControls shows the controls
        // again.
        controlsHidden = false;
        // In blacklight mode controllerView stays VISIBLE but the play button and timeline go
        // away, leaving room for the blacklight bar or the bottom strip.
        if (danmakuEnabled && blackLightDanmaku) {
            playView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            controllerView.setVisibility(View.VISIBLE);
            timelineLayout.setVisibility(View.GONE);
            if (playerController.isFullScreen()) {
                shadowView.setVisibility(View.GONE);
                exitFullScreenView.setVisibility(View.GONE);
            }
            // Without auto-play the blacklight progress strip replaces the bottom strip; with
            // auto-play the blacklight bar is removed and the bottom strip shows instead.
            if (!playerController.isAutoPlay()) {
                blacklightProgress.setVisibility(VISIBLE);
                progressView.setVisibility(GONE);

            } else {
                blacklightDanmakuLayout.setVisibility(View.GONE);
                progressView.setVisibility(VISIBLE);
            }
            if (!playerController.isFullScreen()) {
                if (!playerController.isAutoPlay()) {
                    setBlacklightLayoutHeight(true);
                    blacklightDanmakuLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            playView.setVisibility(View.VISIBLE);
            controllerView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(VISIBLE);
            blacklightProgress.setVisibility((View.GONE));
        }
        // The type 0 event pairs with the type 8 event from showControls and is skipped outside
        // list mode or when AppData enables blacklight danmaku.
        if (nearEnd && !playerController.isFullScreen()) {
            if (!(AppData.inst().isEnableDanmaku() && AppData.inst().getBlackLightEnableDanmaku())) {
                PlayStateEvent playStateEvent = new PlayStateEvent();
                playStateEvent.type = 0;
                EventBus.getDefault().post(playStateEvent);
            }
        }
        fullScreenDanmaku.setVisibility(View.GONE);
    }

    public void resetControls(boolean showShare) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Boolean(showShare) }, this, changeQuickRedirect, false,
                4823)) {
            PatchProxy.accessDispatchVoid(new Object[] { new Boolean(showShare) }, this, changeQuickRedirect, false,
                    4823);
            return;
        }
        // Clears seeking so the progress refresh in updateProgressFromPlayer is not blocked after
        // reuse.
        seeking = false;
        controlsHidden = false;
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        seekBar.setEnabled(true);
        progressView.setProgress(0);
        blacklightProgress.setProgress(0);
        String text = formatTime(0);
        // formatTime always returns text here, so this fallback to "" only matters if formatTime's
        // result changes.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        playPositionView.setText(text);
        // duration holds milliseconds from setDuration, so this shows the length before playback
        // reports its own.
        durationView.setText(formatTime(duration));
        this.showShare = showShare;
        shareView.setVisibility(this.showShare ? View.VISIBLE : View.GONE);
        // Resetting to state 0 makes updateControlsForState hide the end view and, outside
        // blacklight mode, the controller.
        state = 0;
        updateControlsForState();
    }

    public void setGifMode(boolean gifMode) {
        this.gifMode = gifMode;
    }

    public void setShareButton(int drawableRes, String text) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Integer(drawableRes), text }, this, changeQuickRedirect,
                false, 4824)) {
            PatchProxy.accessDispatchVoid(new Object[] { new Integer(drawableRes), text }, this, changeQuickRedirect,
                    false, 4824);
            return;
        }
        // An empty text falls back to R.string.video_share and a drawableRes of 0 or less falls
        // back to ic_video_share.
        String shareText = TextUtils.isEmpty(text) ? getResources().getString(R.string.video_share) : text;
        int iconRes = drawableRes <= 0 ? R.drawable.ic_video_share : drawableRes;
        shareView.setText(shareText);
        Drawable drawable = getResources().getDrawable(iconRes);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first or the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        shareView.setCompoundDrawables(null, drawable, null, null);
        shareView.setCompoundDrawablePadding((int) UIUtils.dip2Px(getContext(), 10));
        if (!TextUtils.isEmpty(text)) {
            fullBtnFunc.setText(text);
        }
        // A positive drawableRes shows fullBtnFunc, which in turn hides the full-screen share rows
        // in setFullScreenShareViewVisibile.
        if (drawableRes > 0) {
            fullBtnFunc.setCompoundDrawables(null, drawable, null, null);
            fullBtnFunc.setCompoundDrawablePadding((int) UIUtils.dip2Px(getContext(), 10));
            fullBtnFunc.setVisibility(VISIBLE);
        } else {
            fullBtnFunc.setVisibility(GONE);
        }
    }

    public void setFuncClickListener(View.OnClickListener funcListener) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { funcListener }, this, changeQuickRedirect, false, 4825)) {
            PatchProxy.accessDispatchVoid(new Object[] { funcListener }, this, changeQuickRedirect, false, 4825);
            return;
        }
        fullBtnFunc.setOnClickListener(funcListener);
        // A null listener leaves fullBtnFunc without a click listener and gives shareView back the
        // default shareListener.
        shareView.setOnClickListener(funcListener == null ? shareListener : funcListener);
    }

    final void onPlayPauseClick() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4826)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4826);
            return;
        }
        // Toggles playback, then showControls updates the icon and restarts the auto-hide timer.
        if (playerController.isPlaying()) {
            playerController.pause();
        } else {
            playerController.play();
        }
        showControls();
    }

    private void updatePlayIcon(final boolean isPlaying) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Boolean(isPlaying) }, this, changeQuickRedirect, false,
                4827)) {
            PatchProxy.accessDispatchVoid(new Object[] { new Boolean(isPlaying) }, this, changeQuickRedirect, false,
                    4827);
            return;
        }

        // While playing the button shows the pause icon, otherwise the resume icon.
        final int drawableId = isPlaying ? R.drawable.ic_play_pause : R.drawable.ic_play_resume;

        Logger.d(TAG, "updatePlayViewState isPlaying:" + isPlaying);
        playView.setImageResource(drawableId);
        playView.setVisibility(View.VISIBLE);
        blacklightProgress.setVisibility(View.GONE);
    }

    /**
     * 更新播放页面点之类控制
     */
    private void updateControlsForState() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4828)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false,
                    4828);
            return;
        }
        // State 0 hides the end view and, unless blacklight danmaku is on, the controller, while
        // keeping seeking allowed.
        if (state == 0) {
            videoPlayEndView.setVisibility(View.GONE);
            if (!danmakuEnabled || !blackLightDanmaku) {
                controllerView.setVisibility(View.INVISIBLE);
            }
            seekBar.setEnabled(true);
        } else if (1 == state) {
            controllerView.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
            boolean autoPlay = playerController.isAutoPlay();
            timelineLayout.setVisibility(autoPlay ? View.GONE : View.VISIBLE);
            // Inline danmaku controls are GONE in full screen or auto-play and VISIBLE otherwise,
            // for example list mode without auto-play shows them.
            int danmakuCtrlVisibility =
                    (playerController.isFullScreen()
                            || autoPlay) ? View.GONE : View.VISIBLE;
            if (danmakuEnabled) {
                danmakuCtrl.setVisibility(danmakuCtrlVisibility);
                danmakuSend.setVisibility(danmakuCtrlVisibility);
                if (blackLightDanmaku) {
                    danmakuSend.setVisibility(View.GONE);
                    danmakuCtrl.setVisibility(View.GONE);
                    if (autoPlay) {
                        blacklightDanmakuLayout.setVisibility(View.GONE);
                    } else {
                        blacklightDanmakuLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    setBlacklightLayoutHeight(false);
                    blacklightDanmakuLayout.setVisibility(View.INVISIBLE);
                }
            }
            videoPlayEndView.setVisibility(View.GONE);
            updatePlayIcon(playerController.isPlaying());
        } else if (3 == state) {
            videoPlayEndView.setVisibility(View.VISIBLE);
            boolean fullscreen = playerController.isFullScreen();
            boolean autoPlay = playerController.isAutoPlay();
            if (fullscreen) {
                showFullScreenEndView();
                setFullScreenShareViewVisibile(showShare);
                seekBar.setEnabled(false);
            } else {
                showShowListEndView();
                if (!autoPlay) {
                    shareView.setVisibility(showShare ? View.VISIBLE : View.GONE);
                } else {
                    shareView.setVisibility(View.GONE);
                }

            }
            playView.setVisibility(View.GONE);
        } else if (2 == state) {
            playView.setVisibility(View.GONE);

        }
    }

    private void showFullScreenEndView() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4829)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false,
                    4829);
            return;
        }
        // In the full-screen end view the controller stays visible but list and danmaku-bar items
        // are hidden.
        controllerView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.GONE);
        listEndView.setVisibility(View.GONE);
        danmakuEditFullscreen.setVisibility(View.GONE);
        exitFullScreen1.setVisibility(View.GONE);
        danmakuSwitch.setVisibility(View.GONE);
    }

    private void showShowListEndView() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4830)) {
            PatchProxy.accessDispatchVoid(new Object[] {}, this, changeQuickRedirect, false,
                    4830);
            return;
        }
        // The list end page replaces both the full-screen end page and the controller.
        listEndView.setVisibility(View.VISIBLE);
        fullScreenEndView.setVisibility(View.GONE);
        controllerView.setVisibility(View.GONE);

    }

    /** 手动更新进度显示，当确实要更新时候 **/
    private int updateProgress() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4831)) {
            return (Integer) PatchProxy.accessDispatch(new Object[] {}, this,
                    changeQuickRedirect, false, 4831);
        }
        // Returns the position even when duration is 0 or less, in which case the strips are not
        // touched.
        int position = 0;
        if (playerController != null) {
            position = playerController.getCurrentPosition();
            int duration = playerController.getDuration();
            if (duration > 0) {
                // Integer percent scaled by 100 for the strips; for example position 30000 and
                // duration 120000 give 25 and setProgress(2500); position * 100 fits an int only
                // below 21474836 ms.
                int progress = position * 100 / duration;
                progressView.setProgress(progress * 100);
                blacklightProgress.setProgress(progress * 100);
            }
        }
        return position;
    }

    /** 恒定更新播放控制界面的进度与获取的进度，仅当显示控制界面时需要 **/
    private int updateProgressFromPlayer() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 4832)) {
            return (Integer) PatchProxy.accessDispatch(new Object[] {}, this,
                    changeQuickRedirect, false, 4832);
        }

        int position = 0;
        // Skipped while the user drags the seek bar so the drag is not overwritten, and 0 is
        // returned then.
        if (playerController != null && !seeking) {
            position = playerController.getCurrentPosition();
            int duration = playerController.getDuration();
            int bufPercent = playerController.getBufferPercent();
            if (duration > 0) {
                // For example position 45000 and duration 90000 give 50, with labels 00:45 and
                // 01:30.
                final int progress = position * 100 / duration;
                seekBar.setProgress(progress);
                playPositionView.setText(formatTime(position));
                durationView.setText(formatTime(duration));
            }
            // A buffer percent of 0 leaves the secondary progress as it was.
            if (bufPercent > 0) {
                seekBar.setSecondaryProgress(bufPercent);
            }
        }
        return position;
    }

    @Override
    public void handleMsg(Message msg) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { msg }, this, changeQuickRedirect, false, 4833)) {
            PatchProxy.accessDispatchVoid(new Object[] { msg }, this, changeQuickRedirect, false, 4833);
            return;
        }
        int what = msg.what;
        if (PROGRESS_MSG == what) {

            // The seek bar and labels are refreshed while the controls are up, in blacklight mode,
            // or when the global controller is not in list play; during a seek the loop stops
            // without rescheduling.
            if (controlsHidden || danmakuEnabled && blackLightDanmaku || !PlayerManager.getPlayerController().isListPlay()) {
                updateProgressFromPlayer();
                if (seeking) {
                    return;
                }
            }
            // In gif mode the loop ends after one refresh, as the gifMode field notes.
            if (gifMode) {
                return;
            }
            // The next tick is aligned to the next 100 ms boundary: at 12345 ms the delay is 100 -
            // 45 = 55 ms; when not playing the loop ends until onProgressStart or showControls
            // sends PROGRESS_MSG again.
            if (playerController.isPlaying()) {
                final int ms = updateProgress();
                Message pmsg = handler.obtainMessage(PROGRESS_MSG);
                handler.sendMessageDelayed(pmsg, 100 - (ms % 100));
            }
        } else if (HIDE_MSG == what) {
            // Fired 2500 ms after showControls unless a later showControls removed it.
            hideControls();
        }
    }

    /*=============================--listener--============================================================*/

    private View.OnClickListener replayListener = new ReplayClickListener(this);

    /**
     * These listener fields are instance initializers, which run before the constructor body, so
     * they are already set when initViews attaches them.
     */
    private View.OnClickListener shareListener = new ShareClickListener(this);

    private View.OnClickListener shareItemListener = new ShareItemClickListener(this);

    private View.OnClickListener danmakuToggleListener = new DanmakuToggleClickListener(this);

    private View.OnClickListener danmakuEditListener = new DanmakuEditClickListener(this);

    Runnable controllerRunnable = new ControllerRunnable(this);

    private View.OnClickListener playClickListener = new PlayClickListener(this);

    private View.OnClickListener fullScreenListener = new FullScreenClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener(this);

    private static String formatTime(int timeMs) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[] { new Integer(timeMs) }, null, changeQuickRedirect, true, 4834)) {
            return (String) PatchProxy.accessDispatch(new Object[] { new Integer(timeMs) },
                    null, changeQuickRedirect, true, 4834);
        }
        // Splits milliseconds into hours, minutes and seconds; for example 3725000 gives 3725 s,
        // so 5 s, 2 min, 1 h and 01:02:05.
        int seconds = timeMs / 1000;
        int secods = seconds % 60;
        int minutes = (seconds /= 60) % 60;
        int hours = (seconds /= 60);

        if (hours == 0) {

            // Under one hour only minutes and seconds show, for example 65000 gives 01:05; the
            // fixed locale keeps the output independent of the device default.
            return String.format(Locale.CHINA, "%02d:%02d", minutes, secods);

        } else {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes,
                    secods);
        }
    }

    /**
     * Unlike resetControls, this only stores the flag; shareView follows it at the next
     * onExitFullScreen, onResume or updateControlsForState.
     */
    public void setShowShare(final boolean showShare) {
        this.showShare = showShare;
    }
}
