/*
 * Hosts the pre-show page of a timed live event: it starts a FantasyController session, listens
 * for its index results through dataListener and decides when to open the live screen. From a
 * valid result it computes the end time, then either launches FantasyLiveActivity at once or
 * schedules message 1024 on the WeakHandler to launch it when the configured countdown window
 * begins. The resurrected flag keeps these paths and onReady from launching it more than once. It
 * can also start a guide screen ahead of itself and, when that guide is destroyed, launch the live
 * screen with the time left. onResume refreshes the ForecastCallback view, requests chest
 * qualification once and, in night mode, asks for resurrection pop-up info.
 */
package com.alvabex.feature.fantasy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.helper.AccessibilityManagerHelper;
import com.alvabex.feature.fantasy.base.AbsFantasyActivity;
import com.alvabex.feature.fantasy.base.FantasyView;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.forecast.ForecastCallback;
import com.alvabex.feature.fantasy.feature.forecast.ForecastPageView;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.model.AnswerIndexData;
import com.alvabex.feature.fantasy.model.IndexInfo;
import com.alvabex.feature.fantasy.model.TaskRefreshResult;
import com.alvabex.feature.fantasy.model.TreasureInitResponse;
import com.alvabex.feature.fantasy.pb.ResurrectionTask;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.utils.FantasyLogger;
import com.alvabex.feature.fantasy.utils.FantasyTipManager;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FantasyActivity extends AbsFantasyActivity implements WeakHandler.IHandler,
        FantasyGuideActivity.DestroyListener {
    /**
     * Delivers the delayed message 1024 to handleMsg; onDestroy removes all its messages.
     */
    private WeakHandler handler;
    /**
     * Time the guide screen was launched, or 0 when no guide is pending or the live flow has
     * closed it; onDestroyed acts only when it is positive.
     */
    private long guideStartTime;
    /**
     * Countdown in seconds from the latest valid index result; onDestroyed uses it to compute the
     * time left after the guide.
     */
    private int remainSeconds;
    private ForecastCallback fantasyView;
    private FantasyApi resurrectionRequester;
    /**
     * Becomes true once a path commits to entering the live screen, so onResult, handleMsg and
     * onReady act at most once between them.
     */
    private boolean resurrected;
    /**
     * Go-detail event payload, kept until it can be sent with the activity id of the first valid
     * index result, then nulled.
     */
    private JSONObject goDetailParams;

    private View floatView;

    private boolean firstResume = true;
    /**
     * Cleared by the first night-mode resurrection request in onResume, so that request is made at
     * most once per activity instance.
     */
    private boolean resurrectionChecked = true;

    /**
     * True between onStart and onStop; handleMsg launches the live screen only while this holds.
     */
    private boolean visible = false;

    public static void start(Context ctx, long activityId, String enterFrom) {
        ctx.startActivity(createIntent(ctx, activityId, enterFrom));
    }

    /**
     * onCreate reads back activity_id and enter_from; missing values become 0 and "others".
     */
    public static Intent createIntent(Context ctx, long activityId, String enterFrom) {
        Intent intent = new Intent(ctx, FantasyActivity.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("enter_from", enterFrom);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransitionType(1025);

        super.onCreate(savedInstanceState);

        // The host session is refreshed before the controller session below is started.
        HostBridge hostBridge = FantasyHost.getHostBridge();
        if (hostBridge != null) {
            hostBridge.refreshSession();
        }

        // When both settings hold, this activity's own intent object is retargeted to
        // FantasyGuideActivity and launched, so the guide gets the same extras. The extras below
        // are still read from that same object.
        if (FantasySettings.getInstance().isGuideShowAlready.getValue() && FantasySettings.getInstance().isNewUserGuideOpen.isPositive()) {
            Intent intent = getIntent();
            intent.setClass(this, FantasyGuideActivity.class);
            FantasyState.getInstance().setGuideFinished(false);
            startActivity(intent);
            // set start time
            guideStartTime = System.currentTimeMillis();
        }

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new WeakHandler(this);
        Intent intent = getIntent();
        long activityId = intent.getLongExtra("activity_id", 0);
        String enterFrom = intent.getStringExtra("enter_from");
        FantasyState.getInstance().setStandaloneApp(intent.getBooleanExtra("is_standalone_app", false));
        FantasyState.getInstance().setStandaloneDebugMode(intent.getBooleanExtra("is_standalone_debug_mode", false));
        if (enterFrom == null) {
            enterFrom = "others";
        }

        MillionPoundStats.setPageType(1);

        MillionPoundStats.setEnterFrom(enterFrom);

        // The listener is added before startSession so results from the session reach
        // dataListener; onDestroy removes it.
        FantasyController.getInstance().addListener(dataListener);
        FantasyController.getInstance().startSession(activityId);

        // The go-detail payload is built only when the caller asks for it; the group id defaults
        // to 0.
        if (intent.getBooleanExtra("need_send_go_detail", false)) {
            goDetailParams = new JSONObject();
            long groupId = intent.getLongExtra("group_id", 0);
            try {
                goDetailParams.put("group_id", groupId);
                goDetailParams.put("enter_from", enterFrom);
            } catch (Throwable ignored) {
            }
        }
        setContentView(R.layout.activity_fantasy_new);
        // All listener callbacks and resume refreshes below update the page through this view,
        // which wraps the not_started_view section.
        fantasyView = new ForecastPageView(this, findViewById(R.id.not_started_view), true);
        if (FantasyState.getInstance().isDeveloperMode()) {
            showDeveloperEntry();
        }
        // Registers for the guide's destroy so onDestroyed can start the live screen with the
        // remaining time.
        FantasyGuideActivity.setDestroyListener(this);

        addFloatView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onStop() {
        visible = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accessibility listener is registered only on the first resume; a failure is reported
        // but doesn't stop the page.
        if (firstResume) {
            try {
                AccessibilityManagerHelper.registerStateListener();
            } catch (Throwable t) {
                Logger.throwException(t);
            }
            firstResume = false;
        }
        // The chest qualification request is made once per activity; its callback holds the view
        // only weakly.
        if (resurrectionRequester == null) {
            resurrectionRequester = new FantasyApi();
            resurrectionRequester.treasureInit(new TreasureQualificationCallback(fantasyView));
        }

        if (fantasyView != null) {
            fantasyView.refreshInfo();
            fantasyView.refreshLiveEntry();
            fantasyView.refreshOnResume();
            fantasyView.loadTaskState();

            // A pending circuit-break notice is shown at most once: the flag is cleared on every
            // resume, even when there is no view to show it.
            if (FantasyState.getInstance().circuitBreakPending) {
                fantasyView.showCircuitBreak();
            }
        }
        FantasyState.getInstance().circuitBreakPending = false;

        HostBridge hostBridge = FantasyHost.getHostBridge();
        // In night mode, while the state isn't finished and team mode is on, asks once for
        // resurrection task status. Only the first pop-up entry is passed to the view; a non-zero
        // error code, an empty list and onEmpty are ignored.
        if (hostBridge != null && hostBridge.isNightMode()) {
            if (resurrectionRequester != null && !firstResume && resurrectionChecked && !FantasyState.getInstance().isStateFinished() &&
                    FantasyState.getInstance().isTeamEnabled()) {
                resurrectionChecked = false;
                if (resurrectionRequester == null) {
                    resurrectionRequester = new FantasyApi();
                }
                resurrectionRequester.refreshTaskStatus(new BaseRequest.ResultListener<TaskRefreshResult>() {
                    @Override
                    public void onResult(TaskRefreshResult result) {
                        if (result != null && result.errorCode == 0 && result.popUpInfos != null && result.popUpInfos.length > 0) {
                            ResurrectionTask.PopUpInfo resurrectionInfo = result.popUpInfos[0];
                            if (fantasyView != null) {
                                fantasyView.onResurrectionInfo(resurrectionInfo);
                            }
                        }
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message stops a scheduled 1024 from launching the live screen
        // after this page is gone.
        handler.removeCallbacksAndMessages(null);
        fantasyView.releaseHandler();
        FantasySettings.getInstance().countdownLastPlayPosition.updateValue(0L);
        FantasyController.getInstance().removeListener(dataListener);

        removeFloatView();

        super.onDestroy();
    }

    /**
     * Receives controller results. A true result only refreshes the view and shows the update
     * prompt. A false result re-reads the task info from FantasyState, which counts as valid only
     * when it is active and has a heartbeat, an activity config with a positive id, a current user
     * and auth data.
     */
    private FantasyView dataListener = new FantasyView.FantasyViewAdapter() {
        @Override
        public void onResult(boolean result, String info) {
            if (result) {
                if (fantasyView != null) {
                    fantasyView.refreshInfo();
                    fantasyView.showUpdatePrompt();
                }
            } else {
                AnswerIndexData indexInfo = FantasyState.getInstance().getTaskInfo();
                if (indexInfo == null || !indexInfo.isActive() || indexInfo.heartBeat == null ||
                        indexInfo.activityConfig == null || indexInfo.activityConfig.activityId <= 0 || indexInfo.currentUser == null ||
                        indexInfo.auth == null) {
                    if (fantasyView != null) {
                        fantasyView.refreshInfo();
                        fantasyView.showUpdatePrompt();
                    }
                } else {
                    // Sent once: the payload is nulled after sending, but kept for a later result
                    // when no host delegate is available.
                    if (goDetailParams != null) {
                        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
                        if (hostDelegate != null) {
                            try {
                                goDetailParams.put("million_pound_id", indexInfo.activityConfig.activityId);
                            } catch (Throwable ignored) {
                            }
                            hostDelegate.onEvent("go_detail", goDetailParams);
                            goDetailParams = null;
                        }
                    }
                    // The countdown is cut to whole int seconds and kept in remainSeconds for
                    // onDestroyed.
                    int remainSec = (int) indexInfo.activityConfig.countdown;
                    remainSeconds = remainSec;
                    FantasyLogger.recordInfo("indexSuccess: remainTime=" + remainSec);
                    if (fantasyView != null) {
                        fantasyView.hideLoading();
                    }
                    if (fantasyView != null) {
                        fantasyView.refreshInfo();
                    }
                    // Only status 0 drives the countdown; other statuses just refresh the view.
                    if (indexInfo.heartBeat.currentActivityStatus == 0) {
                        int countdownValue = remainSec;
                        // A negative countdown is clamped to 0, so an overdue event is treated as
                        // starting now.
                        if (countdownValue < 0) {
                            countdownValue = 0;
                        }
                        // Within 300 seconds of the end, the guide is closed and guideStartTime is
                        // zeroed, so onDestroyed won't launch the live screen as well.
                        if (countdownValue <= 5 * 60) {
                            FantasyState.getInstance().setLiveEnded(true);
                            FantasyGuideActivity.finishGuide();
                            FantasyState.getInstance().setGuideFinished(true);
                            guideStartTime = 0L;
                        }
                        // Absolute end time equals now plus the countdown; for example, a
                        // countdown of 600 gives now plus 600000 ms, which is shared with the view
                        // and FantasyState.
                        long countdownEndTimeMillis = (long) countdownValue * 1000L + System.currentTimeMillis();
                        long myCountdown = FantasySettings.getInstance().getCountDownTime();
                        if (fantasyView != null) {
                            fantasyView.setLiveEndTime(countdownEndTimeMillis);
                            fantasyView.refreshLiveEntry();
                        }
                        FantasyState.getInstance().setEndTimeMs(countdownEndTimeMillis);
                        // If less time remains than the configured countdown window, the live
                        // screen opens now with the real remaining seconds. For example, 90 s left
                        // with a 120 s window launches at once with 90.
                        if (countdownValue < myCountdown) {
                            if (!resurrected) {
                                resurrected = true;
                                fantasyView.dismissInviteDialog();
                                if (FantasyState.getInstance().isLiveEnabled()) {
                                    FantasyLiveActivity.startWithCountdown(FantasyActivity.this, countdownValue);
                                }
                                FantasyTipManager.getInstance().dismiss();
                            }
                        } else {
                            // Otherwise message 1024 fires when the window starts and carries the
                            // window length as a boxed Long, which handleMsg's instanceof check
                            // needs. For example, 600 s left and a 120 s window schedule it 480 s
                            // from now, to launch with 120.
                            Message message = new Message();
                            message.what = 1024;
                            message.obj = myCountdown;
                            handler.sendMessageDelayed(message, (countdownValue - myCountdown) * 1000L);

                            // The relive task is offered only when more than 60 s remain before
                            // the window opens. With 150 s left and a 120 s window the gap is 30,
                            // so it isn't shown.
                            if (FantasySettings.getInstance().reliveTaskEnable.isPositive() && countdownValue - myCountdown > 60L) {
                                if (FantasyState.getInstance().isLiveEnabled()) {
                                    fantasyView.showReliveTask();
                                }
                            }

                            HostBridge hostBridge = FantasyHost.getHostBridge();
                            boolean nightMode = hostBridge != null && hostBridge.isNightMode();
                            // In night mode the resurrection status is requested only while
                            // FantasyState reports it unchecked, and only the first pop-up entry
                            // is used.
                            if (nightMode && !FantasyState.getInstance().isResurrectionChecked()) {
                                FantasyState.getInstance().setResurrectionRequested(true);
                                if (resurrectionRequester == null) {
                                    resurrectionRequester = new FantasyApi();
                                }
                                resurrectionRequester.refreshTaskStatus(new BaseRequest.ResultListener<TaskRefreshResult>() {
                                    @Override
                                    public void onResult(TaskRefreshResult result) {
                                        if (result != null && result.errorCode == 0 && result.popUpInfos != null && result.popUpInfos.length > 0) {
                                            ResurrectionTask.PopUpInfo resurrectionInfo = result.popUpInfos[0];
                                            if (fantasyView != null) {
                                                fantasyView.onResurrectionInfo(resurrectionInfo);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onEmpty() {

                                    }
                                });

                            }
                        }
                        if (fantasyView != null) {
                            fantasyView.showUpdatePrompt();
                        }
                    }
                }
            }
        }

        // Unless a launch already happened, ends the guide, opens the live screen with a countdown
        // of 0 and reports the stay statistic. This path doesn't consult isLiveEnabled.
        @Override
        public void onReady() {
            if (!resurrected) {
                // finish guide
                FantasyState.getInstance().setLiveEnded(true);
                FantasyGuideActivity.finishGuide();
                FantasyState.getInstance().setGuideFinished(true);
                guideStartTime = 0L;

                resurrected = true;
                fantasyView.dismissInviteDialog();
                FantasyLiveActivity.startWithCountdown(FantasyActivity.this, 0);
                FantasyTipManager.getInstance().dismiss();
                MillionPoundStats.reportStay();
            }
        }

        // Hiding and showing refresh the info and the live entry in the same way.
        @Override
        public void onHide() {
            if (fantasyView != null) {
                fantasyView.refreshInfo();
                fantasyView.refreshLiveEntry();
            }
        }

        @Override
        public void onShow() {
            if (fantasyView != null) {
                fantasyView.refreshInfo();
                fantasyView.refreshLiveEntry();
            }
        }

        @Override
        public void onEvent(IndexInfo event) {
            if (event != null && fantasyView != null) {
                fantasyView.onIndexInfoLoaded(event);
            }
        }
    };

    /**
     * Handles only 1024. If the page isn't visible when it fires, nothing happens and resurrected
     * stays false, so a later index result or onReady can still open the live screen. When the
     * page is visible, the flag is set even if live is disabled.
     */
    @Override
    public void handleMsg(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case 1024: {
                if (!resurrected && obj instanceof Long) {
                    if (visible) {
                        long myCountdown = (Long) obj;
                        resurrected = true;
                        fantasyView.dismissInviteDialog();
                        if (FantasyState.getInstance().isLiveEnabled()) {
                            FantasyLiveActivity.startWithCountdown(FantasyActivity.this, myCountdown);
                        }
                        FantasyTipManager.getInstance().dismiss();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Marks the page closed after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MillionPoundStats.markClosed();
    }

    @Override
    protected void onResumeAfterStop() {
        MillionPoundStats.reportEnterClosed();
    }

    /**
     * Adds a bold, padded label at the bottom of the content frame; returns without adding it when
     * the content view is missing or isn't a ViewGroup.
     */
    private void showDeveloperEntry() {
        View contentView = findViewById(android.R.id.content);
        if (contentView == null || !(contentView instanceof ViewGroup)) {
            return;
        }

        TextView textView = new TextView(this);
        textView.setText(R.string.fantasy_developer_mode);
        textView.setTextColor(ContextCompat.getColor(this, R.color.fantasy_white));
        int myTextSize = 16;
        textView.setTextSize(myTextSize);
        textView.setTypeface(null, Typeface.BOLD);
        // 15 dp of padding, converted to pixels for the current screen density.
        int padding =  (int) UIUtils.dip2Px(this, 15);
        textView.setPadding(padding, padding, padding, padding);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        ((ViewGroup) contentView).addView(textView, params);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Developer mode is checked again at tap time. The target activity is named by a
                // string, so this class needs no compile-time reference to it.
                if (FantasyState.getInstance().isDeveloperMode()) {
                    Intent intent = new Intent();
                    intent.setClassName(FantasyActivity.this, "com.alvabex.feature.mine.developer.DeveloperActivity");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs when the guide screen is destroyed. The time left is remainSeconds minus the whole
     * seconds spent in the guide: 200 remaining and 50 s in the guide leave 150, which launches
     * the live screen only if it is positive and below the configured countdown window. With
     * guideStartTime at 0, nothing happens.
     */
    @Override
    public void onDestroyed() {
        // start live with remain time
        if (guideStartTime > 0L) {
            long costTime = System.currentTimeMillis() - guideStartTime;
            long remain = remainSeconds - costTime / 1000L;
            if (remain > 0 && remain < FantasySettings.getInstance().getCountDownTime()) {
                FantasyLiveActivity.startWithCountdown(FantasyActivity.this, remain);
            }
        }
    }

    private void addFloatView() {
        // Only when the debug setting is on: shows a 36 dp round overlay on the right edge, green
        // while the heartbeat runs and gray while FantasyLiveManager has it disabled. Tapping it
        // toggles that flag and recolors the overlay.
        if (FantasySettings.getInstance().showFrontierDebugView.isPositive()) {
            try {
                WindowManager wManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // A system-alert window that is neither focusable nor touch-modal, so touches
                // outside it still reach the page; any failure while adding it is swallowed.
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                params.format = PixelFormat.RGBA_8888;
                params.width = params.height = (int) UIUtils.dip2Px(this, 36);

                floatView = new View(this);
                PaintDrawable drawable = new PaintDrawable();
                // A corner radius of half the width turns the square into a circle; for example,
                // 36 dp wide gives an 18 dp radius.
                drawable.setCornerRadius(params.width >> 1);
                floatView.setBackgroundDrawable(drawable);
                drawable.setColorFilter(FantasyLiveManager.getInstance().wsHeartBeatDisabled ? Color.GRAY : Color.GREEN, PorterDuff.Mode.SRC_ATOP);
                floatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FantasyLiveManager.getInstance().wsHeartBeatDisabled = !FantasyLiveManager.getInstance().wsHeartBeatDisabled;
                        // mutate() gives this view its own drawable state before the color filter
                        // changes.
                        view.getBackground().mutate().setColorFilter(FantasyLiveManager.getInstance().wsHeartBeatDisabled ? Color.GRAY : Color.GREEN, PorterDuff.Mode.SRC_ATOP);
                    }
                });

                wManager.addView(floatView, params);
            } catch (Throwable t) {
            }
        }
    }

    private void removeFloatView() {
        // A failure to remove the view is ignored and floatView stays set.
        if (floatView != null) {
            try {
                getWindowManager().removeView(floatView);
                floatView = null;
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Static, with only a weak reference, so a pending request doesn't keep the page's view alive
     * after the activity is gone.
     */
    private static class TreasureQualificationCallback implements BaseRequest.ResultListener<TreasureInitResponse> {
        private final WeakReference<ForecastCallback> activityRef;

        TreasureQualificationCallback(ForecastCallback forecastView) {
            activityRef = new WeakReference<>(forecastView);
        }

        @Override
        public void onResult(TreasureInitResponse response) {
            // Logs true only for errNo 0 with a chest; any non-null response is still applied to
            // FantasyState, whatever its errNo.
            FantasyLogger.recordInfo("treasure qualification:" + (response != null && response.errNo == 0 && response.hasChest));
            if (response != null) {
                FantasyState.getInstance().applyResponse(response);
                final ForecastCallback forecastPageView = activityRef.get();
                // Card counts are pushed only while the view is still reachable and is a
                // ForecastPageView.
                if (response.taskInitInfo != null && forecastPageView != null && forecastPageView instanceof ForecastPageView) {
                    ((ForecastPageView) forecastPageView).updateCardNums(response.taskInitInfo.leftCardNum, response.taskInitInfo.unfinishedTaskNum);
                }
            }
        }

        /**
         * An empty response is recorded as having no chest.
         */
        @Override
        public void onEmpty() {
            FantasyLogger.recordInfo("treasure qualification: false");
            FantasyState.getInstance().setHasChest(false);
        }
    }
}
