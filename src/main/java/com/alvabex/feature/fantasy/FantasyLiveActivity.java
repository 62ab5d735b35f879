/*
 * Hosts the live game screen around LiveRootView and maps the activity lifecycle onto it. onCreate
 * registers the root view with FantasyController, sets up comments and life checks through
 * FantasyLiveManager, and picks countdown, live or retry from FantasyState's activity status. On
 * resume, while the status is 0, a stored invitation, or one parsed from the clipboard, opens
 * InvitationTeamDialog. finish is overridden to ask for confirmation in some game states, while
 * finishLive does the actual finish. onDestroy undoes the controller registration and reports stay
 * statistics.
 */
package com.alvabex.feature.fantasy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvabex.feature.fantasy.base.AbsFantasyActivity;
import com.alvabex.feature.fantasy.base.FantasyControlView;
import com.alvabex.feature.fantasy.base.FantasyView;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.LiveRootView;
import com.alvabex.feature.fantasy.feature.team.InvitationTeamDialog;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.utils.ClipboardHelper;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.TimeFormatter;

public class FantasyLiveActivity extends AbsFantasyActivity {

    private LiveRootView rootView;
    /**
     * Read in the constructor, so this instance keeps the layout chosen at creation even if the TV
     * mode changes later.
     */
    private boolean tvLayout;

    public FantasyLiveActivity() {
        tvLayout = FantasyState.getInstance().isTvMode();
    }

    /**
     * Starts the screen at once; createCountdownIntent builds the same intent without starting it.
     */
    public static void startWithCountdown(Context context, long countDownTime) {
        Intent intent = new Intent(context, FantasyLiveActivity.class);
        intent.putExtra("count_down_time", countDownTime);
        context.startActivity(intent);
    }

    public static Intent createCountdownIntent(Context context, long countDownTime) {
        Intent intent = new Intent(context, FantasyLiveActivity.class);
        intent.putExtra("count_down_time", countDownTime);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tvLayout ? R.layout.activity_fantasy_live_tv : R.layout.activity_fantasy_live);

        rootView = (LiveRootView) findViewById(R.id.live_player_root_view);
        rootView.initViews(savedInstanceState);

        // The controller holds the root view as both listener and host until onDestroy removes it.
        FantasyController.getInstance().addListener((FantasyView) rootView);
        FantasyController.getInstance().setHost((FantasyControlView) rootView);

        FantasyLiveManager.getInstance().setupComment();
        FantasyLiveManager.getInstance().checkLifesWithDelay();

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when no countdown was passed; it is used only for statuses 0 and 1.
            long countDownTime = intent.getLongExtra("count_down_time", 0);
            // 0 and 1 count down, 2, 4 and 6 go live, 3 goes live and then retries, and any other
            // value closes the screen through the overridden finish.
            switch (FantasyState.getInstance().getActivityStatus()) {
                case 0:
                case 1:
                    rootView.onCountingDown(countDownTime);
                    break;
                case 2:
                case 4:
                case 6:
                    rootView.startLive();
                    break;
                case 3:
                    rootView.startLive();
                    rootView.onRetry();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (rootView != null) {
            // rootView.onResume runs in both onStart and onResume, so it is called twice each time
            // the screen comes back.
            rootView.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (rootView != null) {
            rootView.onResume();
            rootView.setKeepScreenOn(true);
        }

        // In status 0, a stored invitation is shown first; failing that, the clipboard is parsed,
        // and cleared when it holds a code, so the same invite is not shown again.
        if (FantasyState.getInstance().getActivityStatus() == 0) {
            FantasyClipboardHandler.ParsedCode code = FantasyState.getInstance().takeInvitation();
            boolean showed = false;
            if (code != null) {
                new InvitationTeamDialog(this, code).show();
                showed = true;
            }
            if (!showed) {
                code = FantasyClipboardHandler.parseFantasyCode(ClipboardHelper.getInstance(this).getText());
                if (code != null) {
                    ClipboardHelper.getInstance(this).clear();
                    new InvitationTeamDialog(this, code).show();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if (rootView != null) {
            rootView.onPause();
            rootView.setKeepScreenOn(false);
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        if (rootView != null) {
            rootView.onStop();
        }
        super.onStop();
    }

    @Override
    public void finish() {
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        HostBridge hostBridge = FantasyHost.getHostBridge();
        // Without host objects or game info the screen closes directly, with no confirmation.
        if (hostDelegate == null || hostBridge == null || FantasyState.getInstance().getGameInfo() == null) {
            finishLive();
        } else {
            if (FantasyState.getInstance().isStateWaiting()) {
                String tip = FantasySettings.getInstance().leaveLiveRoomBeforeQuestionText.getValue();
                if (TextUtils.isEmpty(tip)) {
                    // The default tip adds countdown, prepare and buffer times; e.g. 60000 + 5000
                    // + 5000 ms gives 70000 ms for TimeFormatter.
                    long msDuration = FantasyState.getInstance().getGameInfo().countdownMillis + FantasyState.getInstance().getGameInfo().prepareMillis + FantasyState.getInstance().getGameInfo().bufferMillis;
                    tip = String.format(getString(R.string.fantasy_default_leave_live_tip), TimeFormatter.formatDuration(msDuration));
                }
                hostDelegate.showConfirmDialog(this, null, tip, "留下", "离开", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishLive();
                            }
                        }, true);
            } else if (FantasyState.getInstance().isStateRunning() && hostBridge.isLoggedIn() && FantasyState.getInstance().getQuestionId() == 0) {
                hostDelegate.showConfirmDialog(this, null, getString(R.string.fantasy_quit_confirm), "确认", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishLive();
                            }
                        }, null, true);
            } else if (FantasyState.getInstance().isModeOne() || !hostBridge.isLoggedIn()) {
                // A true result keeps the screen open and leaves the choice to the root view;
                // otherwise it closes at once.
                if (rootView.showExitConfirm()) {

                } else {
                    finishLive();
                }
            } else {
                finishLive();
            }
        }
    }

    /**
     * Skips the confirmation logic; the dialog listeners call it to close the screen.
     */
    public void finishLive() {
        if (rootView != null) {
            rootView.onShow2();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (rootView != null) {
            FantasyController.getInstance().removeListener(rootView);
            // Undoes the registration from onCreate before the view is released.
            FantasyController.getInstance().setHost((FantasyControlView) null);
            rootView.release();
        }

        // Runs whether or not the root view was set up.
        FantasyLiveManager.getInstance().exitAndRecover(FantasyState.getInstance().getTaskId());

        MillionPoundStats.reportLivePageStay();
        MillionPoundStats.markWatchEnd();
        MillionPoundStats.reportStay();
        MillionPoundStats.reset();

        super.onDestroy();
    }

    /**
     * Restarts the page timer when the screen comes back after being stopped.
     */
    @Override
    protected void onResumeAfterStop() {
        MillionPoundStats.markPageStart();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a treasure box if the root view shows one; only otherwise does normal
        // back handling run.
        if (rootView == null || !rootView.dismissTreasureBox()) {
            super.onBackPressed();
        }
    }
}
