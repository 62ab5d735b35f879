/*
 * Controls the pre-live forecast screen over an already inflated layout. It looks up the views
 * once, sends every click through onClick, and redraws the invite text, life count, avatar and
 * live entry from the shared FantasyState and the host bridge. Answers from FantasyApi and host
 * login callbacks lead back into refreshInfo and loadTaskState, while a WeakHandler message defers
 * the refresh after login. Popups for circuit break, relive task, update tip and earned cards pass
 * through a DialogChain whose nodes are keyed by priority. The card counts, entryCode and
 * taskPending are the state that links one click or callback to the next.
 */
package com.alvabex.feature.fantasy.feature.forecast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.FantasyLiveActivity;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.host.ImageHandle;
import com.alvabex.feature.fantasy.host.TreasureQualifier;
import com.alvabex.feature.fantasy.model.ActivityBrief;
import com.alvabex.feature.fantasy.model.IndexInfo;
import com.alvabex.feature.fantasy.model.ShareAddLifeResponse;
import com.alvabex.feature.fantasy.model.TaskRefreshResult;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.HintView;
import com.alvabex.feature.fantasy.feature.InviteDialog;
import com.alvabex.feature.fantasy.feature.ReliveTaskView;
import com.alvabex.feature.fantasy.feature.chain.ChainNode;
import com.alvabex.feature.fantasy.feature.chain.DialogChain;
import com.alvabex.feature.fantasy.feature.fusebreak.FuseBreakView;
import com.alvabex.feature.fantasy.feature.help.HelpActivity;
import com.alvabex.feature.fantasy.feature.mission.LifeTaskDialog;
import com.alvabex.feature.fantasy.feature.mission.view.MissionFinishView;
import com.alvabex.feature.fantasy.feature.rank.RankListActivity;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.pb.ClientV1IndexInfo;
import com.alvabex.feature.fantasy.pb.ResurrectionTask;
import com.alvabex.feature.fantasy.predict.CircleIndicator;
import com.alvabex.feature.fantasy.predict.PredictPagerAdapter;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.FantasyTipManager;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.utils.FantasyViewUtils;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.ShareHelper;
import com.alvabex.feature.fantasy.widget.IndeterminateDrawable;

import java.util.List;

import org.json.JSONObject;

/**
 * 专门用来管理预告页的 View.
 */
public class ForecastPageView  implements View.OnClickListener, WeakHandler.IHandler, HintView.HintViewListener, ReliveTaskView.ReliveListener,
        InviteDialog.InviteCallback, ForecastCallback {

    /**
     * The only message code this handler sends or handles. It is posted after a qualified login so
     * that handleMsg can choose between loading tasks and showing the no-code hint.
     */
    private static final int MSG_REFRESH_ON_INVITE_OK = 1025;

    /**
     * The three entry codes are only compared with entryCode, so their values need only be
     * distinct. This one marks the login-button flow, which is the only one onLoginSuccess acts on
     * for the invite refresh.
     */
    private static final int ENTRY_CODE_OF_INVITE_LOGIN = 1026;

    /**
     * Set by showInviteDialog. It overwrites any earlier entry code, so a login callback that
     * arrives afterwards no longer takes the invite branch.
     */
    private static final int ENTRY_CODE_OF_INVITE_CODE = 1027;

    /**
     * Set when the wallet button is clicked, before ensureLoggedIn runs, so a login finished from
     * there does not take the invite path in onLoginSuccess.
     */
    private static final int ENTRY_CODE_OF_WALLET = 1028;

    /**
     * Section name sent with the life-task dialog, the invite dialog, the card-entry show event,
     * the task-done report and the earned-card popup.
     */
    private static final String SECTION_PREDICT_INVITE = "forecast_page_button";

    private static final String EVENT_MILLION_POUND_VIEW_CHARTS = "million_pound_view_charts";

    private static final String EVENT_MILLION_POUND_CLICK_HELP = "million_pound_click_help";

    private Context context;

    /**
     * Records which click last started a login or invite flow. onLoginSuccess reads it once the
     * host answers, so it must be set before the host page opens.
     */
    private int entryCode;

    /**
     * Rebuilt for each earned-card popup by the priority-994 chain node. Its visibility is what
     * makes that node report a popup as already showing.
     */
    private MissionFinishView resurrectionPopup;

    private ReliveTaskView reliveTaskView;

    private HintView hintView;

    private View liveButton;

    /**
     * Created lazily and attached to contentRoot the first time the priority-1000 node handles a
     * circuit-break request.
     */
    private FuseBreakView circuitBreakView;

    /**
     * Shared by the share-button, live-number and right-share entry points. It is created on first
     * use with an Activity context and reused, with new content set each time.
     */
    private ShareDialog shareDialog;

    /**
     * Holds the content_root child of the layout passed in, not the layout itself. The
     * circuit-break view is attached here.
     */
    private ViewGroup contentRoot;

    private TextView inviteOrShareText;

    /**
     * Created once, and only when context is an Activity; it stays null otherwise, so every use
     * checks it.
     */
    private InviteDialog inviteDialog;

    private ImageHandle topImageView;

    private View loadingView;

    /**
     * Refers to this class through WeakHandler. releaseHandler clears it so that a queued refresh
     * does not run after the page goes away.
     */
    private WeakHandler handler;

    private View goRankButton;

    // 领取复活卡任务开关
    private boolean lifeCardEnabled;

    // 领复活卡入口展示是否已上报
    private boolean lifeCardShown = false;

    // 这次是否有有效的后台任务
    private boolean taskPending = false;

    /**
     * Task log from the last submitted invite code. It is kept until refreshOnResume reports the
     * completed task with it.
     */
    private JSONObject taskLog = null;

    /**
     * Cards still to claim, as last written by updateCardNums. With the task switch on, the card
     * entry shows when this count or unfinishedTaskNum is above zero.
     */
    private int leftCardNum;

    private int unfinishedTaskNum;

    private TextView leftCardTaskText;

    /**
     * Last index data. The circuit-break node reads its title and message, so a circuit-break
     * request made before the index loads shows nothing.
     */
    private IndexInfo indexInfo;

    /**
     * End of the forecast in epoch milliseconds, as given to setLiveEndTime. It stays zero until
     * then, which turns off the countdown test in refreshLiveEntry.
     */
    private long liveEndTime;
    // 邀请他人提示文案
    private String inviteHintText;

    private TextView lifeNumText;

    private FantasyApi fantasyApi;

    private ViewGroup liveNumberLayout;

    /**
     * Created only when both the pager and the indicator exist in the layout. It stays null
     * otherwise, and onIndexInfoLoaded then skips the activity list.
     */
    private PredictPagerAdapter predictAdapter;

    private View predictLayout;

    private ImageHandle avatarView;

    /**
     * Priority chain for every popup. Its nodes are registered at the end of the constructor by
     * registerPopupHandlers.
     */
    private DialogChain popupManager;

    /**
     * Grey mask shown behind the life animation. Its alpha is 0.5 between plays, because
     * fadeOutMask restores that value after fading it to zero.
     */
    private View forecastGreyLayer;

    private LottieAnimationView lifeGetLottie;

    private TextView loginButton;

    private TextView shareFriendButton;

    private View logoutButton;

    private CircleIndicator predictIndicator;

    private ViewGroup mineBonusLayout;

    private TextView shareForLiveText;

    private ProgressBar loadingProgress;

    /**
     * Binds every view from the given layout, wires clicks and listeners, and applies settings
     * texts and fonts. It then starts an invite call whose success runs refreshInfo. The parameter
     * contentRoot shadows the field: all other lookups go through the full layout, and only the
     * field keeps the content_root child. registerPopupHandlers runs last because its nodes use
     * popupManager and reliveTaskView, which are set earlier here.
     */
    public ForecastPageView(Context context, final View contentRoot, boolean fromNotification) {
        this.context = context;
        // Created before any callback that can post MSG_REFRESH_ON_INVITE_OK.
        handler = new WeakHandler(this);
        fantasyApi = new FantasyApi();
        popupManager = new DialogChain();
        this.contentRoot = (ViewGroup) contentRoot.findViewById(R.id.content_root);
        inviteOrShareText = (TextView) contentRoot.findViewById(R.id.invite_or_share);
        leftCardTaskText = (TextView) contentRoot.findViewById(R.id.left_card_task_num);
        lifeNumText = (TextView) contentRoot.findViewById(R.id.life_num);
        loginButton = (TextView) contentRoot.findViewById(R.id.login);
        shareFriendButton = (TextView) contentRoot.findViewById(R.id.share_friend);
        hintView = (HintView) contentRoot.findViewById(R.id.hide_view);
        avatarView = (ImageHandle) contentRoot.findViewById(R.id.avatar);
        mineBonusLayout = (ViewGroup) contentRoot.findViewById(R.id.mine_bonous);
        loadingView = contentRoot.findViewById(R.id.loading_view);
        loadingProgress = (ProgressBar) contentRoot.findViewById(R.id.loading_progress);
        liveButton = contentRoot.findViewById(R.id.live_button);
        topImageView = (ImageHandle) contentRoot.findViewById(R.id.top_image);
        shareForLiveText = (TextView) contentRoot.findViewById(R.id.share_for_live);
        liveNumberLayout = (ViewGroup) contentRoot.findViewById(R.id.live_number_layout);
        logoutButton = contentRoot.findViewById(R.id.logout);
        goRankButton = contentRoot.findViewById(R.id.go_rank);
        reliveTaskView = (ReliveTaskView) contentRoot.findViewById(R.id.relive_task_view);
        reliveTaskView.setReliveListener(this);
        forecastGreyLayer = contentRoot.findViewById(R.id.forecast_grey_layer);
        // Start at half opacity; fadeOutMask animates down from this value and restores it
        // afterwards.
        forecastGreyLayer.setAlpha(0.5f);
        lifeGetLottie = (LottieAnimationView) contentRoot.findViewById(R.id.life_get_lottie);
        mineBonusLayout.setOnClickListener(this);
        avatarView.setPlaceHolderImage(R.drawable.fantasy_avatar_placeholder);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setRoundAsCircle(true);
        hintView.setStatusListener(this);
        loginButton.setOnClickListener(this);
        shareFriendButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        goRankButton.setOnClickListener(this);
        liveNumberLayout.setOnClickListener(this);

        logoutButton.setOnClickListener(this);
        contentRoot.findViewById(R.id.moment).setOnClickListener(this);
        contentRoot.findViewById(R.id.wechat).setOnClickListener(this);
        contentRoot.findViewById(R.id.qq).setOnClickListener(this);
        contentRoot.findViewById(R.id.qzone).setOnClickListener(this);
        contentRoot.findViewById(R.id.help_button).setOnClickListener(this);
        contentRoot.findViewById(R.id.invite_or_share).setOnClickListener(this);
        View closeButton = contentRoot.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        lifeNumText.setTypeface(FontLoader.getTypeface());
        leftCardTaskText.setTypeface(FontLoader.getTypeface());
        // Both settings are read once here, so later setting changes do not reach getInviteHint or
        // the card-entry checks until a new instance is built.
        inviteHintText = FantasySettings.getInstance().notStartReviveText.getValue();
        lifeCardEnabled = FantasySettings.getInstance().resurrectionTaskEnable.getValue();
        // When the bridge reports isNightMode, the avatar URL is taken from getChannel. The same
        // check runs again in refreshInfo and onLoginSuccess.
        if (FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode()) {
            avatarView.setUrl(FantasyHost.getHostBridge().getChannel());
        }

        // Uses loadingView as the host view for the pre-Lollipop drawable and tints the
        // loading_progress bar.
        setupProgressDrawable(this.context, loadingView);
        topImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Fires an invite call at once. refreshInfo runs only if that call succeeds, so until then
        // the views keep their layout defaults and settings texts.
        fantasyApi.invite(new FantasyApi.ActionCallback() {
            @Override
            public void onSuccess() {
                refreshInfo();
            }
        });
        // Settings texts replace the layout's button labels only when they are non-empty. The
        // share button's label later becomes the share text in two share panels.
        String loginBtnText = FantasySettings.getInstance().notStartLoginBtnText.getValue();
        if (!StringUtils.isEmpty(loginBtnText)) {
            loginButton.setText(loginBtnText);
        }
        if (FantasyState.getInstance().shouldHideClose()) {
            closeButton.setVisibility(View.GONE);
        }
        String shareBtnText = FantasySettings.getInstance().notStartShareText.getValue();
        if (!TextUtils.isEmpty(shareBtnText)) {
            shareFriendButton.setText(shareBtnText);
        }
        predictLayout = contentRoot.findViewById(R.id.predict_layout);
        TextView titleText = (TextView) contentRoot.findViewById(R.id.predict_title);
        if (titleText != null) {
            titleText.setTypeface(FontLoader.getTypeface());
        }
        ViewPager predictViewPager = (ViewPager) contentRoot.findViewById(R.id.predict_viewpager);
        predictIndicator = (CircleIndicator) contentRoot.findViewById(R.id.predict_indicator);
        // The predict carousel is optional in the layout; without both views no adapter is made
        // and no listener is added.
        if (predictViewPager != null && predictIndicator != null) {
            predictAdapter = new PredictPagerAdapter();
            predictViewPager.setAdapter(predictAdapter);
            predictViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (predictIndicator != null) {
                        // Only scroll offsets drive the indicator. For example, halfway from page
                        // 1 to page 2 gives updateScroll(1, 0.5).
                        predictIndicator.updateScroll(position, positionOffset);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        registerPopupHandlers();
    }

    @Override
    public void refreshLiveEntry() {
        // The live button replaces the top image when the state is ready. It also does so when the
        // countdown is enabled, an end time is set and less than the countdown setting remains.
        // Example: a setting of 60 gives 60000 ms, and with 30000 ms left the button shows. A past
        // end time gives a negative gap, which also shows the button.
        boolean shouldHideTop = FantasyState.getInstance().isStateReady();
        boolean enableCountDown = FantasyState.getInstance().isCountDownEnabled();

        if (enableCountDown && liveEndTime > 0 &&
                (liveEndTime - System.currentTimeMillis()) < FantasySettings.getInstance().getCountDownTime() * 1000L) {
            shouldHideTop = true;
        }
        // hide top area when live entry shows
        topImageView.setVisibility(shouldHideTop ? View.INVISIBLE : View.VISIBLE);
        // INVISIBLE keeps the image's space in the layout, while the button uses GONE and gives up
        // its space when hidden.
        UIUtils.setViewVisibility(liveButton, shouldHideTop ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        UIUtils.setViewVisibility(loadingView, View.GONE);
    }

    @Override
    public void refreshInfo() {
        // Made visible first and possibly hidden again by refreshLiveEntry at the end, so the
        // live-entry rule always decides last.
        topImageView.setVisibility(View.VISIBLE);
        if (FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode()) {
            avatarView.setUrl(FantasyHost.getHostBridge().getChannel());
        }
        boolean hasInviteCode = FantasyState.getInstance().hasInviteCode();
        boolean isNightMode = FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode();
        // 这是领取复活卡任务的提示文案内容
        String hintText = getInviteHint(isNightMode, hasInviteCode);
        // Besides returning text, getInviteHint sets the badge visibility and may send the
        // one-time card-entry event.
        UIUtils.setTxtAndAdjustVisible(inviteOrShareText, hintText);
        // Without isNightMode the login button shows. With it, the share button shows and the
        // share text ends up carrying the upper-cased relive text, whether or not an invite code
        // is held.
        if (!isNightMode) {
            UIUtils.setViewVisibility(shareFriendButton, View.INVISIBLE);
            UIUtils.setViewVisibility(loginButton, View.VISIBLE);
            UIUtils.setTxtAndAdjustVisible(shareForLiveText, context.getString(R.string.fantasy_share_to_get_invite_code));
        } else if (!hasInviteCode) {
            UIUtils.setViewVisibility(shareFriendButton, View.VISIBLE);
            UIUtils.setViewVisibility(loginButton, View.INVISIBLE);
            UIUtils.setTxtAndAdjustVisible(shareForLiveText, context.getString(R.string.fantasy_share_to_get_invite_code));
            UIUtils.setTxtAndAdjustVisible(shareForLiveText, context.getString(R.string.fantasy_share_invite_code,
                    FantasyState.getInstance().getReliveText().toUpperCase()));
        } else {
            UIUtils.setViewVisibility(shareFriendButton, View.VISIBLE);
            UIUtils.setViewVisibility(loginButton, View.INVISIBLE);
            UIUtils.setTxtAndAdjustVisible(shareForLiveText, context.getString(R.string.fantasy_share_invite_code,
                    FantasyState.getInstance().getReliveText().toUpperCase()));
        }
        if (FantasyState.getInstance().getUserInfo() != null) {
            // Concatenating with an empty string turns the int count into text. Nothing is written
            // while no user info is loaded.
            lifeNumText.setText("" + FantasyState.getInstance().getUserInfo().lifes);
        }
        if (FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode()) {
            avatarView.setUrl(FantasyHost.getHostBridge().getChannel());
        } else {
            avatarView.setUrl(null);
        }
        FantasyViewUtils.setEntryVisibility(logoutButton);
        refreshLiveEntry();
    }

    @Override
    public void loadTaskState() {
        // With the task switch off, no request is made and the counts are zeroed, which hides the
        // card entry.
        if (lifeCardEnabled) {
            // 请求复活卡任务的状态和数据
            fantasyApi.refreshTask(new BaseRequest.ResultListener<TaskRefreshResult>() {
                @Override
                public void onResult(TaskRefreshResult result) {
                    if (result != null) {
                        // The server life count is written before refreshInfo, which reads it back
                        // into lifeNumText. The user info comes with the index, on its own request:
                        // an answer here before it (a slow index) still sets the card counts (a
                        // throw here went to onEmpty and hid the card entry until the next resume).
                        if (FantasyState.getInstance().getUserInfo() != null) {
                            FantasyState.getInstance().getUserInfo().lifes = result.lifeNum;
                        }
                        if (result.taskInfo != null) {
                            // taskInfo may be absent; the previous counts then stay.
                            updateCardNums(result.taskInfo.leftCardNum, result.taskInfo.unfinishedTaskNum);
                        }
                        refreshInfo();
                    }
                }

                @Override
                public void onEmpty() {
                    // 请求失败不屏蔽其他入口，仅隐藏入口
                    updateCardNums(0, 0);
                }
            });
        } else {
            updateCardNums(0, 0);
        }
    }

    /**
     * 更新复活卡任务入口的数量和文案.
     * @param leftCardNum 剩余可领卡数量
     * @param unfinishedTaskNum 未完成任务数量
     */
    public void updateCardNums(int leftCardNum, int unfinishedTaskNum) {
        // A negative leftCardNum is ignored entirely, leaving both stored counts and the text
        // unchanged; unfinishedTaskNum has no such check. Example: (2, 0) stores both values and
        // redraws the hint with a badge of 2.
        if (leftCardNum >= 0) {
            this.leftCardNum = leftCardNum;
            this.unfinishedTaskNum = unfinishedTaskNum;
            // Redraws the hint only; the badge visibility is set inside getInviteHint.
            UIUtils.setTxtAndAdjustVisible(inviteOrShareText, getInviteHint(FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode(), FantasyState.getInstance().hasInviteCode()));
        }
    }

    // 复活卡右上角文案获得
    private String getInviteHint(boolean isNightMode, boolean hasInviteCode) {
        // Returns an empty string when there is no context; every other path assigns its own text.
        String result = "";
        if (context == null) {
            return result;
        }
        // This is the same rule the invite_or_share click uses to open the task dialog instead of
        // the invite flow. Example: with the switch on, leftCardNum 0 and unfinishedTaskNum 1, it
        // gives true.
        boolean showCardEntry = lifeCardEnabled && (leftCardNum > 0 || unfinishedTaskNum > 0);
        if (isNightMode) {
            if (showCardEntry) {
                // Cards to claim win over unfinished tasks. Three cards shows the plain text with
                // badge 3; zero cards with open tasks shows the extra text and hides the badge.
                if (leftCardNum > 0) {
                    result = context.getString(R.string.fantasy_live_card_to_get);
                    UIUtils.setTxtAndAdjustVisible(leftCardTaskText, "" + leftCardNum);
                } else {
                    result = context.getString(R.string.fantasy_live_card_to_get_with_extra);
                    UIUtils.setViewVisibility(leftCardTaskText, View.GONE);
                }
                // 上报领复活卡入口展示
                reportLifeCardShow();
            } else {
                UIUtils.setViewVisibility(leftCardTaskText, View.GONE);
                if (hasInviteCode) {
                    // An empty notStartReviveText setting falls back to the share-to-get-code
                    // string.
                    result = TextUtils.isEmpty(inviteHintText) ? context.getString(R.string.fantasy_share_to_get_invite_code) : inviteHintText;
                } else {
                    result = context.getString(R.string.fantasy_invite_hint);
                }
            }
        } else {
            // Without isNightMode the card entry never shows, whatever the counts.
            UIUtils.setViewVisibility(leftCardTaskText, View.GONE);
            result = context.getString(R.string.fantasy_invite_hint);
        }
        return result;
    }

    protected void playLifeAnimation() {
        // The mask and animation appear together. On end, the listener removes itself so repeated
        // plays do not pile up listeners, then hides the animation and fades the mask.
        lifeGetLottie.setVisibility(View.VISIBLE);
        forecastGreyLayer.setVisibility(View.VISIBLE);
        lifeGetLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lifeGetLottie.removeAnimatorListener(this);
                lifeGetLottie.setVisibility(View.GONE);
                fadeOutMask();
            }
        });
        lifeGetLottie.playAnimation();
    }

    // 灰白蒙层渐隐
    private void fadeOutMask() {
        // Fades from 0.5 to 0 over 200 ms, then hides the mask and restores 0.5 so the next play
        // starts at the same opacity. Without the reset, the mask would reappear at alpha 0.
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(forecastGreyLayer, "alpha", 0.5f, 0.0f);
        scaleAnim.setDuration(200);
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                forecastGreyLayer.setVisibility(View.GONE);
                forecastGreyLayer.setAlpha(0.5f);
            }
        });
        scaleAnim.start();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each branch handles one control. The branches share only fields
        // such as entryCode and shareDialog.
        int id = v.getId();
        if (id == R.id.go_rank) {
            context.startActivity(new Intent(context, RankListActivity.class));
            // 上报查看榜单按钮点击
            reportViewCharts();
        } else if (id == R.id.login) {
            // Set before opening the host page, so the later login result can be tied to this
            // button.
            entryCode = ENTRY_CODE_OF_INVITE_LOGIN;
            // 登录按钮
            HostBridge bridge = FantasyHost.getHostBridge();
            if (bridge != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBack", false);
                bundle.putString("section", "login_button");
                bundle.putString("page", "forecast_page");
                bundle.putString("oppo", MillionPoundStats.getOppo());
                bundle.putString("enter_from", MillionPoundStats.getEnterFrom());
                // The host calls back when done; only a qualified result continues.
                bridge.openPage(context, bundle, new TreasureQualifier() {
                    @Override
                    public void checkTreasureQualification(boolean qualified, boolean redPack) {
                        super.checkTreasureQualification(qualified, redPack);
                        if (qualified) {
                            // If the host still reports not logged in, the hint view shows.
                            // Otherwise the refresh is queued on the handler, so handleMsg runs
                            // after this callback returns.
                            if (FantasyHost.getHostBridge() != null && !FantasyHost.getHostBridge().isLoggedIn()) {
                                hintView.show();
                            } else {
                                handler.sendEmptyMessage(MSG_REFRESH_ON_INVITE_OK);
                            }
                            // A new invite call runs in both cases and refreshes the screen on
                            // success.
                            fantasyApi.invite(new FantasyApi.ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    refreshInfo();
                                }
                            });
                        }
                    }
                });
            }
        } else if (id == R.id.invite_or_share) {
            // Same condition as showCardEntry in getInviteHint, so the click matches the text on
            // screen.
            final boolean hasInviteCard = lifeCardEnabled && (leftCardNum > 0 || unfinishedTaskNum > 0);
            if (hasInviteCard) {
                // The task dialog needs the network; without it a toast shows and nothing else
                // happens.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    FantasyToast.show(context, "网络未连接，请重新连网");
                    return;
                }
                final LifeTaskDialog taskDialog = new LifeTaskDialog(context, SECTION_PREDICT_INVITE);
                taskDialog.setListener(new LifeTaskDialog.TaskDialogListener() {
                    @Override
                    public void onShared(JSONObject jsonObject) {
                        showInviteDialog();
                        if (inviteDialog != null) {
                            JSONObject taskJson = null;
                            // A null result object makes optJSONObject throw. The catch leaves
                            // taskJson null, and the invite dialog still receives the section.
                            try {
                                taskJson = jsonObject.optJSONObject("task_log");
                            } catch (Exception ignored) {}
                            inviteDialog.setInviteInfo(taskJson, SECTION_PREDICT_INVITE);
                        }
                    }

                    @Override
                    public void onInviteCodeSubmitted(JSONObject jsonObject) {
                        // Remembered for refreshOnResume, which claims the life once the user
                        // comes back.
                        taskPending = true;
                        taskLog = jsonObject;
                    }

                    @Override
                    public void onDismissed() {
                        // 弹窗消失时刷新任务和用户信息
                        loadTaskState();
                    }
                });
                // The section is set after showPanel; the dialog was also built with the same
                // section.
                taskDialog.showPanel();
                taskDialog.setSection("forecast_page_button");
            } else {
                handleInviteClick();
            }
        } else if (id == R.id.close_button) {
            // 关闭按钮
            if (context instanceof Activity) {
                // Marked before finishing. This branch needs an Activity context; otherwise the
                // click does nothing.
                MillionPoundStats.markClosed();
                ((Activity) context).finish();
            }
        } else if (id == R.id.logout) {
            // 退出登录按钮
            FantasyViewUtils.confirmLogout(this, context);
        } else if (id == R.id.help_button) {
            // 帮助按钮
            context.startActivity(new Intent(context, HelpActivity.class));
            // 上报帮助按钮点击
            reportHelpClick();
        } else if (id == R.id.share_friend) {
            if (context instanceof Activity) {
                // 展示分享面板
                if (shareDialog == null) {
                    // Created on first use and reused. The share text is whatever label the share
                    // button currently shows, including any settings text.
                    shareDialog = new ShareDialog((Activity) context);
                }
                FantasyShareContent shareContent = FantasyShareContent.create(FantasyShareContent.ShareStyle.NOT_START_SHARE);
                shareContent.setShareText(shareFriendButton.getText().toString());
                shareDialog.setShareContent(shareContent).show();
            }
        } else if (id == R.id.live_number_layout) {
            // With the web flag on, the card page opens in the host webview. Otherwise a share
            // panel in the introduce style offers more cards.
            if (FantasySettings.getInstance().enableGetResurrectCardWeb.isPositive()) {
                HostBridge bridge = FantasyHost.getHostBridge();
                HostDelegate delegate = FantasyHost.getHostDelegate();
                if (bridge != null && delegate != null) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("snssdk" + delegate.getAppId());
                    builder.authority("webview");
                    builder.appendQueryParameter("url", FantasyLiveManager.getReviveStarUrl());
                    builder.appendQueryParameter("add_common", "1");
                    builder.appendQueryParameter("hide_bar", "1");
                    builder.appendQueryParameter("hide_more", "1");
                    builder.appendQueryParameter("status_bar_color", "f44336");
                    builder.appendQueryParameter("hide_close_btn", "1");
                    builder.appendQueryParameter("load_no_cache", "1");
                    bridge.openUri(context, builder.build());
                }
            } else {
                if (context instanceof Activity) {
                    // 展示分享面板
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog((Activity) context);
                    }
                    // Unlike the share button, this panel uses a fixed share text and the
                    // life-card style.
                    FantasyShareContent shareContent = FantasyShareContent.create(FantasyShareContent.ShareStyle.NOT_START_LIFE_CARD);
                    shareContent.setShareText("获得更多复活卡");
                    shareDialog.setShareContent(shareContent).showWithStyle(ShareDialog.Style.WITH_INTRODUCE);
                }
            }
        } else if (id == R.id.mine_bonous) {
            // 我的资金按钮
            entryCode = ENTRY_CODE_OF_WALLET;
            // Returns false when not logged in. The login page then opens, and the wallet is not
            // opened by this click, even after a later successful login.
            if (!ensureLoggedIn()) return;
            HostBridge bridge = FantasyHost.getHostBridge();
            HostDelegate delegate = FantasyHost.getHostDelegate();
            if (bridge != null && delegate != null) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("snssdk" + delegate.getAppId());
                builder.authority("webview");
                // Same link shape as the live-number page, but the url points at the wallet page
                // from buildWalletUrl.
                builder.appendQueryParameter("url", buildWalletUrl());
                builder.appendQueryParameter("add_common", "1");
                builder.appendQueryParameter("hide_bar", "1");
                builder.appendQueryParameter("hide_more", "1");
                builder.appendQueryParameter("status_bar_color", "f44336");
                builder.appendQueryParameter("hide_close_btn", "1");
                builder.appendQueryParameter("load_no_cache", "1");
                bridge.openUri(context, builder.build());
            }
        } else if (id == R.id.live_button) {
            // Seconds left until the live end, truncated: 90500 ms left gives 90. Before
            // setLiveEndTime is called, liveEndTime is 0 and the difference is negative.
            long endTime = liveEndTime;
            long currentTime = System.currentTimeMillis();
            int countDownTime = (int) ((endTime - currentTime) / 1000);
            // 已经过了预告期时，要把倒计时重置为 0
            if (countDownTime < 0) {
                countDownTime = 0;
            }
            // Any open invite dialog is dismissed before the live screen starts with the clamped
            // countdown.
            dismissInviteDialog();
            FantasyLiveActivity.startWithCountdown(context, countDownTime);
        } else if (id == R.id.moment) {
            // 朋友圈按钮
            shareOnPlatform(2001);
        } else if (id == R.id.wechat) {
            // 微信按钮
            shareOnPlatform(2002);
        } else if (id == R.id.qq) {
            // qq按钮
            shareOnPlatform(2003);
        } else if (id == R.id.qzone) {
            // qzone 按钮
            shareOnPlatform(2004);
        }
    }

    // 确保是登录状态
    private boolean ensureLoggedIn() {
        // The login state is read from the bridge's isNightMode, the same check that picks the
        // login or share button in refreshInfo. When it is false, the host login page opens and
        // false is returned at once; the outcome arrives later through onLoginSuccess. With no
        // bridge, it returns false and opens nothing.
        HostBridge bridge = FantasyHost.getHostBridge();
        if (bridge != null) {
            boolean isLoggedIn = bridge.isNightMode();
            HostBridge hostBridge = FantasyHost.getHostBridge();
            if (!isLoggedIn && hostBridge != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBack", false);
                bundle.putString("section", "click_profile");
                bundle.putString("page", "forecast_page");
                bundle.putString("oppo", MillionPoundStats.getOppo());
                bundle.putString("enter_from", MillionPoundStats.getEnterFrom());
                hostBridge.openPage(context, bundle, new TreasureQualifier() {
                    @Override
                    public void checkTreasureQualification(boolean qualified, boolean redPack) {
                        super.checkTreasureQualification(qualified, redPack);
                        if (qualified) {
                            onLoginSuccess();
                        }
                    }
                });
            }
            return isLoggedIn;
        }
        return false;
    }

    // ---------------------------------- 消息处理 ----------------------------------
    @Override
    public void handleMsg(Message msg) {
        // Runs on the handler's thread after the queued message. With an invite code it reloads
        // tasks, which ends in refreshInfo on a non-null result; without one it redraws the hint
        // as if isNightMode were true.
        switch (msg.what) {
            case MSG_REFRESH_ON_INVITE_OK:
                if (FantasyState.getInstance().hasInviteCode()) {
                    // 加载任务和用户信息
                    loadTaskState();
                } else {
                    UIUtils.setTxtAndAdjustVisible(inviteOrShareText,
                            getInviteHint(true, false));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void releaseHandler() {
        // A null token removes every pending message and callback of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onInviteSuccess() {
        // Adds one life locally and shows it with the animation instead of reloading. The hint is
        // drawn for isNightMode with a code held. The next task refresh writes the server count
        // over this local value.
        FantasyState.getInstance().clearReliveTime();
        UIUtils.setTxtAndAdjustVisible(inviteOrShareText, getInviteHint(true, true));
        playLifeAnimation();
        if (FantasyState.getInstance().getUserInfo() != null) {
            FantasyState.getInstance().getUserInfo().lifes += 1;
            lifeNumText.setText("" + FantasyState.getInstance().getUserInfo().lifes);
        }
        // The page name passed here is spelled forcast_page, as in showInviteDialog.
        MillionPoundStats.reportInviteCodeDone("forcast_page");
    }

    @Override
    public void onInviteFailed() {
    }

    @Override
    public void onInviteTimeout() {
        // Same redraw as on success, but with no life added and no animation; the shown count is
        // only repainted.
        FantasyState.getInstance().clearReliveTime();
        UIUtils.setTxtAndAdjustVisible(inviteOrShareText, getInviteHint(true, true));
        if (FantasyState.getInstance().getUserInfo() != null) {
            lifeNumText.setText("" + FantasyState.getInstance().getUserInfo().lifes);
        }
    }

    @Override
    public void onHintEmpty() {
    }

    /**
     * Called by the hint view. Redraws the hint for isNightMode true with the current invite-code
     * state.
     */
    @Override
    public void onRefreshRequest() {
        // 更新按钮状态
        UIUtils.setTxtAndAdjustVisible(inviteOrShareText, getInviteHint(true, FantasyState.getInstance().hasInviteCode()));
    }

    @Override
    public void onIndexInfoLoaded(IndexInfo info) {
        // A null info is ignored and the previous index is kept.
        if (info != null) {
            indexInfo = info;
            if (topImageView != null && !StringUtils.isEmpty(info.bannerImage)) {
                topImageView.setUrl(info.bannerImage);
            }
            List<ActivityBrief> briefList = info.getActivities();

            // The carousel shows only with a non-empty activity list. The indicator's page count
            // is read from the adapter after setItems, so both stay in step.
            if (predictLayout != null && predictAdapter != null && predictIndicator != null && !CollectionUtils.isEmpty(briefList)) {
                predictLayout.setVisibility(View.VISIBLE);
                predictAdapter.setItems(briefList);
                predictIndicator.setPageNum(predictAdapter.getCount());
            }
        }
    }

    @Override
    public void dismissInviteDialog() {
        if (inviteDialog != null) {
            inviteDialog.dismiss();
        }
    }

    @Override
    public void setLiveEndTime(long endTime) {
        // Stores the value only; the live entry changes on the next refreshLiveEntry call.
        this.liveEndTime = endTime;
    }

    // 设置加载动画
    private void setupProgressDrawable(Context context, View progress) {
        if (context != null) {
            Drawable progressDrawable;
            // Below Lollipop, a custom indeterminate drawable is built on the given view. Later
            // versions borrow the indeterminate drawable of the platform's large Material progress
            // style.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                IndeterminateDrawable indeterminateDrawable = new IndeterminateDrawable(context, progress);
                indeterminateDrawable.setStyle(1);
                indeterminateDrawable.setAlpha(255);
                indeterminateDrawable.setStartEndTrim(0.0F, 0.8F);
                indeterminateDrawable.setArrowScale(1.0F);
                progressDrawable = indeterminateDrawable.mutate();
            } else {
                TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Widget_Material_Light_ProgressBar_Large,
                        new int[]{android.R.attr.indeterminateDrawable});
                if (typedArray != null) {
                    progressDrawable = typedArray.getDrawable(0);
                    // Recycled right after reading, as TypedArray requires.
                    typedArray.recycle();
                } else {
                    progressDrawable = null;
                }
            }
            if (progressDrawable != null) {
                // Tinted white and set as both the progress and the indeterminate drawable. If
                // none was found, the bar keeps its default.
                DrawableCompat.setTint(progressDrawable, ContextCompat.getColor(context, R.color.fantasy_white));
                loadingProgress.setIndeterminateDrawable(progressDrawable);
                loadingProgress.setProgressDrawable(progressDrawable);
            }
        }
    }

    private void onLoginSuccess() {
        // Runs from the login callback in ensureLoggedIn. The invite branch acts only if entryCode
        // still holds the login-button code when the host answers; the avatar update and the
        // invite refresh run every time.
        if (entryCode == ENTRY_CODE_OF_INVITE_LOGIN) { // 邀请码逻辑登陆后
            if (FantasyHost.getHostBridge() != null && !FantasyHost.getHostBridge().isLoggedIn()) {
                hintView.show();
            } else {
                handler.sendEmptyMessage(MSG_REFRESH_ON_INVITE_OK);
            }
        }
        if (FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode()) {
            avatarView.setUrl(FantasyHost.getHostBridge().getChannel());
        }
        fantasyApi.invite(new FantasyApi.ActionCallback() {
            @Override
            public void onSuccess() {
                refreshInfo();
            }
        });
    }

    private void reportViewCharts() {
        JSONObject o = new JSONObject();
        // JSONObject.put declares a checked exception, hence the catch. The event is sent even if
        // the put failed, with an empty object.
        try {
            o.put("oppo", MillionPoundStats.getOppo());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        EventReporter.reportEvent(EVENT_MILLION_POUND_VIEW_CHARTS, o);
    }
    // 帮助按钮点击
    private void reportHelpClick() {
        JSONObject o = new JSONObject();
        try {
            o.put("oppo", MillionPoundStats.getOppo());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        EventReporter.reportEvent(EVENT_MILLION_POUND_CLICK_HELP, o);
    }

    @Override
    public void refreshOnResume() {
        // The relive view is asked to refresh on every resume.
        if (reliveTaskView != null) {
            reliveTaskView.requestRelive();
        }

        // Both the local flag from a submitted invite code and the shared rewardPending flag must
        // be set.
        if (taskPending && FantasyState.getInstance().rewardPending) {
            new FantasyApi().shareAddLife(new BaseRequest.ResultListener<ShareAddLifeResponse>() {
                @Override
                public void onResult(ShareAddLifeResponse shareAddLifeResponse) {
                    // Only errNo 0 counts. The task list is reloaded, one life is added locally,
                    // and onReliveComplete plays the animation and refreshes.
                    if (shareAddLifeResponse.errNo == 0) {
                        loadTaskState();
                        if (FantasyState.getInstance().getUserInfo() != null) {
                            FantasyState.getInstance().getUserInfo().lifes++;
                        }
                        onReliveComplete();
                        MillionPoundStats.reportTaskDone(SECTION_PREDICT_INVITE, taskLog);
                    }
                }

                @Override
                public void onEmpty() {
                    // do nothing
                }
            });
            // Cleared as soon as the request is sent, not when it answers, so each submitted code
            // gets one claim attempt.
            taskPending = false;
        }
    }

    // 邀请码按钮点击逻辑
    private void handleInviteClick() {
        // With no bridge nothing happens. Under isNightMode, a held invite code opens the share
        // panel and a missing one opens the code dialog. Otherwise the host login page opens;
        // after a qualified result and a successful invite call, the dialog opens only if there is
        // still no code.
        HostBridge bridge = FantasyHost.getHostBridge();
        if (bridge != null) {
            if (bridge.isNightMode()) {
                if (FantasyState.getInstance().hasInviteCode()) {
                    showRightShareDialog();
                } else {
                    showInviteDialog();
                }
            } else {
                if (FantasyHost.getHostBridge() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBack", false);
                    bundle.putString("section", "invite_code");
                    bundle.putString("page", "forecast_page");
                    bundle.putString("oppo", MillionPoundStats.getOppo());
                    bundle.putString("enter_from", MillionPoundStats.getEnterFrom());
                    FantasyHost.getHostBridge().openPage(context, bundle, new TreasureQualifier() {
                        @Override
                        public void checkTreasureQualification(boolean qualified, boolean redPack) {
                            super.checkTreasureQualification(qualified, redPack);
                            if (qualified) {
                                fantasyApi.invite(new FantasyApi.ActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        refreshInfo();
                                        if (!FantasyState.getInstance().hasInviteCode()) {
                                            showInviteDialog();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }
    // 邀请码填写
    private void showInviteDialog() {
        // Marks the invite-code flow, reuses one dialog per instance and reports each show. A
        // non-Activity context leaves the dialog null, so nothing shows.
        entryCode = ENTRY_CODE_OF_INVITE_CODE;
        if (inviteDialog == null) {
            if (context instanceof Activity) {
                inviteDialog = new InviteDialog((Activity) context);
                inviteDialog.setCallback(this);
            }
        }
        if (inviteDialog != null) {
            inviteDialog.show();
            MillionPoundStats.reportInviteCodeWrite("forcast_page");
        }
    }

    private void showRightShareDialog() {
        // Same share panel as the share button, but in the NOT_START_SHARE_FOR_RIGHT style.
        if (context instanceof Activity) {
            // 展示分享面板
            if (shareDialog == null) {
                shareDialog = new ShareDialog((Activity) context);
            }
            FantasyShareContent shareContent = FantasyShareContent.create(FantasyShareContent.ShareStyle.NOT_START_SHARE_FOR_RIGHT);
            shareContent.setShareText(shareFriendButton.getText().toString());
            shareDialog.setShareContent(shareContent).show();
        }
    }

    private void shareOnPlatform(int channel) {
        // Each channel code picks one ShareHelper call and the number given to reportShare. The
        // report goes out only when a bridge exists and the call returns true. Unknown codes do
        // nothing.
        switch (channel) {
            case 2001:
                if (FantasyHost.getHostBridge() != null && ShareHelper.shareToSession(FantasyShareContent.create(FantasyShareContent.ShareStyle.NOT_START_SHARE), null)) {
                    FantasyShareContent.reportShare(8, true);
                }
                break;
            case 2002:
                if (FantasyHost.getHostBridge() != null && ShareHelper.shareToTimeline(FantasyShareContent.create(FantasyShareContent.ShareStyle.NOT_START_SHARE), null)) {
                    FantasyShareContent.reportShare(16, true);
                }
                break;
            case 2003:
                if (FantasyHost.getHostBridge() != null && ShareHelper.shareToDirectImage(FantasyShareContent.create(FantasyShareContent.ShareStyle.NOT_START_SHARE), null)) {
                    FantasyShareContent.reportShare(32, true);
                }
                break;
            case 2004:
                if (FantasyHost.getHostBridge() != null && ShareHelper.shareToOther(FantasyShareContent.create(FantasyShareContent.ShareStyle.NOT_START_SHARE), null)) {
                    FantasyShareContent.reportShare(64, true);
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public void onResurrectionInfo(ResurrectionTask.PopUpInfo info) {
        // The popup data goes to the chain at the priority of the earned-card node.
        if (popupManager != null) {
            popupManager.dispatch(994, info);
        }
    }

    @Override
    public void onReliveComplete() {
        // Shared by the resumed task claim; plays the animation and redraws everything from state.
        playLifeAnimation();
        refreshInfo();
    }

    // 上报领复活卡入口展示，只上报一次
    private void reportLifeCardShow() {
        // lifeCardShown belongs to this instance, so a newly built page reports the entry again.
        if (!lifeCardShown) {
            EventReporter.reportEvent("lifecard_task_enter_show",
                    "enter_from", MillionPoundStats.getEnterFrom(),
                    "section", SECTION_PREDICT_INVITE,
                    "million_pound_id", "" + FantasyState.getInstance().getTaskId());
            lifeCardShown = true;
        }
    }

    // ============================ 弹窗管理 ===============================

    @Override
    public void showCircuitBreak() {
        // Each show method dispatches with the priority of one node in registerPopupHandlers: 1000
        // for circuit break, 996 for the relive task and 995 for the update tip.
        if (popupManager != null) {
            popupManager.dispatch(1000, null);
        }
    }

    @Override
    public void showReliveTask() {
        if (popupManager != null) {
            popupManager.dispatch(996, null);
        }
    }

    @Override
    public void showUpdatePrompt() {
        if (popupManager != null) {
            popupManager.dispatch(995, null);
        }
    }

    private void registerPopupHandlers() {
        // Every node follows one pattern. A request above its own priority gets false. Otherwise,
        // if its popup is already showing, it returns true for any equal or lower request, and
        // only a request at exactly its priority may open it. Example: dispatch(995) at the 1000
        // node returns true while the circuit-break view is visible, and false when it is not.
        popupManager.addNode(new ChainNode(1000) {
            @Override
            public boolean handle(int priority, Object data) {
                if (this.priority < priority) {
                    return false;
                }
                if (UIUtils.isViewVisible(circuitBreakView)) {
                    return true;
                }
                if (priority == this.priority) {
                    // Created and attached full-size on the first matching request, even if the
                    // index lacks break data; after that it stays in the hierarchy.
                    if (circuitBreakView == null) {
                        circuitBreakView = new FuseBreakView(context);
                        if (contentRoot != null) {
                            contentRoot.addView(circuitBreakView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                    // Shows only with break info from the last index, and returns false without
                    // it.
                    if (indexInfo != null && indexInfo.getCircuitBreak() != null) {
                        ClientV1IndexInfo.CircuitBreakInfo circuitBreakInfo = indexInfo.getCircuitBreak();
                        circuitBreakView.show(circuitBreakInfo.breakTitle, circuitBreakInfo.breakMessage);
                        // Moved to the top so it covers the other children of its parent.
                        circuitBreakView.bringToFront();
                        return true;
                    }
                }
                return false;
            }
        });

        // 免费领复活卡
        popupManager.addNode(new ChainNode(996) {
            @Override
            public boolean handle(int priority, Object data) {
                if (this.priority < priority) {
                    return false;
                }
                if (reliveTaskView.isShowing2()) {
                    return true;
                }
                // At its exact priority this node returns true even when it shows nothing. It
                // shows the relive view only when isNightMode is true and FantasyState reports not
                // logged in, and then closes any tip.
                if (priority == this.priority) {
                    boolean isNightMode = FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isNightMode();
                    if (isNightMode && !FantasyState.getInstance().isLoggedIn()) {
                        reliveTaskView.show2();
                        reliveTaskView.bringToFront();
                        FantasyTipManager.getInstance().dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        // 提示更新
        popupManager.addNode(new ChainNode(995) {
            @Override
            public boolean handle(int priority, Object data) {
                if (this.priority < priority) {
                    return false;
                }
                if (FantasyTipManager.getInstance().isShowing()) {
                    return true;
                }
                // Both branches show a tip (an Activity context alone can) and report the request
                // as handled. Only the texts differ, chosen by the updateVersionSend setting.
                if (priority == this.priority) {
                    if (FantasySettings.getInstance().updateVersionSend.isPositive() && context instanceof Activity) {
                        FantasyTipManager.getInstance().showTip((Activity) context, true, context.getString(R.string.fantasy_update_send_card),
                                context.getString(R.string.fantasy_update_version_enter_send), context.getString(R.string.fantasy_update_need_card));
                    } else if (context instanceof Activity) {
                        FantasyTipManager.getInstance().showTip((Activity) context, true, context.getString(R.string.fantasy_update_version),
                                context.getString(R.string.fantasy_update_version_enter_no_send), context.getString(R.string.fantasy_update_right_now));
                    }
                    return true;
                }
                return false;
            }
        });
        // 弹窗提示获得复活卡
        popupManager.addNode(new ChainNode(994) {
            @Override
            public boolean handle(int priority, Object data) {
                if (this.priority < priority) {
                    return false;
                }
                if (UIUtils.isViewVisible(resurrectionPopup)) {
                    return true;
                }
                if (priority == this.priority) {
                    // Invalid data or a missing context still yields true at this priority, with
                    // nothing shown.
                    if (data != null && data instanceof ResurrectionTask.PopUpInfo && context != null) {
                        if (resurrectionPopup != null) {
                            resurrectionPopup = null;
                        }
                        // A new view is built for each popup. When it finishes, it plays the life
                        // animation and refreshes the screen.
                        resurrectionPopup = new MissionFinishView(context);
                        resurrectionPopup.setPopUpInfo((ResurrectionTask.PopUpInfo) data);
                        resurrectionPopup.setFinishCallback(new MissionFinishView.FinishCallback() {
                            @Override
                            public void onFinish() {
                                playLifeAnimation();
                                refreshInfo();
                            }
                        });
                        resurrectionPopup.show(SECTION_PREDICT_INVITE);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    // 钱包页地址
    private static String buildWalletUrl() {
        // The host comes from the share domain setting. need_update=1 is the only query parameter,
        // added when the tip is enabled.
        String host = FantasySettings.getInstance().getShareDomain();
        String url = "https://" + host + "/h/1/cli/page/wallet";
        if (FantasyTipManager.getInstance().isTipEnabled()) {
            url += "?need_update=1";
        }
        return url;
    }
}
