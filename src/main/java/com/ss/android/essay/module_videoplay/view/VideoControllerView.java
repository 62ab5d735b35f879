/*
 * Drives the overlay controls of a video player: a play/pause button, a seek bar with position and
 * duration text, a thin progress strip shown while the controls are hidden, a mute button with a
 * notice shown at most once, full-screen and float-mode layouts, and end-of-play screens with
 * replay, share and diversion items. The owner injects an IVideoPlayControlService, which the
 * play/pause, seeking, muting and layout choices query, plus click, diversion, helper and event
 * listeners that receive the user's actions. State arrives through setState() or reset() and is
 * drawn by updateViewState(), which branches on STATE_INIT, STATE_PLAY, STATE_PLAY_COMPLETE and
 * STATE_BUFFING. A WeakHandler chain of MSG_PROGRESS messages refreshes progress about every 100
 * ms while playing, and MSG_HIDE hides the controls 2500 ms after show(). Many paths call the
 * controller without a null check, so setPlayerController() must run before show(), playPause() or
 * any state other than STATE_INIT is drawn.
 */
package com.ss.android.essay.module_videoplay.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.ss.android.essay.baseview.feed.widget.DiversionLayout;
import com.ss.android.essay.mi_videoplay.callback.IProgressUpdateListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerClickCallback;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerDiversionCallback;
import com.ss.android.essay.mi_videoplay.callback.IVideoHelperListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;
import com.ss.android.essay.mi_videoplay.callback.IVideoViewEventListener;
import com.ss.android.essay.mi_videoplay.model.DiversionData;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_videoplay.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class VideoControllerView extends RelativeLayout implements WeakHandler.HandlerCallback {

    private static final String TAG = "MediaPlay_VideoControllerView";
    /*视频控制条隐藏时间*/
    private static final long DEFAULT_HIDE_TIMEOUT = 2500;
    /**
     * Message codes for mHandler, which delivers them to handleMsg(): MSG_PROGRESS runs the
     * refresh chain, MSG_HIDE hides the controls and MSG_DISMISS_NOTICE hides the mute notice.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_HIDE = 2;
    private static final int MSG_UPDATE_DURATION = 3;
    private static final int MSG_DISMISS_NOTICE = 4;
    private static final long DEFAULT_REPLAY_INTERVAL = 500;

    /**
     * Channel codes passed to IVideoControllerClickCallback.onShareChannelClicked();
     * mShareClickListener derives them from the id of the tapped view.
     */
    public static final int WEIXIN_FRIEND_ACTION = 0;
    public static final int WEIXIN_FRIEND_CIRCLE_ACTION = 1;
    public static final int QQ_FRIEND_ACTION = 2;
    public static final int WEIBO_ACTION = 3;
    public static final int QZONE_ACTION = 4;
    /**
     * Arguments for updateMuteBtnState(). Each one sets the mute icon and whether it is clickable,
     * and SOUND_OFF also mutes the player.
     */
    public static final int SOUND_ON = 1;
    public static final int SOUND_OFF = 2;
    public static final int SOUND_OFF_UNCLICKABLE = 3;
    /**
     * Values of mState. They are set from outside through setState(), reset() puts the view back
     * to STATE_INIT, and updateViewState() draws a layout for each.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_BUFFING = 2;
    public static final int STATE_PLAY_COMPLETE = 3;

    /**
     * The PatchProxy.isSupport guard at the top of each method in this class reads this redirect
     * handle. When a guard reports support, accessDispatch runs in place of the body below and the
     * method returns at once. The anonymous and inner classes keep their own handles of the same
     * name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static int TOP_START_POS = 0;
    private boolean mShouldReplace;
    private View mControllerView;
    private View mExitFullScreenView;
    private SeekBar mPlaySeekbar;
    private GifClipView mPlayProgress;
    private ImageView mPlayView;
    private LinearLayout mQuickShareIcon;
    ImageView mMuteBtn;
    private ImageView mMuteNotice;
    private View mTimeLineView;
    private TextView mPlayPositionView;
    private TextView mDurationView;
    private TextView mReplayFolatMode;
    private LinearLayout mReplayView;
    private Button mDownloadBtn;
    private View mPlayEndView;
    View mListEndView;
    private View mFullScreenEndView;
    TextView mFullScreenBtnFunc;
    private View mFullScreenReplayView;
    private View mListReplayView;
    private View mWeixinSessionView;
    private ImageView mWeixinSessionViewQuickShare;
    private View mWeixinMomentView;
    private ImageView mWeixinMomentViewQuickShare;
    private View mQQView;
    private View mQzoneView;
    private View mXlWeiboView;
    private View mFullScreenShareView1, mFullScreenShareView2;
    private View mTopShadowView;
    /**
     * Starts true, so the first tap on the mute button flips it to false and turns sound on. The
     * delayed runnable in setIsAdSinglePage() can also clear it.
     */
    boolean mIsMute = true;
    private View mQQViewQuickShareLayout;
    private View mQzoneViewQuickShareLayout;
    private View mWeixinMomentViewQuickShareLayout;
    private View mWeixinSessionViewQuickShareLayout;
    /**
     * Set through setIsAutoPlay(). setMuteBtnVisibility() requires it before the mute button can
     * appear, and mReplayListener reads it to decide whether a replay turns sound on.
     */
    boolean mIsAutoPlay;
    /**
     * One listener serves the list replay view, the float-mode replay text and the full-screen
     * replay view, which setFullScreenShareViewVisibile() attaches.
     */
    private View.OnClickListener mReplayListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5386, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5386, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // Clears the end overlay and re-enables the seek bar before the owner is notified
            // through onReplayClicked(). mState is not changed here.
            listReplay();
            boolean isMute = mIsAutoPlay;
            if (mClickCallback != null) mClickCallback.onReplayClicked();
            // Sound comes back on only when auto-play was set, the function button is visible and
            // the config does not auto-play video. These are the conditions under which
            // setMuteBtnVisibility() shows the mute button.
            if (isMute && mFullScreenBtnFunc.getVisibility() == VISIBLE && !videoPlayConfig.getAutoPlayVideo()) {
                mPlayerController.setIsMute(false);//播放结束后恢复为开声音
            }
            // Reports the diversion items as leaving the screen, matching the onShow() call made
            // when showEssayVideoEnd() displayed them.
            if (mDiversionLayout != null) {
                mDiversionLayout.onHide();
            }
        }
    };
    /**
     * Default handler for the function button. setFuncClickListener(null) falls back to this
     * listener.
     */
    private View.OnClickListener mShareListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5434, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5434, new Class[]{View.class}, Void.TYPE);
                return;
            }
            if (mClickCallback != null) mClickCallback.onShareClicked();
        }
    };
    private View.OnClickListener mMuteListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5388, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5388, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // Without a controller the tap does nothing, so mIsMute and the icon stay in step with
            // the player.
            if (mPlayerController != null) {
                //更新控制ui action
                mIsMute = !mIsMute;
                // The player is updated before the icon. For SOUND_OFF, updateMuteBtnState() calls
                // setIsMute(true) again with the same value.
                mPlayerController.setIsMute(mIsMute);
                updateMuteBtnState(mIsMute ? SOUND_OFF : SOUND_ON);
            }

        }
    };
    /**
     * Attached both to the full-screen end share views and to the list quick-share icons, so each
     * channel has two view ids that map to one constant.
     */
    private View.OnClickListener mShareClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5433, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5433, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // Starts at -1 and keeps that value for any id that no branch matches. The value is
            // passed to the callback in every case.
            int type = -1;
            final int i = v.getId();
            if (R.id.weixin_share == i || R.id.weixin_quick_share == i) {
                type = WEIXIN_FRIEND_ACTION;
            } else if (R.id.weixin_moment_share == i || R.id.weixin_moment_quick_share == i) {
                type = WEIXIN_FRIEND_CIRCLE_ACTION;
            } else if (R.id.qq_share == i || R.id.qq_quick_share == i) {
                type = QQ_FRIEND_ACTION;
            } else if (R.id.qzone_share == i || R.id.qzone_quick_share == i) {
                type = QZONE_ACTION;
            }
            if (mClickCallback != null) mClickCallback.onShareChannelClicked(type);
        }

    };
    private int mDuration;
    private int mState;
    private boolean mDragging = false;
    private boolean mShowing = false;
    private WeakReference<IProgressUpdateListener> mProgressUpdateListener;//用于通知播放进度的更新，以便作其它动画显示操作
    IVideoControllerClickCallback mClickCallback;
    IVideoControllerDiversionCallback mDiversionCallback;
    private WeakHandler mHandler = new WeakHandler(this);
    IVideoPlayControlService mPlayerController;//播放service
    private Context mContext;
    private boolean mShowedNotice = false;
    private ImageView mFullScreenView;
    long mLastClickedTime;
    private int mLastPos;
    private boolean mSendEvent;
    private View.OnClickListener mPlayListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5389, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5389, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // A tap within 200 ms of the last accepted tap is dropped. mLastClickedTime only
            // advances on accepted taps, so a rapid stream of taps is accepted at most once every
            // 200 ms.
            long duration = System.currentTimeMillis() - mLastClickedTime;
            if (duration < 200) {
                Logger.d(TAG, "111Clicked TOO QUICK!!");
                return;
            }
            mLastClickedTime = System.currentTimeMillis();
            Logger.d(TAG, "video controllerview  clicked playPause");
            playPause();
            // Read after playPause() has asked the controller to toggle. When the switch takes
            // effect at once, a tap that resumed reports onPlayClicked and a tap that paused
            // reports onPauseClicked.
            boolean isPlaying = mPlayerController.isPlaying();//是否是playing状态
            if (mClickCallback != null) {
                if (isPlaying) {
                    mClickCallback.onPlayClicked();
                } else {
                    mClickCallback.onPauseClicked();
                }
            }
        }
    };

    private View.OnClickListener mFullScreenListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        // Time of the last accepted exit tap, kept per listener instance. Both buttons share this
        // listener, but only the exit branch reads or writes the value.
        private long lastTime;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5435, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5435, new Class[]{View.class}, Void.TYPE);
                return;
            }
            final int id = v.getId();
            // The branch is chosen from the controller's current mode. This view changes no layout
            // here: handleEnterFullScreen() and handleExitFullScreen() only forward to the click
            // callback.
            if (R.id.full_screen == id) {//toggle full screen
                boolean isFull_screen = mPlayerController.isFullScreen();
                if (isFull_screen) {
                    handleExitFullScreen();
                } else {
                    handleEnterFullScreen();

                }
            } else
                if (R.id.exit_full_screen == id) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime >= 300) {//300ms点击防抖动
                        handleExitFullScreen();
                        lastTime = currentTime;
                    }
                }
        }
    };
    /**
     * enterFloatMode() posts this 210 ms after changing the layout and removes any pending copy
     * first. When it runs, it tells the helper listener that float mode is on.
     */
    Runnable enterFloatMode = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5442, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5442, new Class[0], Void.TYPE);
                return;
            }
            if (videoHelperListener != null) {
                videoHelperListener.postFloatModelEvent(true);
            }
        }
    };
    /**
     * Supplied by setVideoPlayConfig() and may be null. While it is null, the layouts gated by
     * getEnableQQEntrance() stay hidden and setMuteBtnVisibility() keeps the mute button hidden.
     */
    IVideoPlayConfig videoPlayConfig;
    /**
     * When set, handleMsg() neither refreshes the thin progress strip nor schedules the next
     * MSG_PROGRESS, so only the seek bar refresh of the current tick runs.
     */
    private boolean gifMode;
    private boolean mShowShare; // 根据之前设置的在每次重置的时候更新应该隐藏还是展示内容
    /**
     * A single instance receives every seek bar callback and holds the position of a drag in
     * progress.
     */
    private OnSeekBarChangeListener mSeekChangeListener = new OnSeekBarChangeListener();
    private ImageView mQQViewQuickShare;
    private ImageView mQzoneViewQuickShare;
    private IVideoViewEventListener videoViewEventListener;
    IVideoHelperListener videoHelperListener;
    private int fullScreenBtnVisibility = View.VISIBLE;
    private boolean mNeedSaveSettings;
    /**
     * 50 dp converted to pixels. show() compares the bottom of the video with mScreenHeight minus
     * this value.
     */
    private int commentHeight;
    private int mScreenHeight;
    /**
     * Found inside mListEndView, so it can only be on screen while the list end view is.
     */
    DiversionLayout mDiversionLayout;
    /**
     * Tag stored by setDiversionData() and passed back in each diversion callback.
     */
    int mDiversionFromTag;
    private boolean mDiversionIsFullVideo;
    /**
     * Forwards item clicks and displays from DiversionLayout to mDiversionCallback, adding the
     * stored tag.
     */
    private DiversionLayout.OnItemListener mOnDiversionLayoutCallBack = new DiversionLayout.OnItemListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(DiversionData data, DiversionData.DiversionConfig config) {
            if (PatchProxy.isSupport(new Object[]{data, config}, this, changeQuickRedirect, false, 5384, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{data, config}, this, changeQuickRedirect, false, 5384, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, Void.TYPE);
                return;
            }
            if (mDiversionCallback != null) {
                mDiversionCallback.onDiversionClicked(data, config, mDiversionFromTag);
            }
        }

        @Override
        public void onItemDisplay(DiversionData data, DiversionData.DiversionConfig config) {
            if (PatchProxy.isSupport(new Object[]{data, config}, this, changeQuickRedirect, false, 5385, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{data, config}, this, changeQuickRedirect, false, 5385, new Class[]{DiversionData.class, DiversionData.DiversionConfig.class}, Void.TYPE);
                return;
            }
            // A display is reported only when getLocalVisibleRect() finds part of mListEndView
            // visible, so items laid out while the end view is hidden or scrolled away are not
            // reported.
            if (mDiversionCallback != null && mListEndView != null) {
                Rect rect = new Rect();
                if (mListEndView.getLocalVisibleRect(rect)) {
                    mDiversionCallback.onDiversionDispaly(data, config, mDiversionFromTag);
                }

            }
        }
    };

    /**
     * Each constructor inflates and wires the layout through initView(). Listeners, the config and
     * the controller are set afterwards through their setters.
     */
    public VideoControllerView(Context context) {
        super(context);
        initView(context);

    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Besides storing the config, toggles the two quick-share layouts gated by
     * getEnableQQEntrance(). A null config hides both.
     */
    public void setVideoPlayConfig(IVideoPlayConfig data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 5390, new Class[]{IVideoPlayConfig.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 5390, new Class[]{IVideoPlayConfig.class}, Void.TYPE);
            return;
        }
        videoPlayConfig = data;
        if (data != null && data.getEnableQQEntrance()) {//支持
            mQQViewQuickShareLayout.setVisibility(View.VISIBLE);
            mQzoneViewQuickShareLayout.setVisibility(View.VISIBLE);
        } else {
            mQQViewQuickShareLayout.setVisibility(View.GONE);
            mQzoneViewQuickShareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a hook so the event listener can call listReplay() from outside. A null listener
     * is stored as is and skips registration, and showPlayEndView() then forwards nothing.
     */
    public void setVideoViewEventListener(IVideoViewEventListener listener) {
        videoViewEventListener = listener;
        if (listener != null) {
            listener.setListener(new IVideoViewEventListener.ListReplayListener() {
                @Override
                public void onListReplay() {
                    listReplay();
                }
            });
        }
    }

    public void setVideoHelperListener(IVideoHelperListener videoHelperListener) {
        this.videoHelperListener = videoHelperListener;
    }

    /**
     * When true, showPlayEndView() also forwards showEnd() or hideEnd() to the event listener.
     */
    public void setShouldReplace(boolean shouldReplace) {
        mShouldReplace = shouldReplace;
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 5391, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 5391, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        mContext = context;
        // Inflates the layout with this view as its parent, so the ids below resolve within the
        // inflated tree.
        View v = LayoutInflater.from(context).inflate(getLayoutResId(), this);
        // The screen height and the 50 dp comment height are read once here. show() uses both for
        // the comment-button check.
        mScreenHeight = UIUtils.getScreenHeight(mContext);
        commentHeight = (int) UIUtils.dip2Px(mContext, 50f);
        mControllerView = v.findViewById(R.id.controller_view);
        mMuteBtn = (ImageView) v.findViewById(R.id.mute_btn);
        mMuteNotice = (ImageView) v.findViewById(R.id.mute_notice);
        mTopShadowView = findViewById(R.id.shadow);
        mExitFullScreenView = findViewById(R.id.exit_full_screen);
        mPlayView = (ImageView) v.findViewById(R.id.play_view);
        mTimeLineView = v.findViewById(R.id.timeline_layout);
        mPlayPositionView = (TextView) v.findViewById(R.id.play_position_view);
        mDurationView = (TextView) v.findViewById(R.id.duration_view);
        mPlaySeekbar = (SeekBar) v.findViewById(R.id.play_seekbar);
        mPlayProgress = (GifClipView) v.findViewById(R.id.play_progress);
        mFullScreenView = (ImageView) v.findViewById(R.id.full_screen);
        mDownloadBtn = (Button) v.findViewById(R.id.download_video_btn);
        mPlayEndView = v.findViewById(R.id.video_play_end_view);
        mListEndView = v.findViewById(R.id.list_end_view);
        mFullScreenEndView = v.findViewById(R.id.full_screen_end_view);
        mWeixinSessionView = mFullScreenEndView.findViewById(R.id.weixin_share);
        mWeixinMomentView = mFullScreenEndView.findViewById(R.id.weixin_moment_share);
        mQQView = mFullScreenEndView.findViewById(R.id.qq_share);
        mQzoneView = mFullScreenEndView.findViewById(R.id.qzone_share);
        mXlWeiboView = mFullScreenEndView.findViewById(R.id.xl_weibo_share);
        mFullScreenBtnFunc = (TextView) mFullScreenEndView.findViewById(R.id.full_btn_func);//全屏播放结束分享按钮
        // Both end views contain a child with id replay, so each one is looked up inside its own
        // parent instead of from this view.
        mFullScreenReplayView = mFullScreenEndView.findViewById(R.id.replay);
        mFullScreenShareView1 = mFullScreenEndView.findViewById(R.id.full_screen_share_1);
        mFullScreenShareView2 = mFullScreenEndView.findViewById(R.id.full_screen_share_2);
        mListReplayView = mListEndView.findViewById(R.id.replay);//list播放结束的重播按钮
        mWeixinSessionViewQuickShare = (ImageView) mListEndView.findViewById(R.id.weixin_quick_share);
        mWeixinMomentViewQuickShare = (ImageView) mListEndView.findViewById(R.id.weixin_moment_quick_share);
        mWeixinSessionViewQuickShareLayout = mListEndView.findViewById(R.id.weixin_quick_share_layout);
        mWeixinMomentViewQuickShareLayout = mListEndView.findViewById(R.id.weixin_moment_quick_share_layout);
        mQQViewQuickShareLayout = mListEndView.findViewById(R.id.qq_quick_share_layout);
        mQzoneViewQuickShareLayout = mListEndView.findViewById(R.id.qzone_quick_share_layout);
        mQQViewQuickShare = (ImageView) mListEndView.findViewById(R.id.qq_quick_share);
        mQzoneViewQuickShare = (ImageView) mListEndView.findViewById(R.id.qzone_quick_share);
        mQuickShareIcon = (LinearLayout) mListEndView.findViewById(R.id.quick_share_icon);
        mReplayFolatMode = (TextView) mListEndView.findViewById(R.id.replay_floatmode);
        mReplayView = (LinearLayout) mListEndView.findViewById(R.id.replay_view);
        mDiversionLayout = (DiversionLayout) mListEndView.findViewById(R.id.layout_diversion);
        // mShowShare is still false during construction, so the quick-share row starts hidden.
        // reset() below applies the same value again.
        mQuickShareIcon.setVisibility(mShowShare ? View.VISIBLE : View.GONE);
        mPlayView.setOnClickListener(mPlayListener);
        mFullScreenView.setOnClickListener(mFullScreenListener);
        mExitFullScreenView.setOnClickListener(mFullScreenListener);
        mPlaySeekbar.setOnSeekBarChangeListener(mSeekChangeListener);
        mListReplayView.setOnClickListener(mReplayListener);
        mReplayFolatMode.setOnClickListener(mReplayListener);
        mMuteBtn.setOnClickListener(mMuteListener);
        mPlayPositionView.setText(formatTime(0));
        // Removes the seek bar's inner padding.
        mPlaySeekbar.setPadding(0, 0, 0, 0);
        Resources res = getResources();
        mPlayProgress.setColor(res.getColor(R.color.s20), res.getColor(R.color.s8));
        // Puts counters, texts and share rows into the STATE_INIT layout. updateViewState() does
        // not use the controller for STATE_INIT, so this runs before any controller has been set.
        reset(mShowShare);
        mNeedSaveSettings = false;
        if (videoViewEventListener != null) {
            videoViewEventListener.setListener(new IVideoViewEventListener.ListReplayListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onListReplay() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5387, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5387, new Class[0], Void.TYPE);
                        return;
                    }
                    listReplay();
                }
            });
        }
        mDownloadBtn.setOnClickListener(new OnClickListener() {//下载按钮
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5431, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5431, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                if (mClickCallback != null) mClickCallback.onDownloadClicked();
            }
        });
    }

    public boolean needSaveSettings() {
        return mNeedSaveSettings;
    }

    /**
     * Layout inflated by initView(). Any layout returned here must contain every id that
     * initView() looks up.
     */
    public int getLayoutResId() {
        return R.layout.video_controller_layout;
    }

    /**
     * Shows or hides the end overlay. When mShouldReplace is set and an event listener exists, the
     * same change is forwarded to the listener.
     */
    private void showPlayEndView(boolean isShow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5392, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5392, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        mPlayEndView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (mShouldReplace && videoViewEventListener != null) {
            if (isShow) {
                videoViewEventListener.showEnd();
            } else {
                videoViewEventListener.hideEnd();
            }
        }
    }

    /**
     * Undoes the end state: hides the end overlay and re-enables the seek bar that
     * onPlayComplete() disabled.
     */
    void listReplay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5393, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5393, new Class[0], Void.TYPE);
            return;
        }
        showPlayEndView(false);
        mPlaySeekbar.setEnabled(true);
    }

    public void setClickCallback(IVideoControllerClickCallback clickCallback) {
        mClickCallback = clickCallback;
    }

    public void setDiversionCallback(IVideoControllerDiversionCallback diversionCallback) {
        mDiversionCallback = diversionCallback;
    }

    /**
     * 设置分享视图是否可见
     */
    private void setFullScreenShareViewVisibile(boolean isFullScreen) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5394, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFullScreen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5394, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        // The visibility of the function button marks the ad layout. While the button is visible,
        // both share rows are hidden whatever mShowShare says.
        boolean hasFuncBtn = mFullScreenBtnFunc.getVisibility() == VISIBLE;//是否有自定义功能按钮
        boolean canDisplayWeixin = !hasFuncBtn && mShowShare;//是否要显示分享
        mFullScreenEndView.setVisibility(VISIBLE);
        // Listeners are attached each time the view is shown, and each call replaces the listener
        // set on the view.
        mFullScreenReplayView.setOnClickListener(mReplayListener);
        mWeixinSessionView.setOnClickListener(mShareClickListener);
        mWeixinMomentView.setOnClickListener(mShareClickListener);
        mQQView.setOnClickListener(mShareClickListener);
        mQzoneView.setOnClickListener(mShareClickListener);
        mXlWeiboView.setOnClickListener(mShareClickListener);
        mFullScreenShareView1.setVisibility(canDisplayWeixin ? View.VISIBLE : View.GONE);
        mFullScreenShareView2.setVisibility(canDisplayWeixin ? View.VISIBLE : View.GONE);

    }


    /**
     * Attaches share listeners only while the list end view is visible. showListEndView() makes it
     * visible just before calling this.
     */
    private void setListEndView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5395, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5395, new Class[0], Void.TYPE);
            return;
        }
        if (mListEndView.getVisibility() == VISIBLE) {
            mWeixinSessionViewQuickShare.setOnClickListener(mShareClickListener);
            mWeixinMomentViewQuickShare.setOnClickListener(mShareClickListener);
            mQQViewQuickShare.setOnClickListener(mShareClickListener);
            mQzoneViewQuickShare.setOnClickListener(mShareClickListener);
        }
    }

    public void enterFullScreen() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5396, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5396, new Class[0], Void.TYPE);
            return;
        }
        // Adjusts only this view's chrome after the mode switch. A completed video is drawn again
        // as the end layout for its kind, then the controller bar is forced visible with the
        // timeline hidden, as in the full-screen branch of onPlayComplete().
        if (STATE_PLAY_COMPLETE == mState) {
            boolean isAdVideo = mFullScreenBtnFunc.getVisibility() == VISIBLE;
            boolean isFloat = mPlayerController.isFloatMode();
            //一段播放结束
            if (isAdVideo) {
                showAdVideoEnd();
            } else {
                showEssayVideoEnd(isFloat);
            }
            mControllerView.setVisibility(View.VISIBLE);
            mTimeLineView.setVisibility(GONE);//全屏，不显示时间
        }
        mExitFullScreenView.setVisibility(View.VISIBLE);
        mTopShadowView.setVisibility(View.VISIBLE);
        mFullScreenView.setImageResource(R.drawable.ic_video_exit_full_screen);
        // In full screen the diversion items are pinned to the bottom with zero margins.
        // exitFullScreen() leaves these layout params unchanged.
        relayoutDiversionLayout(0, 0, 0, 0, Gravity.BOTTOM);
    }

    public void exitFullScreen() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5397, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5397, new Class[0], Void.TYPE);
            return;
        }
        // Matches enterFullScreen(): a completed video is drawn again as its end layout, but here
        // the controller bar ends up hidden.
        if (STATE_PLAY_COMPLETE == mState) {
            boolean isAdVideo = mFullScreenBtnFunc.getVisibility() == VISIBLE;
            boolean isFloat = mPlayerController.isFloatMode();
            //一段播放结束
            if (isAdVideo) {
                showAdVideoEnd();
            } else {
                showEssayVideoEnd(isFloat);//不全屏
            }
            mControllerView.setVisibility(GONE);
        }
        mExitFullScreenView.setVisibility(View.GONE);
        mTopShadowView.setVisibility(View.GONE);
        mFullScreenView.setImageResource(R.drawable.ic_video_enter_full_screen);
        // The event listener is told about the exit only after the buttons and shadow are
        // restored.
        if (videoViewEventListener != null) {
            videoViewEventListener.onExitFullScreen();
        }
    }

    public void enterFloatMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5398, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5398, new Class[0], Void.TYPE);
            return;
        }
        // Switches to the compact layout: sharing and diversion hidden, replay shown, and during
        // STATE_PLAY the timeline gives way to the thin strip.
        mQuickShareIcon.setVisibility(GONE);
        mDiversionLayout.setVisibility(GONE);
        mReplayView.setVisibility(View.VISIBLE);
        mReplayFolatMode.setVisibility(View.VISIBLE);
        if (STATE_PLAY == mState) {
            mTimeLineView.setVisibility(GONE);
            mPlayProgress.setVisibility(View.VISIBLE);
        }
        // The play button shrinks to 56 dp square, and exitFloatMode() sets it back to 60 dp.
        ViewGroup.LayoutParams lp = mPlayView.getLayoutParams();
        lp.height = (int) UIUtils.dip2Px(mContext, 56);
        lp.width = (int) UIUtils.dip2Px(mContext, 56);
        mPlayView.setLayoutParams(lp);
        // Removing first leaves at most one enterFloatMode runnable pending, so quick repeated
        // calls post a single event 210 ms after the last call.
        mHandler.removeCallbacks(enterFloatMode);
        mHandler.postDelayed(enterFloatMode, 210);
    }

    public void exitFloatMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5399, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5399, new Class[0], Void.TYPE);
            return;
        }
        // Restores the non-float layout for the current state. In STATE_INIT and STATE_BUFFING
        // only the play button size is reset.
        if (STATE_PLAY_COMPLETE == mState) {//结束
            mQuickShareIcon.setVisibility(View.VISIBLE);
            mReplayView.setVisibility(View.GONE);
            mReplayFolatMode.setVisibility(View.GONE);
        } else if (STATE_PLAY == mState) {//暂停||播放
            mTimeLineView.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams lp = mPlayView.getLayoutParams();
        lp.height = (int) UIUtils.dip2Px(mContext, 60);
        lp.width = (int) UIUtils.dip2Px(mContext, 60);
        mPlayView.setLayoutParams(lp);
    }

    //进入全屏模式
    void handleEnterFullScreen() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5400, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5400, new Class[0], Void.TYPE);
            return;
        }
        // Entering full screen is left entirely to the click callback. With no callback set, the
        // tap has no effect.
        if (mClickCallback != null) {
            mClickCallback.onEnterFullScreenClicked();
        }
    }

    //退出全屏
    void handleExitFullScreen() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5401, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5401, new Class[0], Void.TYPE);
            return;
        }
        if (mClickCallback != null) {
            mClickCallback.onExitFullScreenClicked();
        }
    }

    public void setProgressUpdateListener(IProgressUpdateListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 5402, new Class[]{IProgressUpdateListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 5402, new Class[]{IProgressUpdateListener.class}, Void.TYPE);
            return;
        }
        // Holds the listener through a WeakReference, so this view does not keep it reachable.
        // Once the listener is collected, get() returns null and progress updates stop.
        mProgressUpdateListener = new WeakReference<>(listener);
    }

    public void setPlayerController(IVideoPlayControlService controller) {
        mPlayerController = controller;
    }

    public void setDuration(int duration) {
        // Takes seconds and stores milliseconds, e.g. 95 becomes 95000. The value is used as a
        // fallback when the controller is absent in reset() or reports a duration of 0 while
        // seeking.
        mDuration = duration * 1000;
    }

    public void setState(int state) {
        // Only records the state and draws nothing. The new state appears the next time
        // updateViewState() runs, e.g. from show().
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void showHide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5403, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5403, new Class[0], Void.TYPE);
            return;
        }
        // Toggles on each tap, except that visible controls stay up while the video is paused, so
        // a paused video keeps its play button on screen.
        if (mShowing) {
            if (mPlayerController.isPlaying()) {
                hide();
            }
        } else {
            show();
        }
    }

    public void showPlayProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5404, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5404, new Class[0], Void.TYPE);
            return;
        }
        // The strip is shown only when the controller bar is not visible. It is then refreshed at
        // once, and MSG_PROGRESS continues the updates.
        if (mControllerView.getVisibility() != View.VISIBLE) {
            mPlayProgress.setVisibility(View.VISIBLE);
        }
        setPlayProgress();
        mHandler.sendEmptyMessage(MSG_PROGRESS);
    }

    /*显示控制条*/
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5405, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5405, new Class[0], Void.TYPE);
            return;
        }
        // Runs only on the first show() after a hide or reset: fills the seek bar, reveals the bar
        // and hides the mute button and the end overlay. mShowing stays true until hide() or
        // reset().
        if (!mShowing) {
            setSeekBarProgress();
            mControllerView.setVisibility(View.VISIBLE);
            setMuteBtnVisibility(false);
            showPlayEndView(false);
            mShowing = true;
        }
        updateViewState();
        // The thin strip is hidden whenever the full controls are up, and hide() brings it back.
        mPlayProgress.setVisibility(View.GONE);
        boolean playing = mPlayerController.isPlaying();
        // Starts a refresh tick at once so the seek bar and the texts update right after the
        // controls appear.
        mHandler.sendEmptyMessage(MSG_PROGRESS);
        // Any pending auto-hide is cancelled and armed again below, so each show() restarts the
        // 2500 ms countdown.
        mHandler.removeMessages(MSG_HIDE);
        // Buffering counts as playing for auto-hide, so the bar also goes away while the video is
        // stalled.
        playing = playing || mState == STATE_BUFFING;
        if (playing) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE, DEFAULT_HIDE_TIMEOUT);
        }
        // Outside full screen, when the bottom of the video lies within commentHeight of the
        // screen bottom, the comment button is hidden. For example, with a 1920 px screen and a
        // 150 px commentHeight, a bottom of 1800 is past 1770. In float mode no event is sent and
        // mSendEvent keeps its previous value.
        if (mPlayerController.getVideoBottom() > mScreenHeight - commentHeight && !mPlayerController.isFullScreen()) {
            if (!mPlayerController.isFloatMode()) {
                if (videoHelperListener != null) {
                    videoHelperListener.postCommentBtnVisibilityEvent(GONE);
                }
                mSendEvent = true;
            }
        } else {
            mSendEvent = false;
        }

    }

    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5406, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5406, new Class[0], Void.TYPE);
            return;
        }
        // Leaves the play button visible, makes the bar INVISIBLE so it keeps its space, and shows
        // the strip. The comment button comes back only if the last show() hid it and the view is
        // not in full screen.
        mShowing = false;
        mPlayView.setVisibility(View.VISIBLE);
        mControllerView.setVisibility(View.INVISIBLE);
        setMuteBtnVisibility(true);
        mPlayProgress.setVisibility(View.VISIBLE);
        if (mSendEvent && !mPlayerController.isFullScreen()
                && videoHelperListener != null) {
            videoHelperListener.postCommentBtnVisibilityEvent(VISIBLE);
        }


    }

    public void reset(boolean showShare) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showShare ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5407, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showShare ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5407, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        // Returns the view to its starting state for a new video: progress and texts cleared, seek
        // bar enabled, share rows set from showShare, and mState set to STATE_INIT. The duration
        // text comes from the controller when one is set, otherwise from mDuration.
        mDragging = false;
        mShowing = false;
        mPlaySeekbar.setProgress(0);
        mPlaySeekbar.setSecondaryProgress(0);
        mPlaySeekbar.setEnabled(true);
        mPlayProgress.setProgress(0);
        String timeTxt = formatTime(0);
        if (TextUtils.isEmpty(timeTxt)) timeTxt = "";
        mPlayPositionView.setText(timeTxt);
        if (mPlayerController != null) {
            mDurationView.setText(formatTime(mPlayerController.getDuration()));
        } else {
            mDurationView.setText(formatTime(mDuration));
        }
        mShowShare = showShare;
        mQuickShareIcon.setVisibility(mShowShare ? View.VISIBLE : View.GONE);
        // Quick share and replay exclude each other. showShare true shows the share row and hides
        // both replay views, and false does the reverse.
        mReplayFolatMode.setVisibility(mShowShare ? View.GONE : View.VISIBLE);
        mReplayView.setVisibility(mShowShare ? View.GONE : View.VISIBLE);
        mState = STATE_INIT;
        updateViewState();
    }

    public void setGifMode(boolean gifMode) {
        this.gifMode = gifMode;
    }

    public void setIsAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
    }

    /**
     * @param icon: 小于等于0时不显示按钮
     * @param btnText: 若传入null或空字符串，则显示默认值(分享)
     */
    public void resetFuncBtn(int icon, String btnText) {

        if (PatchProxy.isSupport(new Object[]{new Integer(icon), btnText}, this, changeQuickRedirect, false, 5408, new Class[]{int.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(icon), btnText}, this, changeQuickRedirect, false, 5408, new Class[]{int.class, String.class}, Void.TYPE);
            return;
        }
        // An empty text falls back to the share string. An icon of 0 or less still loads the
        // default share drawable, but the button is then hidden.
        if (TextUtils.isEmpty(btnText)) {
            btnText = getResources().getString(R.string.video_share);
        }

        int iconResId = icon <= 0 ? R.drawable.ic_video_share : icon;

        Drawable drawable = getResources().getDrawable(iconResId);
        // setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
        // minimum size first. Without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (!TextUtils.isEmpty(btnText)) {
            mFullScreenBtnFunc.setText(btnText);
        }

        if (icon > 0) {
            mFullScreenBtnFunc.setCompoundDrawables(null, drawable, null, null);//left,up,right,bottom
            mFullScreenBtnFunc.setCompoundDrawablePadding((int) UIUtils.dip2Px(getContext(), 0f));
            mFullScreenBtnFunc.setVisibility(VISIBLE);
        } else {
            mFullScreenBtnFunc.setVisibility(View.GONE);
        }
        // Checked again because the visibility of the mute button depends on the function button
        // visibility just set.
        setMuteBtnVisibility(true);


    }

    /**
     * 控制静音按钮是否可见
     * @param b
     */
    private void setMuteBtnVisibility(boolean b) {
        if (PatchProxy.isSupport(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5409, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5409, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        // All four conditions must hold, otherwise the mute button and its notice are both hidden
        // whatever b is. When b is false, the notice is hidden together with the button.
        if (mFullScreenBtnFunc.getVisibility() == VISIBLE//预览页视频且存在功能按钮才显示声音按钮
                && mIsAutoPlay
                && videoPlayConfig != null
                && !videoPlayConfig.getAutoPlayVideo()) {

            mMuteBtn.setVisibility(b ? VISIBLE : GONE);
            if (mMuteBtn.getVisibility() == GONE) mMuteNotice.setVisibility(GONE);
        } else {
            mMuteBtn.setVisibility(GONE);
            mMuteNotice.setVisibility(GONE);
        }
    }

    /**
     * 适用于广告
     * @param isAdSinglePage:
     * true:落地页
     * false: feed content/全屏播放页/
     */
    public void setIsAdSinglePage(boolean isAdSinglePage) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isAdSinglePage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5410, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isAdSinglePage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5410, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        // On the single page there are three cases. When the config reports a mobile network,
        // sound turns on after 300 ms and the button is hidden. When the config auto-plays, only
        // the notice is hidden. Anything else, a null config included, mutes the player and shows
        // a clickable off icon. Off the single page the off icon cannot be clicked.
        if (isAdSinglePage) {
            // 不连续
            if (videoPlayConfig != null
                    && videoPlayConfig.isMobile(mContext)) {//移动网络，自动播放有声音
                mMuteNotice.setVisibility(GONE);
                mHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5432, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5432, new Class[0], Void.TYPE);
                            return;
                        }
                        // Sets mIsMute and the icon directly rather than through
                        // updateMuteBtnState(), so the notice is left alone.
                        mIsMute = false;
                        mMuteBtn.setImageResource(R.drawable.sound_on);
                        mMuteBtn.setClickable(true);
                        mMuteBtn.setVisibility(GONE);
                        mPlayerController.setIsMute(false);
                    }
                }, 300);
            } else if (videoPlayConfig != null
                    && videoPlayConfig.getAutoPlayVideo()) {//宽带网络，自动播放全屏
                mMuteNotice.setVisibility(GONE);
            } else {
                updateMuteBtnState(SOUND_OFF);//流量且不自动播放
            }
        } else {//连续广告
            updateMuteBtnState(SOUND_OFF_UNCLICKABLE);
        }
    }

    public void setFullScreenBtnVisibility(int visibility) {
        if (PatchProxy.isSupport(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 5411, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 5411, new Class[]{int.class}, Void.TYPE);
            return;
        }
        this.fullScreenBtnVisibility = visibility;
        mFullScreenView.setVisibility(visibility);
    }

    public void setDownloadBtnVisibility(int visibility) {
        if (PatchProxy.isSupport(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 5412, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 5412, new Class[]{int.class}, Void.TYPE);
            return;
        }
        mDownloadBtn.setVisibility(visibility);
    }

    /**
     * 静音按钮在下面情况下置灰
     * 1、连续广告间
     * 2、落地页&&流量网络
     * 非上述条件，均显示完全
     */
    void updateMuteBtnState(int state) {
        if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 5413, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 5413, new Class[]{int.class}, Void.TYPE);
            return;
        }
        // Any other state keeps -1, which leaves the current icon unchanged.
        int iconResId = -1;
        switch (state) {
            case SOUND_OFF_UNCLICKABLE:
                iconResId = R.drawable.sound_off_unclickable;
                mMuteBtn.setClickable(false);
                break;
            case SOUND_ON:
                iconResId = R.drawable.sound_on;
                mMuteBtn.setClickable(true);
                // Turning sound on removes the notice early and drops its pending dismissal
                // message.
                if (mMuteNotice.getVisibility() == VISIBLE) {
                    mMuteNotice.setVisibility(GONE);
                    mHandler.removeMessages(MSG_DISMISS_NOTICE);
                }
                break;
            case SOUND_OFF:
                iconResId = R.drawable.sound_off;
                mMuteBtn.setClickable(true);
                mPlayerController.setIsMute(true);
                // The text notice appears once for the life of this view, because mShowedNotice is
                // set only here and never cleared. MSG_DISMISS_NOTICE hides it after 3000 ms.
                if (!mShowedNotice) {//未显示，显示文字提示
                    mMuteNotice.setVisibility(VISIBLE);
                    mShowedNotice = true;
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS_NOTICE, 3000);
                }
                break;
        }
        if (iconResId > 0) {//有图标变换
            mMuteBtn.setImageResource(iconResId);
        }
    }

    public void setFuncClickListener(View.OnClickListener l) {
        if (PatchProxy.isSupport(new Object[]{l}, this, changeQuickRedirect, false, 5414, new Class[]{View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{l}, this, changeQuickRedirect, false, 5414, new Class[]{View.OnClickListener.class}, Void.TYPE);
            return;
        }
        // A null listener restores mShareListener, so the function button always has a click
        // handler.
        mFullScreenBtnFunc.setOnClickListener(l);
        if (l == null) mFullScreenBtnFunc.setOnClickListener(mShareListener);
    }

    void playPause() {//播放或暂停
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5415, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5415, new Class[0], Void.TYPE);
            return;
        }
        // Toggles based on the controller's current state, then calls show() so the icon is drawn
        // again and the auto-hide countdown restarts.
        if (mPlayerController.isPlaying()) {
            mPlayerController.pause();
        } else {
            mPlayerController.resume();
        }
        show();
    }

    /**
     * 播放按钮图标
     * @param isPlaying
     */
    private void updatePlayViewState(boolean isPlaying) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isPlaying ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5416, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isPlaying ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5416, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        int rid = R.drawable.ic_play_resume;//原始态
        int ridWhenPlaying = R.drawable.ic_play_pause;
        Logger.d(TAG, "updatePlayViewState isPlaying:" + isPlaying);
        // Shows the pause icon while playing and the resume icon otherwise. The button is also
        // forced visible, undoing the hiding done for STATE_BUFFING and at the end of play.
        rid = isPlaying ? ridWhenPlaying : rid;
        mPlayView.setImageResource(rid);
        mPlayView.setVisibility(View.VISIBLE);
    }

    private void updateViewState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5417, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5417, new Class[0], Void.TYPE);
            return;
        }
        // STATE_INIT hides the bar. STATE_PLAY covers both playing and paused. STATE_PLAY_COMPLETE
        // builds the end layout. STATE_BUFFING only hides the play button and leaves the rest as
        // it was, and any other value changes nothing.
        if (mState == STATE_INIT) {
            showPlayEndView(false);
            mControllerView.setVisibility(View.INVISIBLE);
            mPlaySeekbar.setEnabled(true);
        } else if (STATE_PLAY == mState) {
            mControllerView.setVisibility(View.VISIBLE);// 显示 播放/停止状态
            setMuteBtnVisibility(false);
            mPlaySeekbar.setEnabled(true);
            // The timeline is hidden in float mode, where enterFloatMode() shows the thin strip in
            // its place.
            int isVisible = mPlayerController.isFloatMode() ? GONE : VISIBLE;
            mTimeLineView.setVisibility(isVisible);
            showPlayEndView(false);
            updatePlayViewState(mPlayerController.isPlaying());//播放视图
        } else if (STATE_PLAY_COMPLETE == mState) {//视频结束
            onPlayComplete();

        } else if (STATE_BUFFING == mState) {
            mPlayView.setVisibility(View.GONE);
        }
    }
    /*
    *视频完成也，所有控制都相同动作
    * */
    private void onPlayComplete() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5418, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5418, new Class[0], Void.TYPE);
            return;
        }
        // Shows the end overlay, then picks the ad end layout or the regular one. The seek bar
        // stays disabled until listReplay() or reset() enables it again.
        showPlayEndView(true);
        boolean isFullScreen = mPlayerController.isFullScreen();
        boolean isFloat = mPlayerController.isFloatMode();
        boolean isAdVideo = mFullScreenBtnFunc.getVisibility() == VISIBLE;
        mPlaySeekbar.setEnabled(false);
        // In full screen the controller bar is also forced visible with no timeline. In the list,
        // the ad layout keeps the bar through showFullScreenEndView(), while the regular layout
        // hides it in showListEndView().
        if (isFullScreen) {
            //一段播放结束
            if (isAdVideo) {
                showAdVideoEnd();
            } else {
                showEssayVideoEnd(isFloat);
            }
            mControllerView.setVisibility(View.VISIBLE);
            mTimeLineView.setVisibility(GONE);//全屏，不显示时间
        } else {
            //列表页播放结束
            if (isAdVideo) {
                showAdVideoEnd();
            } else {
                showEssayVideoEnd(isFloat);//不全屏
            }
        }
        // The end screen hides the play button. setMuteBtnVisibility(false) hides the mute button
        // and its notice in every branch.
        mPlayView.setVisibility(View.GONE);
        setMuteBtnVisibility(false);
    }

    private void showAdVideoEnd() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5419, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5419, new Class[0], Void.TYPE);
            return;
        }
        // The controller bar stays, the list end view is removed, and the full-screen end view
        // appears with share rows gated by the function button and mShowShare.
        showFullScreenEndView();
        setFullScreenShareViewVisibile(mShowShare);
    }

    private void showEssayVideoEnd(boolean isFloat) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFloat ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5420, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFloat ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5420, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        // In float mode only replay is offered. Otherwise share and replay follow mShowShare, and
        // the diversion items are refreshed, marked as shown and reported with the stored tag each
        // time this layout appears.
        showListEndView();
        if (isFloat) {
            mQuickShareIcon.setVisibility(View.GONE);
            mReplayFolatMode.setVisibility(View.VISIBLE);
            mReplayView.setVisibility(View.VISIBLE);
            mDiversionLayout.setVisibility(GONE);
        } else {
            mQuickShareIcon.setVisibility(mShowShare ? View.VISIBLE : View.GONE);
            mReplayFolatMode.setVisibility(mShowShare ? View.GONE : View.VISIBLE);
            mReplayView.setVisibility(mShowShare ? View.GONE : View.VISIBLE);
            mDiversionLayout.setVisibility(View.VISIBLE);
            mDiversionLayout.refresh();
            mDiversionLayout.onShow();
            if (mDiversionCallback != null) {
                mDiversionCallback.onDiversionShow(mDiversionFromTag);
            }
        }
    }

    private void showFullScreenEndView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5421, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5421, new Class[0], Void.TYPE);
            return;
        }
        // The timeline and the list end view are removed so that only the full-screen end view
        // sits over the bar.
        mControllerView.setVisibility(View.VISIBLE);
        mTimeLineView.setVisibility(View.GONE);
        mListEndView.setVisibility(View.GONE);

    }

    private void showListEndView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5422, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5422, new Class[0], Void.TYPE);
            return;
        }
        // Makes the list end view the only end view and hides the controller bar. The quick-share
        // listeners attach now that the view is visible.
        mListEndView.setVisibility(View.VISIBLE);
        setListEndView();
        mFullScreenEndView.setVisibility(GONE);
        mControllerView.setVisibility(GONE);
    }

    private int setPlayProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5423, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5423, new Class[0], Integer.TYPE)).intValue();
        }
        // Returns the current position in ms, or 0 without a controller, and updates the strip.
        // The percent uses integer division: 30000 of 120000 ms gives 25, which is sent to the
        // strip as 2500. The progress listener hears only when the whole percent changes (tracked
        // in mLastPos), and nothing happens while the duration is 0.
        int position = 0;
        if (mPlayerController != null) {
            position = mPlayerController.getCurrentPosition();
            int duration = mPlayerController.getDuration();
            if (duration > 0) {
                int pos = position * 100 / duration;
                mPlayProgress.setProgress(pos * 100);
                if (mProgressUpdateListener != null && pos != mLastPos) {//防多调用
                    IProgressUpdateListener listener = mProgressUpdateListener.get();
                    if (listener != null) {
                        listener.onProgressUpdate(pos, false);
                        mLastPos = pos;
                    }
                }
            }
        }
        return position;
    }

    private int setSeekBarProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5424, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5424, new Class[0], Integer.TYPE)).intValue();
        }
        // Copies playback onto the seek bar unless the user is dragging. Progress is a whole
        // percent, e.g. 45000 of 180000 ms gives 25. The time texts change only while playing, so
        // a paused bar keeps its last times. The buffer percent is applied only above 0, so the
        // secondary progress is never reset to 0 here.
        int position = 0;
        if (mPlayerController != null && !mDragging) {//拖动不更新
            position = mPlayerController.getCurrentPosition();
            int duration = mPlayerController.getDuration();

            int bufferPercent = mPlayerController.getBufferPercent();

            if (duration > 0) {
                int pos = position * 100 / duration;
                mPlaySeekbar.setProgress(pos);
                if (mPlayerController.isPlaying()) {//播放显示时间
                    mPlayPositionView.setText(formatTime(position));
                    mDurationView.setText(formatTime(duration));
                }
            }
            if (bufferPercent > 0) {
                mPlaySeekbar.setSecondaryProgress(bufferPercent);
            }
        }
        return position;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 5425, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 5425, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        int msgType = msg.what;
        int pos;
        // A progress tick refreshes the seek bar when the controls are showing or the view is not
        // in detail. While playing, outside gif mode, the strip is refreshed and the next tick is
        // timed to the next 100 ms boundary of the position: at 12345 ms the delay is 55 ms. A
        // paused player ends the chain until show() or showPlayProgress() starts it again.
        if (MSG_PROGRESS == msgType) {
            if (mShowing || !mPlayerController.isIndetail()) {//详情页不更新seekbar
                pos = setSeekBarProgress();
                // A drag ends the tick here with nothing queued, so the chain resumes only when
                // show() or showPlayProgress() sends a new message.
                if (mDragging) return;
            }
            if (!gifMode && mPlayerController.isPlaying()) {
                pos = setPlayProgress();
                Message msgTemp = mHandler.obtainMessage(MSG_PROGRESS);
                mHandler.sendMessageDelayed(msgTemp, 100 - pos % 100);
            }
        } else if (MSG_HIDE == msgType) {
            hide();
        } else if (MSG_DISMISS_NOTICE == msgType) {
            mMuteNotice.setVisibility(GONE);
        }
    }

    private static String formatTime(int timeMs) {
        if (PatchProxy.isSupport(new Object[]{new Integer(timeMs)}, null, changeQuickRedirect, true, 5426, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(timeMs)}, null, changeQuickRedirect, true, 5426, new Class[]{Integer.TYPE}, String.class);
        }
        // Splits milliseconds into hours, minutes and seconds by integer division, dropping any
        // remainder below a second. Under an hour the result is mm:ss, e.g. 65000 ms gives 01:05.
        // Otherwise it is hh:mm:ss, e.g. 3725000 ms gives 01:02:05. A fixed Locale keeps the digit
        // format the same on every device.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // 如果时间超过1小时 显示小时
        return hours == 0 ? String.format(Locale.CHINA, "%02d:%02d", minutes, seconds) : String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes,
                seconds);
    }

    public void setShowShare(boolean showShare) {
        // Only stores the flag. Unlike reset(boolean), which applies it at once, it takes effect
        // the next time an end layout is drawn.
        mShowShare = showShare;
    }

    public void setDiversionData(List<DiversionData> list, DiversionData.DiversionConfig diversionConfig,
                                 int diversionFromTag, boolean diversionIsFullVideo) {
        if (PatchProxy.isSupport(new Object[]{list, diversionConfig, new Integer(diversionFromTag), new Byte(diversionIsFullVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5427, new Class[]{List.class, DiversionData.DiversionConfig.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list, diversionConfig, new Integer(diversionFromTag), new Byte(diversionIsFullVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5427, new Class[]{List.class, DiversionData.DiversionConfig.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // A null list or config clears the items. With data, the layout is refreshed and marked
        // shown at once only when the list end view is on screen; otherwise showEssayVideoEnd()
        // does that later. Without a diversion layout the tag and the flag are not stored either.
        if (mDiversionLayout != null) {
            Logger.i(TAG, "VideoControllerView setDiversionData");
            if (list == null || diversionConfig == null) {
                mDiversionLayout.clear();
            } else {
                mDiversionLayout.setData(list, diversionConfig, mOnDiversionLayoutCallBack);
                Rect rect = new Rect();
                if (mListEndView.getLocalVisibleRect(rect)) {//是否可见状态
                    mDiversionLayout.refresh();
                    mDiversionLayout.onShow();
                }
            }
            mDiversionFromTag = diversionFromTag;
            mDiversionIsFullVideo = diversionIsFullVideo;
        }
    }


    public void relayoutDiversionLayout(int leftMargin, int rightMargin, int topMargin,
                                        int bottomMargin, int gravity) {
        if (PatchProxy.isSupport(new Object[]{new Integer(leftMargin), new Integer(rightMargin), new Integer(topMargin), new Integer(bottomMargin), new Integer(gravity)}, this, changeQuickRedirect, false, 5428, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(leftMargin), new Integer(rightMargin), new Integer(topMargin), new Integer(bottomMargin), new Integer(gravity)}, this, changeQuickRedirect, false, 5428, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Reuses the current params, cast to FrameLayout.LayoutParams, or creates match-parent by
        // wrap-content params when none exist. The arguments come in as left, right, top, bottom,
        // while setMargins takes left, top, right, bottom, so they are reordered here.
        if (mDiversionLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDiversionLayout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            layoutParams.gravity = gravity;
            mDiversionLayout.setLayoutParams(layoutParams);
        }
    }

    public void hideAfterComplete() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5429, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5429, new Class[0], Void.TYPE);
            return;
        }
        // Drops the diversion items and reports them hidden, the same work that syncPositionHide()
        // does.
        if (mDiversionLayout != null) {
            mDiversionLayout.clear();
            mDiversionLayout.onHide();
        }
    }


    public void syncPositionHide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5430, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5430, new Class[0], Void.TYPE);
            return;
        }
        // Same body as hideAfterComplete(): clears the items, then calls onHide().
        if (mDiversionLayout != null) {
            mDiversionLayout.clear();
            mDiversionLayout.onHide();
        }
    }



    /**
     * Handles drags. Starting a drag stops auto-hide and pauses seek bar refresh through
     * mDragging, each change made by the user updates the position text, and releasing the bar
     * seeks the player.
     */
    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int mSeekProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (PatchProxy.isSupport(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5439, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5439, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
                return;
            }
            Logger.d(TAG, "onProgressChanged called progress " + progress + " fromUser " + fromUser);
            int duration = 0;
            if (fromUser) {
                // Only changes made by the user are remembered and shown. Progress set by
                // setSeekBarProgress() reaches the callback below and nothing else.
                mSeekProgress = progress;
                int mediaPlayDuration = mPlayerController.getDuration();
                duration = mediaPlayDuration == 0 ? mDuration : mediaPlayDuration;
                // Scales bar progress to ms against the bar's maximum. For example, progress 25 of
                // a maximum of 100 on a 200000 ms video shows 00:50.
                int timeMs = progress * duration / seekBar.getMax();
                mPlayPositionView.setText(formatTime(timeMs));
            }

            // Every change, whether made by the user or not, goes to the click callback together
            // with fromUser.
            if (mClickCallback != null) {
                mClickCallback.onProgressChanged(progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (PatchProxy.isSupport(new Object[]{seekBar}, this, changeQuickRedirect, false, 5440, new Class[]{SeekBar.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{seekBar}, this, changeQuickRedirect, false, 5440, new Class[]{SeekBar.class}, Void.TYPE);
                return;
            }
            Logger.d(TAG, "onStartTrackingTouch called ");
            // While mDragging is set, setSeekBarProgress() skips updates, and removing MSG_HIDE
            // keeps the controls up during the drag.
            mDragging = true;
            // Seeded from the bar, so a touch that never moves seeks to the current position.
            mSeekProgress = seekBar.getProgress();
            mHandler.removeMessages(MSG_HIDE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (PatchProxy.isSupport(new Object[]{seekBar}, this, changeQuickRedirect, false, 5441, new Class[]{SeekBar.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{seekBar}, this, changeQuickRedirect, false, 5441, new Class[]{SeekBar.class}, Void.TYPE);
                return;
            }
            Logger.d(TAG, "onStopTrackingTouch called seek progress " + mSeekProgress);

            // Clearing the flag lets setSeekBarProgress() update again. A MSG_PROGRESS chain that
            // returned early during the drag resumes only when show() or showPlayProgress() runs.
            mDragging = false;
            int mediaPlayDuration = mPlayerController.getDuration();
            int duration = mediaPlayDuration == 0 ? mDuration : mediaPlayDuration;
            // Seeks to the last user-set progress scaled to milliseconds, using mDuration when the
            // player reports 0. For example, progress 40 of max 100 on a 150000 ms video seeks to
            // 60000. mSeekProgress is then cleared; onStartTrackingTouch() sets it again from the
            // bar's current progress.
            mPlayerController.seekTo(duration * mSeekProgress / seekBar.getMax());
            mSeekProgress = 0;
        }
    }

}
