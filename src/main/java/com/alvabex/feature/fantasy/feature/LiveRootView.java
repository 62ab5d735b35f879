/*
 * Runs the live quiz screen. It looks up its child views after inflation, runs the countdown
 * before the live show, starts the stream player, and answers question, answer, relive and player
 * callbacks by showing or hiding the question card, watch tip, comment bar, elimination and
 * success views. initViews must run first, because it creates the two WeakHandlers, the
 * DialogChain and the view references that later methods use, many without a null check. Popups
 * that compete for the screen (relive task, treasure box, mission finish) are registered as
 * priority nodes on the DialogChain and raised by dispatching 994, 996 or 997. Delayed work is
 * posted as numbered messages and handled in handleMsg, and release clears both handlers and frees
 * the player.
 */
package com.alvabex.feature.fantasy.feature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.FantasyController;
import com.alvabex.feature.fantasy.FantasyLiveActivity;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.base.FantasyControlView;
import com.alvabex.feature.fantasy.base.FantasyView;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.chain.ChainNode;
import com.alvabex.feature.fantasy.feature.chain.DialogChain;
import com.alvabex.feature.fantasy.feature.question.QuestionContract;
import com.alvabex.feature.fantasy.feature.question.TVQuestionView;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.feature.success.SuccessView;
import com.alvabex.feature.fantasy.feature.team.TeamSuccessView;
import com.alvabex.feature.fantasy.feature.treasure.TreasureBoxView;
import com.alvabex.feature.fantasy.feature.mission.view.MissionFinishView;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.host.TreasureQualifier;
import com.alvabex.feature.fantasy.model.ActivityInfo;
import com.alvabex.feature.fantasy.model.AnswerResult;
import com.alvabex.feature.fantasy.model.CommentBrowResult;
import com.alvabex.feature.fantasy.model.CommentResult;
import com.alvabex.feature.fantasy.model.IndexInfo;
import com.alvabex.feature.fantasy.model.LiveInfo;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.model.TaskRefreshResult;
import com.alvabex.feature.fantasy.pb.ResurrectionTask;
import com.alvabex.feature.fantasy.player.AudioFocusController;
import com.alvabex.feature.fantasy.player.ILivePlayer;
import com.alvabex.feature.fantasy.player.LivePlayerManager;
import com.alvabex.feature.fantasy.player.PlayerController;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.EventManager;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.utils.FantasyLogger;
import com.alvabex.feature.fantasy.utils.FantasyTipManager;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.widget.IndeterminateDrawable;
import com.alvabex.feature.fantasy.widget.RatioTextureView;
import com.alvabex.feature.fantasy.widget.RoundRelativeLayout;
import com.alvabex.feature.fantasy.widget.utils.TensionInterpolator;

/**
 * Receives work through the interfaces it implements: delayed messages through handleMsg, player
 * events through onMessage, relive results through the ReliveListener callbacks, and screen events
 * through the FantasyView and FantasyControlView callbacks. Each of these routes into the child
 * views found in initViews.
 */
public class LiveRootView
        extends RelativeLayout
        implements WeakHandler.IHandler, FantasyView, FantasyControlView, ReliveTaskView.ReliveListener
        , ILivePlayer.MessageListener {

    /**
     * The context passed to the constructor. It builds new child views, dialogs and toasts, and
     * onShow finishes it when it is an Activity.
     */
    private Context context;

    private TextView watchTipView;
    /**
     * Typed as the contract so that both layouts share one path. In the TV layout the concrete
     * view can be a TVQuestionView, which also supplies the watch tip.
     */
    private QuestionContract questionView;
    private LiveOverlayView overlayView;
    private CountDownView countDownView;
    private ReliveTaskView reliveTaskView;
    private LottieAnimationView logoView;
    private RatioTextureView videoView;
    private TreasureBoxView treasureBox;
    private MissionFinishView missionView;
    private SuccessView successView;
    private TeamSuccessView teamSuccessView;
    private EliminateView eliminateView;
    private LateView lateView;
    private ProgressBar loadingProgress;

    /**
     * These three are found only in the TV layout and stay null in the card layout. hideLoading
     * touches tvContainer only when useTvLayout is true.
     */
    private View tvContainer;
    private TextView bonusView;
    private TextView bonusUnitView;
    /**
     * Read once, when the view is constructed. It chooses the card layout, which uses
     * windowAnimator and logoView, or the TV layout, which uses a fixed video height and the bonus
     * views, and it is not re-read later.
     */
    private boolean useTvLayout = FantasyState.getInstance().isTvMode();

    /**
     * Created in startLive only when the stream URL is non-empty. It takes audio focus when the
     * first frame is displayed, and release abandons focus and clears it.
     */
    private AudioFocusController livePlayer;
    private PlayerController playerController;
    /**
     * Both handlers call back into handleMsg on this view. countDownHandler carries only message
     * 1029, the repeating logo animation, and mainHandler carries the question and tip timers, so
     * clearing mainHandler at a new question leaves the logo loop running.
     */
    private WeakHandler mainHandler;
    private WeakHandler countDownHandler;
    /**
     * Created lazily by showControls, onInterrupted, onReliveComplete and the mission-finish
     * callback, and then shared by all four.
     */
    private LifeAnimationController taskHelper;
    /**
     * Priority chain for competing popups. Its nodes are added in registerMessageHandlers, and
     * onCountingDown and showTreasureBox dispatch to it.
     */
    private DialogChain dispatcher;
    private ShareDialog shareDialog;

    /**
     * Exists only in the card layout. Every use checks both !useTvLayout and non-null.
     */
    private CardTransitionHelper windowAnimator;

    /**
     * Copied from settings in initViews. It decides whether message 1029 keeps re-posting itself.
     */
    private boolean logoVisible;
    /**
     * Set by the 997 node when it adds the treasure box and never cleared in this class, so that
     * node adds a box at most once for each instance of this view.
     */
    private boolean treasureBoxShown;
    /**
     * When the countdown of onCountingDown ends (elapsedRealtime). A countdown that onPause stops
     * is started again by onResume with the time that is left.
     */
    private long countDownEnd;
    /**
     * Set by onPause when a countdown still had time left. onResume clears it and restarts the
     * countdown from countDownEnd.
     */
    private boolean countDownPaused;

    /**
     * All three constructors only keep the context. Child views are not looked up here; that
     * happens in initViews once the layout's children exist.
     */
    public LiveRootView(Context context) {
        super(context);
        this.context = context;
    }

    public LiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LiveRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must be called after the layout has been inflated into this view, because it resolves every
     * child by id and wires the children to each other. Most other methods assume the fields set
     * here are present.
     */
    public void initViews(Bundle savedInstanceState) {
        // Both handlers must exist before any message is posted. registerMessageHandlers at the
        // end needs dispatcher, which is created just below.
        mainHandler = new WeakHandler(this);
        countDownHandler = new WeakHandler(this);

        playerController = LivePlayerManager.getInstance();

        dispatcher = new DialogChain();

        // view
        if (!useTvLayout) {
            // Only the card layout has the logo animation. In the TV layout logoView stays null
            // and handleMsg skips playAnimation for that layout.
            logoView = (LottieAnimationView) findViewById(R.id.logo);
        } else {
            bonusView = (TextView) findViewById(R.id.current_bonus);
            bonusView.setTypeface(FontLoader.getTypeface());
            bonusUnitView = (TextView) findViewById(R.id.bonus_unit);
            tvContainer = findViewById(R.id.tv_container);
            ActivityInfo activityInfo = FantasyState.getInstance().getActivityConfig();
            if (activityInfo != null) {
                // Integer division drops the remainder before the text is built. For example, a
                // prize of 250000 shows "2500", and a prize of 199 shows "1".
                bonusView.setText(activityInfo.prize / 100 + "");
            }
            // Any Throwable while loading the background drawable is swallowed. The container
            // keeps whatever background it had, and initViews carries on.
            try {
                tvContainer.setBackgroundResource(R.drawable.bg_fantasy_tv);
            } catch (Throwable e) {
                // ignored
            }
        }
        countDownView = (CountDownView) findViewById(R.id.fantasy_count_down_view);
        videoView = (RatioTextureView) findViewById(R.id.video_view);
        overlayView = (LiveOverlayView) findViewById(R.id.live_overlay_view);
        questionView = (QuestionContract) findViewById(R.id.fantasy_question_view);
        lateView = (LateView) findViewById(R.id.late_view);
        eliminateView = (EliminateView) findViewById(R.id.result_view);
        teamSuccessView = (TeamSuccessView) findViewById(R.id.team_success_view);
        successView = (SuccessView) findViewById(R.id.success_view);

        // The TV question view carries its own watch tip, so the tip is taken from it instead of
        // from the root layout.
        if (useTvLayout && questionView instanceof TVQuestionView) {
            watchTipView = ((TVQuestionView) questionView).getWatchTip();
        } else {
            watchTipView = (TextView) findViewById(R.id.watch_tip);
        }

        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        reliveTaskView = (ReliveTaskView) findViewById(R.id.live_relive_task_view);

        // The setting decides logo visibility once. The same flag is passed to
        // CardTransitionHelper and later gates the 1029 logo loop.
        logoVisible = FantasySettings.getInstance().isMillionLogoShowInLive.getValue();
        UIUtils.setViewVisibility(logoView, logoVisible ? VISIBLE : GONE);

        // Links the question view and relive panel back to this view, so they can call its
        // callbacks.
        questionView.setLiveRootView(this);
        reliveTaskView.setReliveListener(this);

        // Links the countdown and overlay in both directions, so each can reach the other.
        countDownView.setLiveOverView(overlayView);
        overlayView.setCountDownView(countDownView);
        if (overlayView != null) {
            overlayView.showCommentBar();
        }

        // In the card layout, the window animator is built over the rounded container, video and
        // logo, and the progress drawable is tied to that container. In the TV layout, the video
        // is sized directly and the drawable is tied to the overlay.
        if (!useTvLayout) {
            RoundRelativeLayout roundRelativeLayout = (RoundRelativeLayout)
                    findViewById(R.id.fantasy_live_layout);
            windowAnimator = new CardTransitionHelper(context, roundRelativeLayout, videoView,
                    logoView, logoVisible);
            setupProgressDrawable(context, roundRelativeLayout);
        } else {
            // The video height is the screen width times 0.5625, truncated. For a width of 1080
            // this gives 607.5, stored as 607.
            LayoutParams params =
                    (LayoutParams) videoView.getLayoutParams();
            // When the video has no layout params yet, fresh ones are created and pinned to the
            // top and centred horizontally. Otherwise the existing params keep their rules, and
            // only the width and height are replaced.
            if (null == params) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (UIUtils.getScreenWidth(getContext()) * 0.5625f));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                params.width = UIUtils.getScreenWidth(getContext());
                params.height = (int) (UIUtils.getScreenWidth(getContext()) * 0.5625f);
            }
            videoView.setLayoutParams(params);
            setupProgressDrawable(context, overlayView);
        }

        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        final HostBridge hostBridge = FantasyHost.getHostBridge();
        // The login window opens only when the setting is on, both host objects exist, the host is
        // not in night mode, FantasyState allows the window now, and the stored task id differs
        // from the current one.
        if (FantasySettings.getInstance().useLoginGetLiveCard.isPositive() && hostDelegate != null && hostBridge != null && !hostBridge.isNightMode()
                && FantasyState.getInstance().canShowLoginWindow() && FantasyState.getInstance().isLoginWindowTime()
                && FantasySettings.getInstance().lastActivityIdForLogin.getValue().longValue() != FantasyState.getInstance().getTaskId()) {
            // The current task id is saved before the page opens, so a later initViews for the
            // same task id skips the window, even if the user closes it without logging in.
            FantasySettings.getInstance().lastActivityIdForLogin.updateValue(Long.valueOf(FantasyState.getInstance().getTaskId()));
            Bundle openBundle = new Bundle();
            openBundle.putBoolean("isBack", false);
            openBundle.putString("section", "login_enter_window");
            // The page label records whether the countdown had already started when the window
            // opened.
            openBundle.putString("page", FantasyState.getInstance().isCountdownStarted() ? "count_down_page" : "live_page");
            openBundle.putString("oppo", MillionPoundStats.getOppo());
            openBundle.putString("enter_from", MillionPoundStats.getEnterFrom());
            // The TreasureQualifier callback starts the countdown only when it reports hasLogin.
            // When login does not happen, the countdown view is left as it was.
            hostBridge.openPage(context,
                    openBundle,
                    new TreasureQualifier() {
                        @Override
                        public void checkTreasureQualification(boolean hasLogin, boolean qualified) {
                            super.checkTreasureQualification(hasLogin, qualified);
                            if (hasLogin) {
                                startCountDown();
                            }
                        }
                    });
        }
        // Registered last, after dispatcher and every view the nodes touch have been assigned.
        registerMessageHandlers();
    }

    /**
     * Adds three nodes to dispatcher: 996 for the relive task panel, 997 for the treasure box and
     * 994 for the mission finish popup. Each node returns false when the dispatched priority is
     * above its own. It returns true while its own popup is already showing, and it acts only when
     * the priority equals its own. For example, dispatching 994 while the relive panel is showing
     * is claimed by the 996 node, while dispatching 997 is passed over by both other nodes.
     */
    private void registerMessageHandlers() {
        dispatcher.addNode(new ChainNode(996) {
            @Override
            public boolean handle(int priority, Object msg) {
                // A missing relive panel, or a dispatched priority above 996 such as the treasure
                // box's 997, makes this node step aside.
                if (reliveTaskView == null || this.priority < priority) {
                    return false;
                }
                // A relive panel that is already showing claims any dispatch at or below 996,
                // which blocks the 994 mission popup.
                if (reliveTaskView.isShowing2()) {
                    FantasyLogger.recordInfo("treasure box intercept because priority");
                    return true;
                } else if (priority == this.priority && FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode()
                        && FantasySettings.getInstance().reliveTaskEnable.isPositive()
                        && FantasySettings.getInstance().resurrectionTaskEnable.getValue()
                        && !FantasyState.getInstance().isWatchOnly()) {
                    // The panel is shown only for an exact 996 dispatch, under the same night-mode
                    // and settings checks that onCountingDown uses to choose 996.
                    reliveTaskView.show2();
                    reliveTaskView.bringToFront();
                    return true;
                }
                return false;
            }
        });
        dispatcher.addNode(new ChainNode(997) {
            @Override
            public boolean handle(int priority, Object msg) {
                // Any priority above 997 passes through this node.
                if (this.priority < priority) {
                    FantasyLogger.recordInfo("treasure box intercept because priority");
                    return false;
                } else if (UIUtils.isViewVisible(treasureBox)) {
                    FantasyLogger.recordInfo("treasure box intercept because has shown");
                    return true;
                }
                // Without showTreasureBox having prepared an instance, a default TreasureBoxView
                // is built here. treasureBoxShown then blocks any further add.
                if (priority == this.priority && !treasureBoxShown) {
                    if (treasureBox == null) {
                        treasureBox = new TreasureBoxView(context);
                    }
                    treasureBoxShown = true;
                    // Added full size on top of this layout and brought to the front, so it covers
                    // the other children.
                    LiveRootView.this.addView(treasureBox, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    treasureBox.playEntrance();
                    treasureBox.bringToFront();
                    return true;
                }
                return false;
            }
        });

        // The mission popup node sits lowest of the three, so the relive and treasure nodes can
        // claim a dispatch before it does.
        dispatcher.addNode(new ChainNode(994) {

            @Override
            public boolean handle(int priority, Object msg) {
                boolean intercept = false;
                if (this.priority < priority) {
                    return false;
                } else if (UIUtils.isViewVisible(missionView)) {
                    FantasyLogger.recordInfo("treasure box intercept because priority");
                    return true;
                } else if (priority == this.priority) {
                    HostBridge hostBridge = FantasyHost.getHostBridge();
                    // The server is asked only in night mode. When the priority matches, this node
                    // still returns true even when intercept is false, so an exact 994 dispatch is
                    // always claimed.
                    intercept = hostBridge != null && hostBridge.isNightMode();
                    // report the popup to the server only once
                    if (intercept && !FantasyState.getInstance().isTaskPopupReported()) {
                        // The flag is set before the request is sent, so a second 994 dispatch
                        // during the request does not send it again.
                        FantasyState.getInstance().setTaskPopupReported(true);
                        FantasyApi api = new FantasyApi();
                        api.refreshTaskStatus(new BaseRequest.ResultListener<TaskRefreshResult>() {
                            @Override
                            public void onResult(TaskRefreshResult result) {
                                // Only a response with errorCode 0 and at least one popup entry is
                                // used, and only its first entry is shown.
                                if (result != null && result.errorCode == 0 && result.popUpInfos != null && result.popUpInfos.length > 0) {
                                    ResurrectionTask.PopUpInfo popUpInfo = result.popUpInfos[0];
                                    // Skipped while FantasyTipManager reports a tip on screen, and
                                    // then no popup appears for this report.
                                    if (popUpInfo != null && !FantasyTipManager.getInstance().isShowing()) {
                                        if (missionView != null) {
                                            missionView = null;
                                        }
                                        // Each report builds a fresh MissionFinishView and
                                        // replaces the reference, so the visibility check above
                                        // always looks at the latest one.
                                        missionView = new MissionFinishView(getContext());
                                        missionView.setPopUpInfo(popUpInfo);
                                        missionView.setFinishCallback(new MissionFinishView.FinishCallback() {
                                            @Override
                                            public void onFinish() {
                                                // When the mission view finishes, the comment bar
                                                // comes back and the life animation refreshes.
                                                // taskHelper is created lazily and shared with
                                                // showControls and onInterrupted.
                                                if (overlayView != null) {
                                                    overlayView.showCommentBar();
                                                    if (taskHelper == null) {
                                                        taskHelper = new LifeAnimationController(context, LiveRootView.this);
                                                    }
                                                    taskHelper.playGetTopAnimation();
                                                }
                                            }
                                        });
                                        // Shown with the page label for the countdown page,
                                        // because this node is reached from onCountingDown.
                                        missionView.show("count_down_page");
                                    }
                                }
                            }

                            @Override
                            public void onEmpty() {

                            }
                        });
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Called after a login is reported. The whole body is skipped when countDownView is null.
     */
    public void startCountDown() {
        if (countDownView != null) {
            // A missing host bridge counts as logged in, so the countdown refreshes instead of
            // showing the login tip.
            if (FantasyHost.getHostBridge() == null || FantasyHost.getHostBridge().isLoggedIn()) {
                countDownView.refreshState();
            } else {
                countDownView.showLoginTip();
            }
            FantasyApi fantasyApi = new FantasyApi();
            // The invite request refreshes the countdown again when it succeeds. A failure leaves
            // the state set just above.
            fantasyApi.invite(new FantasyApi.ActionCallback() {
                @Override
                public void onSuccess() {
                    if (countDownView != null) {
                        countDownView.refreshState();
                    }
                }
            });
            if (overlayView != null) {
                // The overlay is told about the login whether the invite succeeds or not.
                overlayView.onLoginSuccess();
            }
        }
    }

    /**
     * Returns true when it put up the confirm dialog and false when any condition fails. Saving
     * lastExitActivity means the dialog appears once for a given task id, until a different id is
     * stored.
     */
    public boolean showExitConfirm() {
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        final HostBridge hostBridge = FantasyHost.getHostBridge();
        if (FantasySettings.getInstance().exitShareHintEnable.isPositive()
                && FantasySettings.getInstance().lastExitActivity.getValue().longValue() != FantasyState.getInstance().getTaskId() &&
                !FantasyState.getInstance().isExitGuideDisabled() && hostDelegate != null && hostBridge != null) {
            // The task id is stored before the dialog shows, so dismissing the dialog still counts
            // as the one showing.
            FantasySettings.getInstance().lastExitActivity.updateValue(Long.valueOf(FantasyState.getInstance().getTaskId()));
            // In non-night mode the positive button opens the host page, and after login it
            // invites and then shows the share dialog. In night mode it shows the share dialog
            // right away. The negative button ends the live screen.
            hostDelegate.showConfirmDialog(getContext(), null, getContext().getString(R.string.fantasy_relive_task_exit),
                    "去获取", "退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!hostBridge.isNightMode()) {
                                hostBridge.openPage(getContext(), null, new TreasureQualifier() {
                                    @Override
                                    public void checkTreasureQualification(boolean hasLogin, boolean qualified) {
                                        super.checkTreasureQualification(hasLogin, qualified);
                                        if (hasLogin) {
                                            // The share dialog is built lazily, only when the
                                            // context is an Activity, and reused by later taps.
                                            if (getContext() instanceof Activity && shareDialog == null) {
                                                shareDialog = new ShareDialog(((Activity) getContext()));
                                            }
                                            FantasyApi fantasyApi = new FantasyApi();
                                            // Success and failure both end in the same share
                                            // dialog. Only success also refreshes the countdown
                                            // state.
                                            fantasyApi.invite(new FantasyApi.ActionCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    if (countDownView != null) {
                                                        countDownView.refreshState();
                                                    }
                                                    if (shareDialog != null) {
                                                        shareDialog.setShareContent(FantasyShareContent.create(FantasyShareContent.ShareStyle.EXIT_SHARE))
                                                                .showWithStyle(ShareDialog.Style.WITH_INTRODUCE);
                                                    }
                                                }

                                                @Override
                                                public void onFailure() {
                                                    if (shareDialog != null) {
                                                        shareDialog.setShareContent(FantasyShareContent.create(FantasyShareContent.ShareStyle.EXIT_SHARE))
                                                                .showWithStyle(ShareDialog.Style.WITH_INTRODUCE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                if (getContext() instanceof Activity && shareDialog == null) {
                                    shareDialog = new ShareDialog(((Activity) getContext()));
                                }
                                if (shareDialog != null) {
                                    shareDialog.setShareContent(FantasyShareContent.create(FantasyShareContent.ShareStyle.EXIT_SHARE))
                                            .showWithStyle(ShareDialog.Style.WITH_INTRODUCE);
                                }
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The live screen is finished only when the context is a
                            // FantasyLiveActivity. Otherwise the dialog just closes.
                            if (getContext() instanceof FantasyLiveActivity) {
                                ((FantasyLiveActivity) getContext()).finishLive();
                            }
                        }
                    }, true);
            return true;
        }

        return false;
    }

    /**
     * Restarts a countdown that onPause stopped, using the time left rounded up to whole seconds.
     * For example, 12001 ms left gives (12001 + 999) / 1000 = 13 s, and 12000 ms gives 12 s. An
     * end that has already passed gives 0.
     */
    public void onResume() {
        if (countDownPaused) {
            countDownPaused = false;
            int status = FantasyState.getInstance().getActivityStatus();
            // Only activity statuses 0 and 1 restart the countdown. Other statuses just clear the
            // paused flag.
            if (status == 0 || status == 1) {
                countDownView.startCountDown((Math.max(0, countDownEnd - SystemClock.elapsedRealtime()) + 999) / 1000);
            }
        }
    }

    /**
     * Before the screen pauses, it asks the relive panel to request a relive if it is visible,
     * stops the countdown and remembers whether it still had time, refreshes the countdown view
     * for status 0, and refreshes the card animator once the live show has started.
     */
    public void onPause() {
        if (UIUtils.isViewVisible(reliveTaskView)) {
            reliveTaskView.requestRelive();
        }

        if (countDownView != null) {
            // Must be computed before stopCountDown, from countDownEnd set by onCountingDown. A
            // countdown that has already ended leaves the flag false, so onResume does nothing.
            countDownPaused = countDownEnd > SystemClock.elapsedRealtime();
            countDownView.stopCountDown();
        }

        if (FantasyState.getInstance().getActivityStatus() == 0) {
            countDownView.refreshState();
        }

        if (FantasyState.getInstance().isLiveStarted() && !useTvLayout && windowAnimator != null) {
            windowAnimator.refreshState();
        }
    }

    /**
     * No work on start or stop. Pausing and resuming the countdown is handled in onPause and
     * onResume.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Tears down the screen. Both handlers are cleared first, so no delayed question, tip or logo
     * message runs after the player is gone. Then sounds, timers, audio focus, the tip and the
     * player are released.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        countDownHandler.removeCallbacksAndMessages(null);
        FantasyController.getInstance().stopSounds();

        countDownView.stopCountDown();

        if (teamSuccessView != null) {
            teamSuccessView.cancelTimers();
        }

        if (successView != null) {
            successView.cancelTimers();
        }

        if (livePlayer != null) {
            livePlayer.abandonFocus();
            // Cleared so that a later DISPLAYED_PLAY message skips requestFocus.
            livePlayer = null;
        }

        if (questionView != null) {
            questionView.hideTip();
        }

        hideLoading();

        if (playerController != null) {
            playerController.release();
            // Cleared so that later retries in handlePlayFailure and onBufferDowngrade do nothing,
            // since both check it for null.
            playerController = null;
        }
    }

    public void onShow2() {
    }

    /**
     * COMPLETE_PLAY and MEDIA_ERROR both go to handlePlayFailure. DISPLAYED_PLAY hides the spinner
     * and takes audio focus, MEDIA_BUFFER_DOWNGRADE switches to the downgrade URL, and the other
     * messages are only logged.
     */
    @Override
    public void onMessage(ILivePlayer.PlayerMessage message, Object extra) {
        switch (message) {
            case COMPLETE_PLAY:
                Log.d("LivePlayerRootView", "COMPLETE_PLAY");
                FantasyLogger.log("LiveRootView onPlayerMessage COMPLETE_PLAY");
                // extra is cast to String, so a player that sends another type here throws
                // ClassCastException.
                String url = (String) extra;
                handlePlayFailure(url);
                break;
            case DISPLAYED_PLAY:
                // 隐藏loading
                hideLoading();
                // Focus is requested again once the first frame shows, on top of the request made
                // in startLive.
                if (livePlayer != null) {
                    livePlayer.requestFocus();
                }
                Log.d("LivePlayerRootView", "DISPLAYED_PLAY");
                break;
            case MEDIA_CAN_HORIZONTAL:
                Log.d("LivePlayerRootView", "MEDIA_CAN_HORIZONTAL");
                break;
            case MEDIA_BUFFER_DOWNGRADE:
                onBufferDowngrade();
                break;
            case MEDIA_DEFAULT_ERROR:
                Log.d("LivePlayerRootView", "MEDIA_DEFAULT_ERROR");
                break;
            case MEDIA_ERROR:
                Log.d("LivePlayerRootView", "MEDIA_ERROR");
                FantasyLogger.log("LiveRootView onPlayerMessage MEDIA_ERROR");
                String errorUrl = (String) extra;
                handlePlayFailure(errorUrl);
                break;
            case STOP_WHEN_PLAYING_OTHER:
                Log.d("LivePlayerRootView", "STOP_WHEN_PLAYING_OTHER");
                break;
            default:
                break;
        }
    }

    /**
     * Switches the player to the live info's downgrade URL. Nothing happens when the live info,
     * the controller or the URL is missing.
     */
    private void onBufferDowngrade() {
        FantasyLogger.log("onLiveBufferDowngrade");
        if (FantasyState.getInstance().getLiveInfo() != null && playerController != null) {
            String downgradeUrl = FantasyState.getInstance().getLiveInfo().getDowngradeUrl();
            if (!TextUtils.isEmpty(downgradeUrl)) {
                playerController.retry(downgradeUrl);
            }
        }
    }

    /**
     * Picks the retry source. With no live info, or with an empty retry URL, the player retries
     * its default resource; otherwise it retries the live info's retry URL.
     */
    private void handlePlayFailure(String errorUrl) {
        // The spinner is hidden first, so it does not stay up while the retry loads. In the TV
        // layout this also reveals the container.
        hideLoading();

        if (FantasyState.getInstance().getLiveInfo() == null) {
            if (playerController != null) {
                playerController.retryWithDefaultRes();
            }
        } else {
            String retryUrl = FantasyState.getInstance().getLiveInfo().getRetryUrl();
            if (TextUtils.isEmpty(retryUrl)) {
                if (playerController != null) {
                    playerController.retryWithDefaultRes();
                }
            } else {
                if (playerController != null) {
                    playerController.retry(retryUrl);
                }
            }
        }
    }

    /**
     * Routes log lines through FantasyLogger with this class's prefix.
     */
    private void logEvent(String event) {
        FantasyLogger.logWithPrefix(event, "LiveRootView");
    }

    /**
     * Handles the delayed messages. 1025 advances the card, 1028 hides the watch tip with
     * animation, 1029 runs the logo loop, 1024 ends the question, 1027 restores the question
     * number, 1030 starts a looped sound, and 1031 shows the bonus.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1025:
                if (!useTvLayout && windowAnimator != null) {
                    windowAnimator.advance();
                }
                break;
            case 1028:
                hideWatchTipAnimated(true);
                break;
            case 1029:
                // Dropping any pending 1029 before re-posting keeps one copy of the loop in the
                // queue.
                countDownHandler.removeMessages(1029);
                if (logoVisible) {
                    if (!useTvLayout) {
                        logoView.playAnimation();
                    }
                    // The loop repeats every 30 seconds while logoVisible is true. In the TV
                    // layout it keeps re-posting without animating.
                    countDownHandler.sendEmptyMessageDelayed(1029, 30000L);
                }
                break;
            case 1024:
                onQuestionEnd();
                break;
            case 1027:
                if (!useTvLayout) {
                    questionView.restoreQuestionNum();
                }
                break;
            case 1030:
                FantasyController.getInstance().stopSounds();
                // A result of zero or less re-posts 1030 after 500 ms, so the looped sound is
                // retried until the call returns a positive value.
                if (FantasyController.getInstance().playSoundLooped(1031) <= 0) {
                    mainHandler.sendEmptyMessageDelayed(1030, 500L);
                }
                break;
            case 1031:
                if (overlayView != null) {
                    // Shows the bonus for the current Question from FantasyState. onComplete posts
                    // this only when the watch status is 0.
                    overlayView.showBonus(FantasyState.getInstance().getQuestion());
                }
                Logger.d("LiveRootView", "MSG_QUESTION_RIGHT_OBTAIN_BONOUS");
                break;
            default:
                break;
        }
    }

    /**
     * After a relive result, refreshes the countdown and cycles the comment bar by hiding and then
     * showing it, the same pair onHide uses.
     */
    @Override
    public void onResult(boolean success, String tip) {
        if (countDownView != null) {
            countDownView.refreshState();
        }
        if (overlayView != null) {
            overlayView.hideCommentBar();
            overlayView.showCommentBar();
        }
    }

    /**
     * Only brings the comment bar back. The countdown is not refreshed here.
     */
    @Override
    public void onCancel() {
        if (overlayView != null) {
            overlayView.showCommentBar();
        }
    }

    /**
     * Readiness of the panel starts the live show through the same path as every other caller of
     * startLive.
     */
    @Override
    public void onReady() {
        startLive();
    }

    @Override
    public void onHide() {
        if (countDownView != null) {
            countDownView.refreshState();
        }
        if (overlayView != null) {
            overlayView.hideCommentBar();
            overlayView.showCommentBar();
        }

    }

    /**
     * Starts a question. It runs only when FantasyState holds a Question2 with time remaining. It
     * hides the tip, advances the card, drops all pending main-handler messages, shows the
     * question card, sets stats fields and plays the start sound.
     */
    @Override
    public void onRetry() {
        Question2 question = FantasyState.getInstance().getQuestion2();
        // showT is stamped before the remaining-time check, so it updates even when no question is
        // shown.
        EventManager.getInstance().getQuestionEvent().showT = System.currentTimeMillis();
        if (question != null && question.getRemainingTime() > 0) {
            EventManager.getInstance().getQuestionEvent().recordFirstCount(question.getRemainingTime());
            boolean isPlaying = FantasyState.getInstance().getWatchStatus() != 0;
            if (!isPlaying) {
                // A 200 ms vibration is used only when the watch status is 0.
                FantasyController.getInstance().vibrate(context, 200L);
            }
            hideWatchTipAnimated(false);

            if (!useTvLayout && windowAnimator != null) {
                windowAnimator.advance();
            }

            // Clears every pending message from the previous question, including 1024, 1025, 1027,
            // 1028 and 1031, so none of them fires during this question.
            mainHandler.removeCallbacksAndMessages(null);

            questionView.hideTip();
            questionView.show(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The login button is hidden when the card animation starts, not when it ends.
                    setLoginBtnVisibility(View.GONE);
                }
            });
            if (FantasyState.getInstance().getStatParams() != null) {
              EventManager.getInstance().getQuestionEvent().source = FantasyState.getInstance().getStatParams().source;
              EventManager.getInstance().getQuestionEvent().category = FantasyState.getInstance().getStatParams().category;
            }
            EventManager.getInstance().getQuestionEvent().auth = FantasyState.getInstance().getWatchStatus();
            questionView.onQuestionStart();
            if (null != overlayView) {
                overlayView.onQuestionShow();
            }

            FantasyController.getInstance().stopSounds();
            FantasyController.getInstance().playSound(1024);

            // With the setting on and watch status 0, the comment button is disabled while the
            // question is up. hideControls enables it again.
            if (null != overlayView && FantasyState.getInstance().getWatchStatus() == 0
                    && FantasySettings.getInstance().disableCommentOnShowQuestion.isPositive()) {
                overlayView.setCommentButtonStatus(false);
            }
            // Only the first question decides watch-only mode: it becomes true exactly when the
            // watch status is 0 at that moment.
            if (question.questionId == 1) {
                FantasyState.getInstance().setWatchOnly(FantasyState.getInstance().getWatchStatus() == 0);
            }
        }
    }

    /**
     * Reveals the answer to the current question. It needs both question objects and a positive
     * countDownTime. Before the card animation ends it schedules the end of the question, and when
     * the animation ends it shows the right or wrong tip and sound, or hides the card when nothing
     * was answered.
     */
    @Override
    public void onComplete() {
        Logger.d("LiveRootView", "onPublishAnswer, anser right is " + FantasyState.getInstance().isCurrentTaskDone());

        Question2 question = FantasyState.getInstance().getQuestion2();
        Question questionInfo = FantasyState.getInstance().getQuestion();

        if (question != null && questionInfo != null && questionInfo.countDownTime > 0) {
            hideWatchTipAnimated(false);
            if (!useTvLayout && windowAnimator != null) {
                windowAnimator.advance();
            }
            if (overlayView != null) {
                overlayView.onQuestionShow();
            }
            // Drops timers left from the previous question before the 1024 and 1031 timers below
            // are posted.
            mainHandler.removeCallbacksAndMessages(null);

            questionView.hideTip();
            questionView.onQuestionResult();
            overlayView.showCommentBar();
            EventManager.getInstance().getAnswerEvent().rt = System.currentTimeMillis();
            questionView.show(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setLoginBtnVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // For an answered question, the card scales in, the tip and sound follow
                    // isCurrentTaskDone, and the number and card advance are posted 1.5 s later as
                    // 1027 and 1025.
                    if (FantasyState.getInstance().hasAnswered()) {
                        onMuteToggle();
                        boolean result = FantasyState.getInstance().isCurrentTaskDone();
                        questionView.setTipState(result ? 1025 : 1026,
                                false);
                        FantasyController.getInstance().playSound(result ? 1027
                                : 1028);
                        mainHandler.sendEmptyMessageDelayed(1027, 1500L);
                        mainHandler.sendEmptyMessageDelayed(1025, 1500L);
                    } else {
                        // With no answer, the watch tip turns gray through setPlaying(false) and
                        // the card is hidden.
                        FantasyController.getInstance().playSound(1029);
                        setPlaying(false);
                        if (questionView != null) {
                            questionView.hide();
                        }
                    }
                    // Submitting is cleared in both branches, once the reveal animation has ended.
                    FantasyState.getInstance().setSubmitting(false);
                }
            });
            // Runs right after show starts, so it stops earlier sounds but not the ones played
            // later in onAnimationEnd.
            FantasyController.getInstance().stopSounds();
            // Multiplying by 1000L makes the delay a long in milliseconds. For example,
            // countDownTime 10 schedules onQuestionEnd after 10000 ms.
            mainHandler.sendEmptyMessageDelayed(1024, questionInfo.countDownTime*1000L);
            if (FantasyState.getInstance().getWatchStatus() == 0) {
                // The bonus is posted on the same delay only when the watch status is 0.
                mainHandler.sendEmptyMessageDelayed(1031, questionInfo.countDownTime*1000L);
            }

        }
    }

    @Override
    public void onEvent(IndexInfo data) {

    }

    @Override
    public void onShow() {
        // Finishes the host Activity when the context is one. onSeek relies on this after setting
        // its exit flag.
        if(context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Handles a failed answer submission. It brings back the comment bar, toasts the timeout text
     * for errorNo 1 and errorTip for any other error, and offers the treasure box with the share
     * option when a chest exists and the setting is on. A null or error-free result does nothing.
     */
    @Override
    public void onOptionChanged(AnswerResult answerResult) {
        if (answerResult != null) {
            if (answerResult.hasError()) {
                if (overlayView != null) {
                    overlayView.showCommentBar();
                }

                if (answerResult.errorNo == 1) {
                    FantasyToast.show(context, R.string.fantasy_submit_timeout);
                } else {
                    FantasyToast.show(context, answerResult.errorTip);
                }
                boolean showTreaure = FantasyState.getInstance().isHasChest()
                        && FantasySettings.getInstance().chestOn.isPositive();
                FantasyLogger.recordInfo("onSubmitAnswerResult errorNo: " + answerResult.errorNo
                        + " showTreasure: " + showTreaure);
                if (showTreaure) {
                    showTreasureBox(true);
                }
            }
        }
    }

    /**
     * Handles a submission timeout with the same steps as an errored result, but always uses the
     * timeout toast. A null question does nothing.
     */
    @Override
    public void onPlanChanged(Question questionInfo) {
        if (questionInfo != null) {

            if (overlayView != null) {
                overlayView.showCommentBar();
            }

            FantasyToast.show(context, R.string.fantasy_submit_timeout);
            boolean showTreaure = FantasyState.getInstance().isHasChest()
                    && FantasySettings.getInstance().chestOn.isPositive();
            FantasyLogger.recordInfo("onSubmitAnswerResultTimeOut showTreasure: " + showTreaure);
            if (showTreaure) {
                showTreasureBox(true);
            }
        }
    }

    /**
     * Handles elimination. It tries the treasure box (without share) first, then the relive view
     * when lives are left and relive is enabled, then, about half the time, the remaining-bonus
     * view, and otherwise the plain elimination view. Watch timing and the item count are reset in
     * every case.
     */
    @Override
    public void onLockToggle() {
        logEvent("onResultFailed");

        Question questionInfo = FantasyState.getInstance().getQuestion();
        if (questionInfo != null) {
            long totalBonus = FantasyState.getInstance().getTotalBonus();
            long currentBonus = FantasyState.getInstance().getCurrentBonus();
            long liveResult = FantasyState.getInstance().getLifeCount();
            long remainsBonus = totalBonus - currentBonus;
            // The box is allowed after any question other than question 1. On question 1 it is
            // allowed only when an answer record exists.
            boolean showTreaure = questionInfo.questionId != 1
                    || FantasyState.getInstance().getAnswerRecord() != null;
            if (FantasyState.getInstance().isHasChest() && FantasySettings.getInstance().chestOn.isPositive() && showTreaure) {
                FantasyLogger.recordInfo("treasure box result: show");
                showTreasureBox(false);
            } else if (liveResult > 0 && FantasyState.getInstance().getActivityConfig() != null
                    && FantasyState.getInstance().getActivityConfig().isReliveEnabled()) {
                eliminateView.show(1026, 0L, liveResult);
            } else if (remainsBonus > 0 && !(Math.random() > 0.5) && currentBonus != 0) {
                eliminateView.show(1025, remainsBonus);
            } else {
                eliminateView.show(1024, 0L);
            }
            MillionPoundStats.markWatchStart();
            MillionPoundStats.loadItemNum();
        }
    }

    /**
     * Appends a successful comment page to the overlay. A null list counts as empty, so nothing is
     * appended.
     */
    @Override
    public void onDataLoaded(CommentBrowResult data) {
        if (data != null && data.isSuccess) {
            if ((data.commentList == null ? 0 : data.commentList.size()) > 0) {
                overlayView.appendComments(data.commentList);
            }
        }
    }

    @Override
    public void onStateChanged(CommentResult data) {

    }

    /**
     * On dismissal, hides the login button and loads the team or solo success view, depending on
     * team mode, then tells the overlay that success was shown.
     */
    @Override
    public void onDismiss() {
        setLoginBtnVisibility(View.GONE);
        if (FantasyState.getInstance().isTeamMode()) {
            if (teamSuccessView != null) {
                teamSuccessView.loadSuccess();
            }
        } else {
            if (successView != null) {
                successView.refresh();
            }
        }
        if (overlayView != null) {
            overlayView.onSuccessShown();
        }
    }

    /**
     * Scales the card back in. onComplete calls this for answered questions, and in the TV layout
     * it does nothing.
     */
    @Override
    public void onMuteToggle() {
        if(!useTvLayout && windowAnimator != null) {
            windowAnimator.scaleIn();
        }
    }

    /**
     * Restyles the watch tip as active or gray and vibrates for 10 ms. With watch status 0 and the
     * tip already visible, it only restarts the 1400 ms hide timer. Otherwise it pops the tip in
     * over 600 ms, and with status 0 it schedules the hide.
     */
    @Override
    public void setPlaying(boolean playing) {
        FantasyController.getInstance().vibrate(context, 10L);
        if (playing) {
            watchTipView.setBackgroundResource(R.drawable.bg_fantasy_watch_tip);
            watchTipView.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.fantasy_white));
        } else {
            watchTipView.setBackgroundResource(R.drawable.bg_fantasy_watch_tip_gray);
            watchTipView.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.fantasy_text_color_dark_blue));
        }
        boolean isPlaying = FantasyState.getInstance().getWatchStatus() != 0;
        if (!isPlaying && watchTipView.getVisibility() == View.VISIBLE) {
            mainHandler.removeMessages(1028);
            mainHandler.sendEmptyMessageDelayed(1028, 1400L);
        } else if (isPlaying || watchTipView.getVisibility() != View.VISIBLE) {
            watchTipView.setVisibility(View.VISIBLE);
            // The pop-in starts from zero alpha and scale. setListener(null) removes the GONE
            // listener that hideWatchTipAnimated leaves on the view's animator, which would
            // otherwise hide the tip when this animation ends.
            watchTipView.setAlpha(0);
            watchTipView.setScaleX(0);
            watchTipView.setScaleY(0);
            watchTipView.animate()
                    .alpha(1)
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(600L)
                    .setInterpolator(new TensionInterpolator(0.8F))
                    .setListener(null)
                    .start();
            // Any earlier hide is dropped, so only the one posted below, if any, runs.
            mainHandler.removeMessages(1028);
            if (!isPlaying) {
                mainHandler.sendEmptyMessageDelayed(1028, 1400L);
            }
        }
    }

    @Override
    public void onFullscreenToggle() {
        // Hides the tip at once, without animation.
        hideWatchTipAnimated(false);
    }

    @Override
    public void onBackClick() {
        if (questionView != null) {
            questionView.showWatchHint();
        }
    }

    /**
     * Refreshes the countdown only after it has started.
     */
    @Override
    public void onReset() {
        if (FantasyState.getInstance().isCountdownStarted()) {
            countDownView.refreshState();
        }
    }

    @Override
    public void onClose() {
        overlayView.hideCommentBar();
    }

    /**
     * The exit flag is set before onShow finishes the Activity, so code that reads the flag sees
     * it set.
     */
    @Override
    public void onSeek() {
        FantasyState.getInstance().exitRequested = true;
        onShow();
    }

    /**
     * Resets the question card to tip state 1024 and plays sound 1025. It posts 1027 and replaces
     * any pending 1024, so the question ends 1.5 s from now instead of at the time set by
     * onComplete. The comment button is then enabled again.
     */
    @Override
    public void hideControls() {
        questionView.reset();
        questionView.setTipState(1024, false);
        questionView.hideQuestionNum();
        FantasyController.getInstance().stopSounds();
        FantasyController.getInstance().playSound(1025);
        mainHandler.sendEmptyMessageDelayed(1027, 1500L);

        mainHandler.removeMessages(1024);
        mainHandler.sendEmptyMessageDelayed(1024, 1500L);

        if (null != overlayView) {
            overlayView.setCommentButtonStatus(true);
        }
    }

    /**
     * Plays the life animation and shows the comment bar. Nothing happens when the overlay is
     * missing, including creation of taskHelper.
     */
    @Override
    public void showControls() {
        if (overlayView != null) {
            if (taskHelper == null) {
                taskHelper = new LifeAnimationController(context, this);
            }
            taskHelper.playLifeAnimation();
            overlayView.showCommentBar();
        }
    }

    /**
     * Plays the get-top animation and shows the comment bar when the overlay exists, then
     * refreshes the countdown in any case.
     */
    @Override
    public void onInterrupted() {
        if (overlayView != null) {
            overlayView.showCommentBar();

            if (taskHelper == null) {
                taskHelper = new LifeAnimationController(context, this);
            }
            taskHelper.playGetTopAnimation();
        }

        if (countDownView != null) {
            countDownView.refreshState();
        }
    }

    /**
     * Unlike showControls, this does not depend on the overlay. The life animation plays whenever
     * the relive finishes.
     */
    @Override
    public void onReliveComplete() {
        if (taskHelper == null) {
            taskHelper = new LifeAnimationController(context, this);
        }
        taskHelper.playLifeAnimation();
    }

    /**
     * Returns true after hiding a box that is still attached to a parent. A box that was never
     * added, or one already removed, gives false.
     */
    public boolean dismissTreasureBox() {
        if (treasureBox != null && treasureBox.getParent() != null) {
            treasureBox.hide();
            return true;
        }

        return false;
    }

    /**
     * Puts a fresh box into treasureBox, built with the share option when requested, unless a box
     * is already attached to this layout.
     * The 997 node adds it only if no box was shown before. Nothing is created when dispatcher is
     * null.
     */
    private void showTreasureBox(boolean showShare) {
        FantasyLogger.recordInfo("treasure box show");
        if (dispatcher != null) {
            if (treasureBox != null && treasureBox.getParent() != null) {
                // keep the attached box so it can still be dismissed
            } else if (showShare) {
                treasureBox = new TreasureBoxView(context, true);
            } else {
                treasureBox = new TreasureBoxView(context);
            }
            // 997 is above the 994 and 996 nodes, so both return false and only the treasure node
            // can add or refuse the box.
            dispatcher.dispatch(997, null);
        }
    }

    /**
     * Starts the pre-live countdown. The seconds are clamped to the range 0 to 3600, so -5 becomes
     * 0 and 5000 becomes 3600. The end time is recorded for onPause and onResume, and then either
     * the relive node (996) or the mission node (994) is asked to show its popup.
     */
    public void onCountingDown(long remainingSeconds) {
        long time = 3600L;
        logEvent("onCountingDown: " + remainingSeconds);

        if (remainingSeconds < 0) {
            remainingSeconds = 0;
        }

        if (remainingSeconds > 3600L) {
            remainingSeconds = time;
        }

        countDownView.startCountDown(remainingSeconds);
        // Stored in elapsedRealtime milliseconds. onPause compares it with the current time, and
        // onResume turns what is left back into seconds.
        countDownEnd = SystemClock.elapsedRealtime() + remainingSeconds * 1000;

        // Despite its name, this combines night mode with both relive settings and not being
        // watch-only, the same checks the 996 node uses before showing the panel.
        boolean isNightMode = FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode()
                && FantasySettings.getInstance().reliveTaskEnable.isPositive()
                && FantasySettings.getInstance().resurrectionTaskEnable.getValue()
                && !FantasyState.getInstance().isWatchOnly();
        if (isNightMode) {
            if (dispatcher != null) {
                dispatcher.dispatch(996, null);
            }
        } else {
            if (dispatcher != null) {
                dispatcher.dispatch(994, null);
            }
        }
    }

    /**
     * Reached from message 1024. It hides the tip without animation, hides the question countdown,
     * tells the overlay, collapses the card and hides the question.
     */
    public void onQuestionEnd() {
        hideWatchTipAnimated(false);
        questionView.hideCountDown();
        if (overlayView != null) {
            overlayView.onQuestionEnd();
        }

        if (!useTvLayout && windowAnimator != null) {
            windowAnimator.collapse();
        }

        hideQuestion();
        // Set to GONE explicitly as well, because hideWatchTipAnimated only acts when the tip is
        // VISIBLE.
        watchTipView.setVisibility(View.GONE);
    }

    /**
     * Switches from the countdown to the live show. In the card layout, the countdown is hidden
     * only after a 150 ms expand. In the TV layout, the video is shown at once. Both start the 30
     * s logo loop, then the player and overlay start, the late-entry view may show, and live stats
     * are marked.
     */
    public void startLive() {
        logEvent("onLiveStart");
        if (!useTvLayout && windowAnimator != null) {
            windowAnimator.expand(150L, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    countDownView.stopCountDown();
                    UIUtils.setViewVisibility(countDownView, GONE);
                    // The pending logo message is removed first, so repeated calls keep a single
                    // loop.
                    countDownHandler.removeMessages(1029);
                    countDownHandler.sendEmptyMessageDelayed(1029, 30000L);
                }
            });
        } else {
            videoView.setVisibility(View.VISIBLE);
            countDownView.stopCountDown();
            UIUtils.setViewVisibility(countDownView, GONE);
            countDownHandler.removeMessages(1029);
            countDownHandler.sendEmptyMessageDelayed(1029, 30000L);
        }

        LiveInfo liveInfo = FantasyState.getInstance().getLiveInfo();
        String url = liveInfo == null ? null : liveInfo.getSupportLiveUrl();
        // With no live info, the buffer is 0 and the URL is null, so only attachView runs below.
        long bufferDuration = liveInfo == null ? 0 : liveInfo.defaultBufferMs;
        if (!TextUtils.isEmpty(url)) {
            // A new focus controller wraps the shared player controller for each stream start.
            livePlayer = new AudioFocusController(context, playerController);
            livePlayer.requestFocus();
            if (playerController != null) {
                playerController.start(url, videoView, bufferDuration, LiveRootView.this, liveInfo.isOnlyAudio());
            }
            // The spinner stays up for video until DISPLAYED_PLAY or a failure hides it.
            // Audio-only streams hide it right away, which in the TV layout also shows the
            // container.
            UIUtils.setViewVisibility(loadingProgress, liveInfo.isOnlyAudio() ? GONE : VISIBLE);
            if (liveInfo.isOnlyAudio()) {
                hideLoading();
            }
        } else {
            if (playerController != null) {
                // With no stream URL, the video view and this listener are attached without
                // starting playback.
                playerController.attachView(videoView, this);
            }
        }
        if (overlayView != null) {
            overlayView.hideCommentBar();
            overlayView.onLiveStart();
        }
        // The late view shows only for a late entry with watch status 2.
        if (FantasyState.getInstance().isLateEntry() && FantasyState.getInstance().getWatchStatus() == 2) {
            lateView.show();
        }

        FantasyController.getInstance().stopSounds();
        MillionPoundStats.markLiveStart();
        MillionPoundStats.reportLivePageEnter();
        // Watch time starts now only for a non-zero watch status. onLockToggle marks it for
        // eliminated viewers later.
        if (FantasyState.getInstance().getWatchStatus() != 0) {
            MillionPoundStats.markWatchStart();
        }
        if (countDownView != null) {
            countDownView.onLiveStarted();
        }
    }

    /**
     * Hides the spinner. In the TV layout it also reveals the container, which happens once the
     * stream is displayed, fails or is audio-only, and on release.
     */
    private void hideLoading() {
        UIUtils.setViewVisibility(loadingProgress, GONE);
        if (useTvLayout) {
            UIUtils.setViewVisibility(tvContainer, VISIBLE);
        }
    }

    public void hideQuestion(){
        if(questionView != null){
            questionView.hide();
        }
    }

    @Override
    public void setLoginBtnVisibility(int visibility) {
        // A missing host bridge counts as not night mode, so the overlay gets the visibility. In
        // night mode the call is ignored.
        boolean isNightMode = FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode();
        if (!isNightMode) {
            overlayView.setLoginBtnVisibility(visibility);
        }
    }

    @Override
    public void setProgress(int height) {

        // The given height is passed on as the overlay's comment list height.
        overlayView.setCommentListHeight(height);
    }

    /**
     * Does nothing unless the tip is VISIBLE. With anim true, it shrinks and fades over 600 ms and
     * sets GONE when the animation ends. Otherwise it cancels any running animation and sets GONE
     * at once. Either way it drops the pending 1028, so no second hide runs.
     */
    private void hideWatchTipAnimated(boolean anim) {
        if (watchTipView.getVisibility() == VISIBLE) {
            if (anim) {
                watchTipView.animate()
                        .scaleX(0)
                        .scaleY(0)
                        .alpha(0)
                        .setDuration(600L)
                        .setInterpolator(new TensionInterpolator(0.8F))
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                watchTipView.setVisibility(GONE);
                            }
                        }).start();
            } else {
                watchTipView.animate().cancel();
                watchTipView.setVisibility(GONE);
            }
            mainHandler.removeMessages(1028);
        }
    }

    /**
     * Builds a white indeterminate drawable for loadingProgress. API 21 and above read the
     * platform Material large progress bar's indeterminate drawable, and older versions build an
     * IndeterminateDrawable tied to the given view. The same drawable serves as both the
     * indeterminate and the progress drawable, and a null context leaves the bar unchanged.
     */
    private void setupProgressDrawable(Context context, View view) {
        if (context != null) {
            Drawable drawable = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] attrs = {android.R.attr.indeterminateDrawable};
                TypedArray ta = context.obtainStyledAttributes(
                        android.R.style.Widget_Material_Light_ProgressBar_Large,
                        attrs);
                if (ta != null) {
                    drawable = ta.getDrawable(0);
                    // The TypedArray is recycled right after reading its one attribute.
                    ta.recycle();
                }
            } else {
                IndeterminateDrawable indeterminateDrawable =
                        new IndeterminateDrawable(context, view);
                indeterminateDrawable.setStyle(1);
                indeterminateDrawable.setAlpha(255);
                indeterminateDrawable.setStartEndTrim(0f, 0.8f);
                indeterminateDrawable.setArrowScale(1f);
                // mutate gives this drawable its own state, so its alpha, trim and later tint do
                // not change other drawables that share its resources.
                drawable = indeterminateDrawable.mutate();
            }

            if (drawable != null) {
                // Tinted white before use, on both branches.
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context,
                        R.color.fantasy_white));
                loadingProgress.setIndeterminateDrawable(drawable);
                loadingProgress.setProgressDrawable(drawable);
            }
        }
    }
}
