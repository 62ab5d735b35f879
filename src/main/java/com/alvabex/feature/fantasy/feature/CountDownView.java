/*
 * Drives the pre-game countdown screen. It inflates its layout, shows the prize breakdown and a
 * login, team or invite-code panel, and runs a CountDownTimer that writes the remaining time into
 * FantasyState while the video's volume is ramped up through handler messages. A WeakHandler with
 * four message codes also slides a tip in and out once and re-runs the task refresh together with
 * refreshState. The life-card panel is fed by FantasyApi.refreshTask through cardListener, which
 * posts refreshCardRunnable to show or hide it. Callers pair startCountDown with stopCountDown or
 * onLiveStarted, which cancel the timer, save the play position and drop every pending message.
 */
package com.alvabex.feature.fantasy.feature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.host.TreasureQualifier;
import com.alvabex.feature.fantasy.model.ShareAddLifeResponse;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.model.LivePlayerController;
import com.alvabex.feature.fantasy.model.TaskRefreshResult;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.feature.mission.LifeTaskDialog;
import com.alvabex.feature.fantasy.feature.team.CreateJoinTeamDialog;
import com.alvabex.feature.fantasy.feature.team.TeamSuccessDialog;
import com.alvabex.feature.fantasy.utils.JsonParams;
import com.alvabex.feature.fantasy.utils.ShareHelper;
import com.alvabex.feature.fantasy.utils.TimeFormatter;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.model.ActivityInfo;
import com.alvabex.feature.fantasy.widget.utils.FactorInterpolator;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as click listener for the login view and the four share buttons, as callback for its
 * WeakHandler, and as listener for HintView and InviteDialog. All three constructors route into
 * initView, so the view is wired the same way however it is built.
 */
public class CountDownView extends FrameLayout implements View.OnClickListener, WeakHandler.HandlerCallback, HintView.HintViewListener, InviteDialog.InviteCallback {
    /**
     * Message codes for the WeakHandler; handleMsg switches on these four and ignores any other
     * code.
     */
    private static final int MSG_ANIM_REC_TIP = 1024;
    private static final int MSG_ANIM_HIDE_TIP = 1025;
    private static final int MSG_SYRINGE_ACT_NOTICE = 1206;
    private static final int MESSAGE_REFRESH_PROGRESS = 1208;
    /**
     * Vertical start offset of the tip's slide-in and end offset of its slide-out. initView sets
     * it to minus 10dp, e.g. -30px at density 3, so the tip moves from slightly above its resting
     * place.
     */
    private int slideOffset;

    private TextureView videoView;
    private View lifeTipsView;
    private CountDownTimer countDownTimer;
    private TextView timeView;
    private TextView rightNowView;
    private TextView gameBeginView;
    private TextView loginView;
    private TextView inviteCodeView;
    private HintView hintView;
    private TextView teamNameView;
    private TextView shareContentView;
    private TeamSuccessDialog teamDialog;
    private LiveOverlayView liveOverlayView;
    /**
     * Plays the countdown video on videoView. Its volume is read once as the ramp target for
     * advanceProgress, and its position is saved by stopCountDown.
     */
    private LivePlayerController progressController;

    private View liveCardLayout;
    private TextView liveCardView;
    private TextView liveCardCountView;
    /**
     * Set once the Lottie and label intro has played, so later refreshes only update the count
     * badge.
     */
    private boolean hasShownCard;

    /**
     * Read once in initView from resurrectionTaskEnable. When false, every refreshTask call in
     * this class is skipped and refreshCardRunnable hides the card panel.
     */
    private boolean cardFeatureEnabled;
    private int leftCardCount;
    private int unfinishedTaskCount;
    private FantasyApi cardApi;
    private LifeTaskDialog missionDialog;
    private LottieAnimationView liveCardAnimView;
    /**
     * Set when the life task dialog reports a submitted invite code. claimTaskReward asks for the
     * extra life only while this is true and clears it only after a zero errNo, so a failed claim
     * is asked again on the next call.
     */
    private boolean hasPendingTask = false;
    /**
     * Task log from that same submission, passed on to reportTaskDone when the claim succeeds.
     */
    private JSONObject taskLog = null;
    private boolean hasReportedCardEnter = false;
    /**
     * Result handler shared by every refreshTask call. It copies the server life count into the
     * user info and updates the overlay. It then either hides the card panel when there is no task
     * info, or stores the card and unfinished-task counts and posts refreshCardRunnable one second
     * later to apply them.
     */
    private BaseRequest.ResultListener<TaskRefreshResult> cardListener = new BaseRequest.ResultListener<TaskRefreshResult>() {
        @Override
        public void onResult(TaskRefreshResult result) {
            if (result != null && liveOverlayView != null) {
                FantasyState.getInstance().getUserInfo().lifes = result.lifeNum;
                liveOverlayView.updateLifeCount();
            }
            // A null result also lands here, so a failed or empty refresh hides the panel.
            if (result == null || result.taskInfo == null) {
                UIUtils.setViewVisibility(liveCardLayout, GONE);
                return;
            }
            leftCardCount = result.taskInfo.leftCardNum;
            unfinishedTaskCount = result.taskInfo.unfinishedTaskNum;
            CountDownView.this.postDelayed(refreshCardRunnable, 1000);
        }

        @Override
        public void onEmpty() {
            UIUtils.setViewVisibility(liveCardLayout, GONE);
        }
    };
    private Runnable refreshCardRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: zero cards but two unfinished tasks still shows the panel, with the badge
            // text set to "+0" and the badge itself hidden below.
            boolean show = cardFeatureEnabled && (leftCardCount > 0 || unfinishedTaskCount > 0);
            if (show) {
                UIUtils.setViewVisibility(liveCardLayout, VISIBLE);
                UIUtils.setText(liveCardCountView, "+" + leftCardCount);
                // First appearance: play the Lottie, fade the label in over 150 ms, and let the
                // badge follow once the Lottie ends.
                if (!hasShownCard) {
                    //如果未出现过
                    hasShownCard = true;
                    liveCardAnimView.playAnimation();
                    UIUtils.setViewVisibility(liveCardView, VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(liveCardView, "alpha", 0, 1);
                    animator.setDuration(150);
                    animator.start();
                    // The badge waits for the Lottie to finish. leftCardCount is read at that
                    // moment, so a refresh that lands during the animation decides whether the
                    // badge scales in over 400 ms or stays hidden.
                    liveCardAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (leftCardCount > 0) {
                                UIUtils.setViewVisibility(liveCardCountView, VISIBLE);
                                AnimatorSet set = new AnimatorSet();
                                ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(liveCardCountView, "scaleX", 0, 1);
                                ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(liveCardCountView, "scaleY", 0, 1);
                                set.setDuration(400);
                                set.play(animatorScaleX).with(animatorScaleY);
                                set.start();
                            } else {
                                UIUtils.setViewVisibility(liveCardCountView, GONE);
                            }
                        }
                    });
                } else {
                    if (leftCardCount > 0) {
                        // The badge scales in only when it comes back from hidden; a badge that is
                        // already visible just gets its new text.
                        if (liveCardCountView != null && liveCardCountView.getVisibility() != VISIBLE) {
                            AnimatorSet set = new AnimatorSet();
                            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(liveCardCountView, "scaleX", 0, 1);
                            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(liveCardCountView, "scaleY", 0, 1);
                            set.setDuration(400);
                            set.play(animatorScaleX).with(animatorScaleY);
                            set.start();
                        }
                        UIUtils.setViewVisibility(liveCardCountView, VISIBLE);
                    } else {
                        UIUtils.setViewVisibility(liveCardCountView, GONE);
                    }

                }
                // Reported at most once per view instance, however often the panel is refreshed.
                reportLiveCardShow();
            } else {
                UIUtils.setViewVisibility(liveCardLayout, GONE);
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("SetTextI18n")
    private void initView(Context context) {
        // The layout is inflated first because every findViewById below searches the children it
        // adds.
        LayoutInflater.from(context).inflate(R.layout.fantasy_view_count_down, this);

        findViewById(R.id.moment).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qzone).setOnClickListener(this);
        // The handler must exist before the tip message is queued below and before any callback
        // can post to it.
        handler = new WeakHandler(this);
        cardApi = new FantasyApi();
        cardFeatureEnabled = FantasySettings.getInstance().resurrectionTaskEnable.getValue();
        slideOffset = -(int) UIUtils.dip2Px(context, 10);
        timeView = (TextView) findViewById(R.id.time);
        rightNowView = (TextView) findViewById(R.id.right_now);
        gameBeginView = (TextView) findViewById(R.id.tv_game_begin);
        videoView = (TextureView) findViewById(R.id.countdown_video_view);
        lifeTipsView = findViewById(R.id.life_tips);
        timeView.setTypeface(FontLoader.getTypeface());
        loginView = (TextView) findViewById(R.id.login);
        inviteCodeView = (TextView) findViewById(R.id.invite_code);
        teamNameView = (TextView) findViewById(R.id.team_name_view);
        hintView = (HintView) findViewById(R.id.hide_view);
        shareContentView = (TextView) findViewById(R.id.share_content);
        liveCardAnimView = (LottieAnimationView) findViewById(R.id.lottie_get_live_card);
        liveCardView = (TextView) findViewById(R.id.tv_get_live_card);
        liveCardLayout = findViewById(R.id.fl_get_live_card);
        liveCardCountView = (TextView) findViewById(R.id.tv_live_card_count);
        liveCardCountView.setTypeface(FontLoader.getTypeface());
        loginView.setOnClickListener(this);
        hintView.setStatusListener(this);
        // Opens the life task dialog from the card panel. Each click builds a new LifeTaskDialog,
        // which replaces the reference that dismissDialogs uses.
        liveCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the dialog is not opened and only a toast is shown.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    FantasyToast.show(getContext(), "网络未连接，请重新连网");
                    return;
                }
                missionDialog = new LifeTaskDialog(getContext(), "count_down_page");
                missionDialog.setListener(new LifeTaskDialog.TaskDialogListener() {
                    @Override
                    public void onDismissed() {
                        // Closing the task dialog re-fetches the card counts, so the badge
                        // reflects what was done in the dialog.
                        if (cardFeatureEnabled) {
                            cardApi.refreshTask(cardListener);
                        }
                    }

                    @Override
                    public void onInviteCodeSubmitted(JSONObject taskLog) {
                        // This only records the submission; the life itself is requested later by
                        // claimTaskReward.
                        hasPendingTask = true;
                        CountDownView.this.taskLog = taskLog;
                    }

                    @Override
                    public void onShared(JSONObject jsonObject) {
                        // showTaskDialog builds the InviteDialog only for an Activity context, so
                        // taskDialog can still be null after this call.
                        showTaskDialog();
                        if (taskDialog != null) {
                            JSONObject taskLog = null;
                            // optJSONObject gives null for a missing key. The catch also covers a
                            // null jsonObject, whose call would throw NullPointerException.
                            try {
                                taskLog = jsonObject.optJSONObject("task_log");
                            } catch (Exception e) {
                                taskLog = null;
                            }
                            taskDialog.setInviteInfo(taskLog, "count_down_page");
                        }
                    }
                });
                missionDialog.showPanel();
                missionDialog.setSection("count_down_page");
            }
        });

        progressController = new LivePlayerController();

        lifeTipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the queued ten-second hide and sending it at once makes the tip hide
                // exactly once, right away, before the share dialog opens.
                handler.removeMessages(MSG_ANIM_HIDE_TIP);
                handler.sendEmptyMessage(MSG_ANIM_HIDE_TIP);
                showShareDialog(ShareDialog.Style.WITH_INTRODUCE);
            }
        });
        // The tip is queued one second after construction only while hasShowLifeTip is not
        // positive. MSG_ANIM_REC_TIP sets that flag, so later constructions skip the tip.
        if (!FantasySettings.getInstance().hasShowLifeTip.isPositive()) {
            handler.sendEmptyMessageDelayed(MSG_ANIM_REC_TIP, 1000);
        }
        // Prize rows and the login or team panel are filled before the first card refresh is
        // requested.
        bindPrizeViews();
        refreshState();

        if (cardFeatureEnabled) {
            cardApi.refreshTask(cardListener);
        }
    }

    /**
     * Fills the prize block from the activity config. The total is prize + bonusPrize + teamPrize,
     * and each amount's number and unit are formatted separately by TimeFormatter, e.g. totals of
     * 100 + 50 + 0 are shown as one amount of 150.
     */
    private void bindPrizeViews() {
        TextView totalPrizeView = (TextView) findViewById(R.id.total_prize);
        TextView totalPrizeUnitView = (TextView) findViewById(R.id.total_prize_unit);
        View personPrizeTextView = findViewById(R.id.person_prize_text);
        View personPrizeContainerView = findViewById(R.id.person_prize_layout);
        TextView personPrizeView = (TextView) findViewById(R.id.person_prize_num);
        TextView personPrizeUnitView = (TextView) findViewById(R.id.person_prize_unit);
        View teamPrizeTextView = findViewById(R.id.team_prize_text);
        View teamPrizeContainerView = findViewById(R.id.team_prize_layout);
        TextView teamPrizeView = (TextView) findViewById(R.id.team_prize_num);
        TextView teamPrizeUnitView = (TextView) findViewById(R.id.team_prize_unit);
        View bonusPrizeTextView = findViewById(R.id.bonus_prize_text);
        View bonusPrizeContainerView = findViewById(R.id.bonus_prize_layout);
        TextView bonusPrizeView = (TextView) findViewById(R.id.bonus_prize_num);
        TextView bonusPrizeUnitView = (TextView) findViewById(R.id.bonus_prize_unit);

        totalPrizeView.setTypeface(FontLoader.getTypeface());
        personPrizeView.setTypeface(FontLoader.getTypeface());
        teamPrizeView.setTypeface(FontLoader.getTypeface());
        bonusPrizeView.setTypeface(FontLoader.getTypeface());

        ActivityInfo activityInfo = FantasyState.getInstance().getActivityConfig();
        // Without config, only the total row remains, showing a dash with the bonus unit string.
        if (activityInfo == null) {
            UIUtils.setViewVisibility(personPrizeTextView, GONE);
            UIUtils.setViewVisibility(personPrizeContainerView, GONE);
            UIUtils.setViewVisibility(teamPrizeTextView, GONE);
            UIUtils.setViewVisibility(teamPrizeContainerView, GONE);
            UIUtils.setViewVisibility(bonusPrizeTextView, GONE);
            UIUtils.setViewVisibility(bonusPrizeContainerView, GONE);
            totalPrizeView.setText("-");
            totalPrizeUnitView.setText(getContext().getResources().getString(R.string.fantasy_bonus));
            return;
        }

        long totalPrize = activityInfo.prize + activityInfo.bonusPrize
                + activityInfo.teamPrize;
        totalPrizeView.setText(TimeFormatter.formatAmount(totalPrize));
        totalPrizeUnitView.setText(TimeFormatter.formatAmountUnit(totalPrize));
        personPrizeView.setText(TimeFormatter.formatAmount(activityInfo.prize));
        personPrizeUnitView.setText(TimeFormatter.formatAmountUnit(activityInfo.prize));
        teamPrizeView.setText(TimeFormatter.formatAmount(activityInfo.teamPrize));
        teamPrizeUnitView.setText(TimeFormatter.formatAmountUnit(activityInfo.teamPrize));
        bonusPrizeView.setText(TimeFormatter.formatAmount(activityInfo.bonusPrize));
        bonusPrizeUnitView.setText(TimeFormatter.formatAmountUnit(activityInfo.bonusPrize));

        boolean isTeamMode = FantasyState.getInstance().isTeamMode();
        boolean hasBonusPrize = activityInfo.bonusPrize > 0;
        // The personal row shows in team mode or when there is a bonus, the team row only in team
        // mode, and the bonus row only for a positive bonus. Example: outside team mode with
        // bonusPrize 0, all three rows hide and only the total shows; in team mode with a bonus,
        // all four show.
        boolean hasPrize = isTeamMode || hasBonusPrize;
        UIUtils.setViewVisibility(personPrizeTextView, hasPrize ? VISIBLE : GONE);
        UIUtils.setViewVisibility(personPrizeContainerView, hasPrize ? VISIBLE : GONE);
        UIUtils.setViewVisibility(teamPrizeTextView, isTeamMode ? VISIBLE : GONE);
        UIUtils.setViewVisibility(teamPrizeContainerView, isTeamMode ? VISIBLE : GONE);

        UIUtils.setViewVisibility(bonusPrizeTextView, hasBonusPrize ? VISIBLE : GONE);
        UIUtils.setViewVisibility(bonusPrizeContainerView, hasBonusPrize ? VISIBLE : GONE);


    }

    /**
     * Picks one of four panel states from the host bridge's isNightMode, team mode and
     * hasPendingReward. It then may show the team success dialog and refreshes the overlay. It
     * runs at construction, on MSG_SYRINGE_ACT_NOTICE and after each invite callback.
     */
    public void refreshState() {
        // A null host bridge falls through to the plain login prompt.
        if (FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode()) {
            if (FantasyState.getInstance().isTeamMode()) {
                if (!FantasyState.getInstance().hasPendingReward()) {
                    loginView.setVisibility(View.VISIBLE);
                    loginView.setText(R.string.fantasy_team_join_team_tip);
                    inviteCodeView.setVisibility(View.GONE);
                    teamNameView.setVisibility(View.GONE);
                    // The relive text is upper-cased into the invitation template. When it is
                    // empty, the share text keeps what it showed before.
                    String code = FantasyState.getInstance().getReliveText();
                    if (!TextUtils.isEmpty(code)) {
                        String template = getResources().getString(R.string.fantasy_invitation_code_temple);
                        shareContentView.setText(String.format(Locale.CHINA, template, code.toUpperCase()));
                    }
                    // Reported at most once per view instance through hasReportedTeamShow.
                    reportFormTeamShow();
                } else {
                    loginView.setVisibility(View.GONE);
                    inviteCodeView.setVisibility(View.GONE);
                    teamNameView.setVisibility(View.VISIBLE);
                    TeamInfo teamInfo = FantasyState.getInstance().getTeamInfo();
                    // A missing TeamInfo leaves the name blank and skips posting the team id.
                    teamNameView.setText(teamInfo == null ? "" : "战队：" + teamInfo.teamName);
                    String code = FantasyState.getInstance().getReliveText();
                    if (!TextUtils.isEmpty(code)) {
                        String template = getResources().getString(R.string.fantasy_invitation_code_temple);
                        shareContentView.setText(String.format(Locale.CHINA, template, code.toUpperCase()));
                    }
                    if (teamInfo != null) {
                        FantasyLiveManager.getInstance().postTeamIdThroughFantasyChannel(teamInfo.teamId);
                    }
                }
            } else {
                //非组队模式
                loginView.setVisibility(View.GONE);
                inviteCodeView.setVisibility(View.VISIBLE);
                teamNameView.setVisibility(View.GONE);
                // Outside team mode the code itself is shown, upper-cased, and the share text
                // switches to the general instruction.
                String code = FantasyState.getInstance().getReliveText();
                if (!TextUtils.isEmpty(code)) {
                    inviteCodeView.setText(code.toUpperCase());
                }
                shareContentView.setText(R.string.fantasy_invitation_code_instruction);
            }
        } else {
            loginView.setVisibility(View.VISIBLE);
            loginView.setText(R.string.fantasy_login_get_money);
            inviteCodeView.setVisibility(View.GONE);
            teamNameView.setVisibility(View.GONE);
            shareContentView.setText(R.string.fantasy_invitation_code_instruction);
        }
        // The dialog needs both a pending reward and shouldShowTeamSuccess.
        // markTeamSuccessShown(false) is called before the dialog is built, and teamDialog keeps
        // only the latest instance.
        if (FantasyState.getInstance().hasPendingReward() && FantasyState.getInstance().shouldShowTeamSuccess()) {
            FantasyState.getInstance().markTeamSuccessShown(false);
            teamDialog = new TeamSuccessDialog(getContext());
            teamDialog.showTeam();
        }
        // The overlay is optional; it is only set through setLiveOverView.
        if (liveOverlayView != null) {
            liveOverlayView.refresh();
        }
    }

    /**
     * Dismisses only the latest team success and life task dialogs, since each new show replaces
     * the stored reference.
     */
    public void dismissDialogs() {
        if (teamDialog != null) {
            teamDialog.dismiss();
        }
        if (missionDialog != null) {
            missionDialog.dismiss();
        }
    }

    public void setLiveOverView(LiveOverlayView overlayView) {
        this.liveOverlayView = overlayView;
    }

    /**
     * Takes whole seconds; e.g. 90 becomes a 90000 ms timer that ticks every 500 ms. The label and
     * FantasyState's countdown time therefore update about twice a second until onFinish sets both
     * to zero and swaps the time for the "right now" view.
     */
    public void startCountDown(long second) {
        // With a URL pair from FantasyState the controller starts playback from the primary and
        // secondary URLs; otherwise it is only attached to the TextureView.
        if (FantasyState.getInstance().getTextPair() != null) {
            progressController.startWithUrls(videoView, FantasyState.getInstance().getTextPair().getPrimary(), FantasyState.getInstance().getTextPair().getSecondary());
        } else {
            progressController.attachView(videoView);
        }
        // The controller's current volume becomes the ramp target, and advanceProgress starts
        // raising the volume toward it right away.
        targetPosition = progressController.getVolume();
        advanceProgress();
        // Stored before the first tick so FantasyState holds the full duration from the start.
        FantasyState.getInstance().setCountDownTime(second * 1000);
        countDownTimer = new CountDownTimer(second * 1000, 500) {
            public void onTick(long millisUntilFinished) {
                timeView.setText(TimeFormatter.formatTime(millisUntilFinished));
                FantasyState.getInstance().setCountDownTime(millisUntilFinished);
            }

            public void onFinish() {
                timeView.setVisibility(GONE);
                rightNowView.setVisibility(VISIBLE);
                gameBeginView.setVisibility(GONE);
                timeView.setText(TimeFormatter.formatTime(0));
                FantasyState.getInstance().setCountDownTime(0);
            }
        };
        countDownTimer.start();
    }

    /**
     * 结束倒计时，清除资源
     */

    public void stopCountDown() {
        // Cancelling and clearing the timer stops further ticks from writing into FantasyState
        // after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The position is read while the controller is still active, before release is called.
        FantasySettings.getInstance().countdownLastPlayPosition.updateValue(getCurrentPosition());
        progressController.release();
        // Clearing every message stops the volume ramp, any pending tip show or hide, and any
        // queued refresh.
        handler.removeCallbacksAndMessages(null);
    }


    private boolean hasReportedTeamShow = false;
    private WeakHandler handler;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_ANIM_REC_TIP:
                // The flag is set when the tip is shown, not when it is dismissed, so even a tip
                // hidden early counts as seen.
                FantasySettings.getInstance().hasShowLifeTip.updateFromBoolean(true);
                lifeTipsView.setVisibility(VISIBLE);
                // The tip starts 10dp up and transparent and eases down into place over 450 ms;
                // the end listener sets the final translation and alpha explicitly.
                lifeTipsView.setTranslationY(slideOffset);
                lifeTipsView.setAlpha(0);
                lifeTipsView
                        .animate()
                        .translationY(0)
                        .alpha(1)
                        .setDuration(450)
                        .setInterpolator(new FactorInterpolator((float) 1.4))
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        lifeTipsView.setTranslationY(0);
                                        lifeTipsView.setAlpha(1);
                                    }
                                }).start();
                // The tip hides itself ten seconds after it appears unless a click sends the hide
                // earlier.
                handler.sendEmptyMessageDelayed(MSG_ANIM_HIDE_TIP, 10000);
                break;
            case MSG_ANIM_HIDE_TIP:
                // Snapping to the resting values first means a hide that arrives while the
                // slide-in is still running starts from full view.
                lifeTipsView.setTranslationY(0);
                lifeTipsView.setAlpha(1);
                lifeTipsView
                        .animate()
                        .alpha(0)
                        .translationY(slideOffset)
                        .setDuration(450)
                        .setInterpolator(new FactorInterpolator((float) 1.4))
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The tip becomes GONE only after its fade ends, so it
                                        // stops taking clicks once it is invisible.
                                        lifeTipsView.setVisibility(GONE);
                                    }
                                }).start();
                break;
            case MESSAGE_REFRESH_PROGRESS:
                advanceProgress();
                break;
            case MSG_SYRINGE_ACT_NOTICE:
                // Re-fetches the card counts (when the feature is on) and then rebuilds the panel
                // state.
                if (cardFeatureEnabled) {
                    cardApi.refreshTask(cardListener);
                }
                refreshState();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login) {
            HostBridge bridge = FantasyHost.getHostBridge();
            // Without a host bridge the login click does nothing.
            if (bridge == null) {
                return;
            }
            // When isNightMode is reported, login opens the create-or-join team dialog; otherwise
            // the host's page is opened with the count_down_page context.
            if (bridge.isNightMode()) {
                new CreateJoinTeamDialog(getContext()).show();
                reportFormTeamClick();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBack", false);
                bundle.putString("section", "login_button");
                bundle.putString("page", "count_down_page");
                bundle.putString("oppo", MillionPoundStats.getOppo());
                bundle.putString("enter_from", MillionPoundStats.getEnterFrom());
                bridge.openPage(getContext(), bundle, new TreasureQualifier() {
                    @Override
                    public void checkTreasureQualification(boolean isTreasureOpen, boolean isOpenLuckyBox) {
                        super.checkTreasureQualification(isTreasureOpen, isOpenLuckyBox);
                        // Nothing happens unless isTreasureOpen is reported. A user who is not
                        // logged in only gets the hint hidden; a logged-in user triggers the
                        // refresh message.
                        if (isTreasureOpen) {
                            if (FantasyHost.getHostBridge() != null && !FantasyHost.getHostBridge().isLoggedIn()) {
                                hintView.hide();
                            } else {
                                handler.sendEmptyMessage(MSG_SYRINGE_ACT_NOTICE);
                            }
                            // The invite call runs whenever isTreasureOpen holds, logged in or
                            // not, and rebuilds the panel on success.
                            cardApi.invite(new FantasyApi.ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    refreshState();
                                }
                            });
                        }
                    }
                });
            }
        } else {
            // Share content is built fresh for each click and is shared by the four share buttons.
            final FantasyShareContent content = FantasyShareContent.create(FantasyShareContent.ShareStyle.LIVE_ROOM_SHARE);

            if (id == R.id.moment) {
                // Each button passes its own constant to reportShare, and only when a host bridge
                // exists and the ShareHelper call returns true.
                if (FantasyHost.getHostBridge() != null && ShareHelper.shareToSession(content, null)) {
                    FantasyShareContent.reportShare(8, true);
                }
            } else if (id == R.id.wechat) {
                if (FantasyHost.getHostBridge() != null && ShareHelper.shareToTimeline(content, null)) {
                    FantasyShareContent.reportShare(16, true);
                }
            } else if (id == R.id.qq) {
                if (FantasyHost.getHostBridge() != null && ShareHelper.shareToDirectImage(content, null)) {
                    FantasyShareContent.reportShare(32, true);
                }
            } else if (id == R.id.qzone) {
                if (FantasyHost.getHostBridge() != null && ShareHelper.shareToOther(content, null)) {
                    FantasyShareContent.reportShare(64, true);
                }
            }
        }
    }

    private ShareDialog shareDialog;

    /**
     * Needs an Activity context; otherwise nothing is shown. The dialog is created once and
     * reused, with fresh content and invite text each time.
     */
    private void showShareDialog(ShareDialog.Style style) {
        if (getContext() instanceof Activity) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog((Activity) getContext());
            }
            FantasyShareContent content = FantasyShareContent.create(FantasyShareContent.ShareStyle.LIVE_ROOM_SHARE);
            content.setShareText(getResources().getString(R.string.fantasy_get_invite));
            shareDialog.setShareContent(content).showWithStyle(style);
        }
    }

    /** Asks a player who is not logged in to log in before the round begins. */
    public void showLoginTip() {
        if (hintView != null) {
            hintView.show();
        }
    }

    /** The round has begun: the countdown stops and gives way to the live room. */
    public void onLiveStarted() {
        stopCountDown();
        setVisibility(GONE);
    }

    /**
     * Guarded because hintView may be missing from the layout.
     */
    public void hideHint() {
        if (hintView != null) {
            hintView.hide();
        }
    }

    /**
     * Nothing to do when the hint empties.
     */
    @Override
    public void onHintEmpty() {

    }

    @Override
    public void onRefreshRequest() {
        // Going through the handler means stopCountDown's removeCallbacksAndMessages can cancel
        // the refresh while it is still queued.
        handler.sendEmptyMessage(MSG_SYRINGE_ACT_NOTICE);
    }

    /**
     * Adds one life locally instead of re-fetching, clears the relive time, refreshes the panel
     * and reports the completed invite.
     */
    @Override
    public void onInviteSuccess() {
        FantasyState.getInstance().clearReliveTime();
        if (FantasyState.getInstance().getUserInfo() != null) {
            FantasyState.getInstance().getUserInfo().lifes++;
        }
        if (liveOverlayView != null) {
            liveOverlayView.updateLifeCount();
        }
        refreshState();
        MillionPoundStats.reportInviteCodeDone("count_down_page");
    }

    /**
     * A failed invite keeps the relive time, while a timeout clears it; both rebuild the panel.
     */
    @Override
    public void onInviteFailed() {
        refreshState();
    }

    @Override
    public void onInviteTimeout() {
        FantasyState.getInstance().clearReliveTime();
        refreshState();
    }

    private InviteDialog taskDialog;

    /**
     * The InviteDialog is built lazily and only for an Activity context, then reused. Each
     * successful show is reported as an invite-code write.
     */
    public void showTaskDialog() {
        if (taskDialog == null && getContext() instanceof Activity) {
            taskDialog = new InviteDialog((Activity) getContext());
            taskDialog.setCallback(this);
        }
        if (taskDialog != null) {
            taskDialog.show();
            MillionPoundStats.reportInviteCodeWrite("count_down_page");
        }
    }

    /**
     * Returns 0 when there is no controller; stopCountDown saves this value.
     */
    public long getCurrentPosition() {
        return progressController != null ? progressController.getCurrentPosition() : 0;
    }

    /**
     * Reported on every click, unlike the show event, which is sent only once.
     */
    private void reportFormTeamClick() {
        EventReporter.reportEvent("click_form_team",
                JsonParams.toJsonObject("million_pound_id", "" + FantasyState.getInstance().getTaskId(),
                        "enter_from", MillionPoundStats.getEnterFrom())
        );
    }

    private void reportFormTeamShow() {
        if (!hasReportedTeamShow) {
            hasReportedTeamShow = true;
            EventReporter.reportEvent("show_form_team",
                    JsonParams.toJsonObject("million_pound_id", "" + FantasyState.getInstance().getTaskId(),
                            "enter_from", MillionPoundStats.getEnterFrom())
            );
        }
    }

    /**
     * Volume ramp state: targetPosition is the player's volume at countdown start, and
     * animatedPosition is the last value stepped toward it, starting at 0.
     */
    private float targetPosition;
    private float animatedPosition;

    /**
     * Each step adds a tenth of the target and applies it, repeating every 500 ms through
     * MESSAGE_REFRESH_PROGRESS. It applies the exact target and stops once within 0.1 of the
     * target or past it. For a target of 1.0 that takes about ten steps, roughly five seconds; a
     * target of 0 is applied on the first step.
     */
    private void advanceProgress() {
        if (progressController != null) {
            animatedPosition += targetPosition / 10F;
            if (Math.abs(animatedPosition - targetPosition) < 0.1f || animatedPosition - targetPosition > 0) {
                progressController.setVolume(targetPosition);
                return;
            }
            progressController.setVolume(animatedPosition);
            handler.sendEmptyMessageDelayed(MESSAGE_REFRESH_PROGRESS, 500);
        }
    }

    /**
     * Sent at most once per view instance; hasReportedCardEnter is set after the report.
     */
    private void reportLiveCardShow() {
        if (!hasReportedCardEnter) {
            EventReporter.reportEvent("lifecard_task_enter_show",
                    "enter_from", MillionPoundStats.getEnterFrom(),
                    "section", "count_down_page",
                    "million_pound_id", "" + FantasyState.getInstance().getTaskId());
            hasReportedCardEnter = true;
        }
    }

    /**
     * Claims the life earned through a submitted invite code, only while one is pending and
     * FantasyState.inviteEnabled is true. Each call builds its own FantasyApi.
     */
    public void claimTaskReward() {
        if (hasPendingTask && FantasyState.getInstance().inviteEnabled) {
            FantasyApi api = new FantasyApi();
            api.shareAddLife(new BaseRequest.ResultListener<ShareAddLifeResponse>() {
                @Override
                public void onResult(ShareAddLifeResponse data) {
                    // Only errNo 0 counts: it refreshes the cards, adds one life locally and
                    // reports the task with the stored log. Any other code, like onEmpty, leaves
                    // hasPendingTask set so the next call asks again.
                    if (data.errNo == 0) {
                        if (cardFeatureEnabled) {
                            cardApi.refreshTask(cardListener);
                        }
                        if (FantasyState.getInstance().getUserInfo() != null) {
                            FantasyState.getInstance().getUserInfo().lifes++;
                        }
                        if (liveOverlayView != null) {
                            liveOverlayView.updateLifeCount();
                        }
                        MillionPoundStats.reportTaskDone("count_down_page", taskLog);
                        hasPendingTask = false;
                    }
                }

                @Override
                public void onEmpty() {

                }
            });
        }
    }
}
