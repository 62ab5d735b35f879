/*
 * Runs the team-forming screen, either for a captain who gathers players or for a member who waits
 * in the captain's team. onCreate reads the launch extras and finishes at once when the team id is
 * 0. Otherwise it lays out the captain or member views and starts polling team status through
 * FantasyLiveManager into teamStatusListener; the captain also gets a QR code, and both roles get
 * a countdown. Each poll result replaces mTeamInfo through updateTeamInfo, and a finished or
 * eliminated status writes the outcome to the shared FantasyState and closes the screen. The
 * captain confirms through createTeam once three members have joined, leaving goes through
 * showCancelDialog and cancelTeam, and onDestroy stops polling, the timeout listener and the
 * timer.
 */
package com.alvabex.feature.fantasy.feature.team;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.FantasyController;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.base.AbsFantasyActivity;
import com.alvabex.feature.fantasy.base.FantasyView;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.ActivityInfo;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.model.UserInfo2;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.request.callback.SimpleCallback;
import com.alvabex.feature.fantasy.request.callback.TeamResponseCallback;
import com.alvabex.feature.fantasy.utils.ClipboardHelper;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.JsonParams;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.TimeFormatter;
import com.alvabex.feature.fantasy.widget.FantasyImageWrapperView;
import com.alvabex.qrcode.QrCodeEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTeamActivity extends AbsFantasyActivity {

    /**
     * Public so other code can reach the root content view; the one-shot layout listener in
     * onCreate re-lays it out after sizing the QR image.
     */
    public View mContentView;
    /**
     * Read from the "is_team_leader" extra and false when absent; it picks the captain or member
     * layout, allows confirming the team, and picks which event is reported on cancel.
     */
    private boolean isTeamLeader;
    /** The team name dialog, kept: it holds its request's callback, which the manager holds weakly. */
    private TeamPasswordDialog teamPasswordDialog;
    private TextView mCancelView;
    private RecyclerView mRecyclerView;
    private TeamMemberAdapter mAdapter;
    private FantasyImageWrapperView mQRCodeImage;
    private TextView mCreateTeamButton;
    /**
     * Starts as the one-member default team for a captain and as null for a member until the first
     * poll answers; after that each poll response replaces it, and createTeam, cancelTeam, the
     * name dialog and the trackers all read it.
     */
    private TeamInfo mTeamInfo;
    private View mTeamNameLayout;
    private View mTeamCreatingText;
    private View mTeamCreatingLayout;
    private View mTwoCodeImageLayout;
    private TextView mTeamNameText;
    private View mShareCommandCodeView;
    /**
     * Read from the "team_id" extra; the default of 0 counts as no team and ends onCreate early.
     */
    private long teamId;
    private TextView mTeamNameEdit;
    private TextView mCountdownText;
    private TextView mLimitTime;
    /**
     * Created only when initCountdown computes a positive duration, and cancelled and cleared in
     * onDestroy.
     */
    private CountDownTimer mCountdownTimer;
    /**
     * Optional name from launchWithName; for a captain it is shown and then replaced straight away
     * by the default team's name, while for a member it stays until the first poll brings a team.
     */
    private String teamName;
    //event report
    private String statType;

    /**
     * One listener for four views, dispatched by view id; the checks are independent ifs, so each
     * click matches at most the one branch for its id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cancle) {
                showCancelDialog();
            }
            if (v.getId() == R.id.create_team_btn) {
                // Only the captain with a known member list can confirm, and the server request is
                // made only at three or more members; with two members the click just shows a
                // toast.
                if (isTeamLeader && mTeamInfo != null && mTeamInfo.members != null) {
                    if (mTeamInfo.members.size() >= 3) {
                        createTeam();
                    } else {
                        FantasyToast.show(CreateTeamActivity.this, "至少三人才能组队哦");
                    }
                }
            }
            if (v.getId() == R.id.team_name_edit) {
                showTeamNameDialog();
            }
            // Builds share text from this activity through TeamShareHelper, so a name set earlier
            // through setTeamName appears in the invitation.
            if (v.getId() == R.id.share_team_command_code) {
                ShareDialog shareDialog = new ShareDialog(CreateTeamActivity.this);
                shareDialog.setShareContent(new FantasyShareContent().setContent(TeamShareHelper.buildShareText(CreateTeamActivity.this)));
                shareDialog.showWithStyle(ShareDialog.Style.COMMAND_SHARE);
            }
        }
    };

    /**
     * Receives each polled team state; finished and eliminated statuses end the screen, and any
     * other status only refreshes the member grid, name and button.
     */
    private TeamResponseCallback teamStatusListener = new TeamResponseCallback() {
        @Override
        public void onResponse(TeamInfo teamInfo) {
            // mIsQuitting is set by cancelTeam, so responses that arrive after the user left
            // neither store a team in FantasyState nor touch the views.
            if (mIsQuitting || teamInfo == null) {
                return;
            }

            if (teamInfo != null) {
                // A finished team is stored and marked formed before closing, so the next screen
                // finds it in FantasyState; an eliminated team clears the stored team instead.
                if (teamInfo.status == TeamInfo.STATUS_FINISHED) {
                    FantasyState.getInstance().setTeamInfo(teamInfo);
                    trackTeamResult(teamInfo.teamId, true, "");
                    if (!isFinishing()) {
                        FantasyState.getInstance().setTeamFormed(true);
                        finish();
                    }
                } else if (teamInfo.status == TeamInfo.STATUS_ELIMINATED) {
                    FantasyState.getInstance().setTeamInfo((TeamInfo) null);
                    trackTeamResult(teamInfo.teamId, false, "other");
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }

            // Runs for every non-null response, including the finishing ones, so mTeamInfo always
            // holds the latest polled team.
            updateTeamInfo(teamInfo);
        }

        // A failed poll leaves the current team and views as they are.
        @Override
        public void onError(int errCode, String desc) {

        }
    };
    /**
     * Set once by cancelTeam and never cleared, so it also makes a second confirm in the cancel
     * dialog a no-op.
     */
    private boolean mIsQuitting = false;
    /**
     * Registered with FantasyController in onCreate and removed in onDestroy; onReady ends the
     * screen with a timeout failure report whose type is captain whatever the role.
     */
    private FantasyView timeoutListener = new FantasyView.FantasyViewAdapter() {
        @Override
        public void onReady() {
            trackCreateResult(false, "timeout", "captain");
            FantasyToast.show(CreateTeamActivity.this, "开场啦，组队失败，太遗憾了");
            finish();
        }
    };

    /**
     * Starts the screen without a team name; a member then sees a name only once the first poll
     * returns.
     */
    public static void launch(Context context, boolean isTeamLeader, long teamId, String statusType) {
        Intent intent = new Intent(context, CreateTeamActivity.class);
        intent.putExtra("is_team_leader", isTeamLeader);
        intent.putExtra("team_id", teamId);
        intent.putExtra("", statusType);
        context.startActivity(intent);
    }

    /**
     * Same as launch but also passes the name shown before any team data arrives.
     */
    public static void launchWithName(Context context, boolean isTeamLeader, long teamId, String teamName, String statusType) {
        Intent intent = new Intent(context, CreateTeamActivity.class);
        intent.putExtra("is_team_leader", isTeamLeader);
        intent.putExtra("team_id", teamId);
        intent.putExtra("team_name", teamName);
        intent.putExtra("", statusType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fantasy_create_team_rootview);

        // Registered before the team id check; finishing from onCreate still leads to onDestroy,
        // which removes it.
        FantasyController.getInstance().addListener(timeoutListener);

        Intent intent = getIntent();
        if (intent != null) {
            // Each extra falls back to its default when absent: not captain, team id 0, null name
            // and null stat type.
            isTeamLeader = intent.getBooleanExtra("is_team_leader", false);
            teamId = intent.getLongExtra("team_id", 0);
            teamName = intent.getStringExtra("team_name");
            statType = intent.getStringExtra("");
        }


        // Returns before any view is looked up, so no polling, QR code or countdown starts for a
        // missing team.
        if (teamId == 0) {
            this.finish();
            return;
        }
        mCancelView = (TextView) findViewById(R.id.cancle);
        mTeamNameLayout = findViewById(R.id.team_name_layout);
        mCreateTeamButton = (TextView) findViewById(R.id.create_team_btn);
        mRecyclerView = (RecyclerView) findViewById(R.id.user_recycleview);
        mTeamNameText = (TextView) findViewById(R.id.team_name_text);
        mTeamCreatingText = findViewById(R.id.team_creating_text);
        mTeamCreatingLayout = findViewById(R.id.team_creating_layout);
        mQRCodeImage = (FantasyImageWrapperView) findViewById(R.id.two_code_image);
        mTeamNameEdit = (TextView) findViewById(R.id.team_name_edit);
        mTeamNameEdit.setOnClickListener(mClickListener);

        mCancelView.setOnClickListener(mClickListener);
        mQRCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);

        mTwoCodeImageLayout = findViewById(R.id.two_code_image_layout);
        mShareCommandCodeView = findViewById(R.id.share_team_command_code);

        mCountdownText = (TextView) findViewById(R.id.countdown_text);
        mLimitTime = (TextView) findViewById(R.id.limit_time);
        mLimitTime.setTypeface(FontLoader.getTypeface());

        mContentView = findViewById(R.id.content);
        // The captain gets the name editor, confirm button and QR area; a member gets only the
        // waiting layout and an exit label on the cancel view.
        if (isTeamLeader) {
            mCancelView.setText(getResources().getString(R.string.fantasy_capture_cancel));
            UIUtils.setViewVisibility(mTeamNameLayout, View.VISIBLE);
            UIUtils.setViewVisibility(mTeamNameEdit, View.VISIBLE);
            UIUtils.setViewVisibility(mTeamCreatingLayout, View.GONE);
            UIUtils.setViewVisibility(mCreateTeamButton, View.VISIBLE);
            UIUtils.setViewVisibility(mTwoCodeImageLayout, View.VISIBLE);
            mQRCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mShareCommandCodeView.setOnClickListener(mClickListener);

            //主动组队
            mTeamInfo = buildDefaultTeam();
            suppressCallback = true;
        } else {
            mCancelView.setText(getResources().getString(R.string.fantasy_exit));
            UIUtils.setViewVisibility(mTeamNameLayout, View.VISIBLE);
            UIUtils.setViewVisibility(mTeamNameEdit, View.GONE);
            UIUtils.setViewVisibility(mTeamCreatingLayout, View.VISIBLE);
            UIUtils.setViewVisibility(mCreateTeamButton, View.GONE);
            UIUtils.setViewVisibility(mTwoCodeImageLayout, View.GONE);
        }

        mCreateTeamButton.setOnClickListener(mClickListener);
        mAdapter = new TeamMemberAdapter(this);
        // the adapter's ten slots as a grid, five a row
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        // Polling starts right after the adapter is attached, so early responses can fill the
        // member grid.
        mRecyclerView.setAdapter(mAdapter);

        //轮询
        FantasyLiveManager.getInstance().startPolling(teamId, isTeamLeader, teamStatusListener);


        // Waits for the first layout pass, because the image's measured size is only known then;
        // the listener removes itself so it runs once. It squares the image from its height,
        // capped at 195dp to match the bitmap from showQrCode, and clears the weight so the fixed
        // size holds. For example, at 3 pixels per dp the cap is 585px, so a 700px height becomes
        // 585x585 and a 400px height stays 400x400.
        mQRCodeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mQRCodeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mQRCodeImage.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.weight = 0.0f;
                }
                int width = mQRCodeImage.getHeight();
                int height = mQRCodeImage.getHeight();
                if (width > UIUtils.dip2Px(CreateTeamActivity.this, 195)) {
                    width = (int) UIUtils.dip2Px(CreateTeamActivity.this, 195);
                    height = (int) UIUtils.dip2Px(CreateTeamActivity.this, 195);
                }
                layoutParams.width = width;
                layoutParams.height = height;
                mQRCodeImage.setLayoutParams(layoutParams);
                UIUtils.updateLayout(mTwoCodeImageLayout, -3, -2);
                UIUtils.updateLayout(mContentView, -3, -2);
            }
        });

        // Set before updateTeamInfo, which overwrites it whenever mTeamInfo is non-null.
        if (!TextUtils.isEmpty(teamName)) {
            mTeamNameText.setText(teamName);
        }
        // For a captain this shows the default team and the greyed button; for a member mTeamInfo
        // is still null and nothing changes.
        updateTeamInfo(mTeamInfo);

        if (isTeamLeader) {
            showQrCode();
        }

        initCountdown();

    }

    /**
     * Picks a countdown length in milliseconds, preferring the start countdown held in
     * FantasyState. If that is at least the settings threshold, the time left until the planned
     * start is used, or 0 if the start is unknown or past. A smaller positive value is used as is.
     * Otherwise the activity's own countdown is used only when strictly between 0 and the
     * threshold. For example, with a threshold of 60000, a start countdown of 30000 gives a
     * 30-second timer.
     */
    private void initCountdown() {
        ActivityInfo activityInfo = FantasyState.getInstance().getActivityConfig();
        long plannedTime = 0;
        long countdown = 0;
        if (activityInfo != null) {
            plannedTime = activityInfo.plannedTime * 1000L;
            countdown = activityInfo.countdown * 1000L;
        }
        long countdownReward = FantasyState.getInstance().getStartCountdown();
        long countdownTime = 0;

        if (countdownReward > 0) {
            if (countdownReward >= FantasySettings.getInstance().getCountDownTime()) {
                if (plannedTime == 0) {
                    countdownTime = 0;
                } else {
                    countdownTime = plannedTime - System.currentTimeMillis();
                    if (countdownTime <= 0) {
                        countdownTime = 0;
                    }
                }
            } else {
                countdownTime = countdownReward;
            }
        } else {
            if (countdown > 0 && countdown < FantasySettings.getInstance().getCountDownTime()) {
                countdownTime = countdown;
            } else {
                countdownTime = 0;
            }
        }
        // A zero length skips the timer and shows the about-to-start text at once.
        if (countdownTime == 0) {
            UIUtils.setViewVisibility(mLimitTime, View.GONE);
            mCountdownText.setText(getString(R.string.fantasy_question_will_start));
        } else {

            // Ticks every 500 ms so the shown time is refreshed at least once per second.
            mCountdownTimer = new CountDownTimer(countdownTime, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mLimitTime != null) {
                        mLimitTime.setText(TimeFormatter.formatTime(millisUntilFinished));
                    }
                }

                @Override
                public void onFinish() {
                    UIUtils.setViewVisibility(mLimitTime, View.GONE);
                    if (mCountdownText != null) {
                        mCountdownText.setText(getString(R.string.fantasy_question_will_start));
                    }
                }
            };
            mCountdownTimer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the clipboard through ClipboardHelper each time the screen comes back to the
        // foreground.
        ClipboardHelper.getInstance(this).clear();
    }

    /**
     * Disables the button while the confirm request runs, so repeated taps send no second request;
     * success and error each restore a consistent state.
     */
    private void createTeam() {
        if (mTeamInfo != null) {
            mCreateTeamButton.setBackgroundDrawable(null);
            mCreateTeamButton.setText(getResources().getString(R.string.fantasy_team_creating));
            mCreateTeamButton.setEnabled(false);
            FantasyLiveManager.getInstance().confirmTeam(mTeamInfo.teamId, new SimpleCallback() {
                @Override
                public void onSuccess() {
                    // The isFinishing check keeps a late success from storing the team and
                    // reporting after the screen already closed.
                    if (!isFinishing()) {
                        mTeamInfo.status = TeamInfo.STATUS_FINISHED;
                        FantasyState.getInstance().setTeamInfo(mTeamInfo);
                        FantasyState.getInstance().setTeamFormed(true);
                        finish();

                        //组队成功打点
                        trackCreateResult(true, "", "captain");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Shows the server's message, re-enables the button and restyles it by member
                    // count with the same three-member rule as updateTeamInfo.
                    FantasyToast.show(CreateTeamActivity.this, message);
                    mCreateTeamButton.setEnabled(true);
                    if (mTeamInfo != null && isTeamLeader && mTeamInfo.members != null) {
                        mCreateTeamButton.setText(getString(R.string.fantasy_team_create_team_btn_text));
                        if (mTeamInfo.members.size() >= 3) {
                            mCreateTeamButton.setTextColor(getResources().getColor(R.color.fantasy_white));
                            mCreateTeamButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fantasy_create_room_btn_cancreate));
                        } else {
                            mCreateTeamButton.setTextColor(getResources().getColor(R.color.fantasy_white_50));
                            mCreateTeamButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fantasy_create_room_btn_nocreate));
                        }
                    }
                    trackCreateResult(false, message, "captain");
                }
            });
        }
    }

    /**
     * Does nothing when no activity config is loaded. The cancel event is reported when the dialog
     * opens, before the user confirms or dismisses. The dialog text shows the team prize as an
     * amount and a unit.
     */
    private void showCancelDialog() {
        ActivityInfo activityInfo = FantasyState.getInstance().getActivityConfig();
        if (activityInfo != null) {
            if (!isTeamLeader) {
                trackTeamResult(teamId, false, "cancel");
            } else {
                trackCreateResult(false, "cancel", "captain");
            }
            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelTeam();
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            FantasyHost.getHostDelegate().showConfirmDialog(this, null,
                    getString(R.string.fantasy_cancel_create_team, TimeFormatter.formatAmount(activityInfo.teamPrize), TimeFormatter.formatAmountUnit(activityInfo.teamPrize)),
                    "", "",
                    confirmListener, cancelListener, true);
        }
    }

    /**
     * Back always goes through the cancel dialog instead of closing directly, and does nothing
     * without an activity config.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    /**
     * Encodes the team id in hexadecimal, so team 255 becomes "ff", into a square bitmap 195dp on
     * each side.
     */
    private void showQrCode() {
        String codeString = "" + Long.toHexString(teamId);
        Logger.i("QRCodeString", codeString);
        Bitmap bitmap = QrCodeEncoder.createBitmap(codeString, (int) UIUtils.dip2Px(this, 195), (int) UIUtils.dip2Px(this, 195));
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        mQRCodeImage.setImageResourceDrawable(drawable);
    }

    /**
     * With no team it just closes; otherwise it marks quitting first, so late poll responses are
     * ignored, then clears the stored team, asks the server to leave without waiting for a result,
     * and closes.
     */
    private void cancelTeam() {
        if (mTeamInfo == null) {
            finish();
        } else {
            if (!mIsQuitting) {
                mIsQuitting = true;
                FantasyState.getInstance().setTeamInfo((TeamInfo) null);
                FantasyLiveManager.getInstance().leaveTeam(mTeamInfo.teamId, null);
                finish();
            }
        }
    }

    /**
     * Passes the team id, or 0 when there is no team, to the dialog; a chosen name comes back
     * through setTeamName.
     */
    private void showTeamNameDialog() {
        teamPasswordDialog = new TeamPasswordDialog(this, mTeamInfo == null ? 0l : mTeamInfo.teamId);
        teamPasswordDialog.setJoinListener(new TeamNameCallback() {
            @Override
            public void onNameSelected(String name) {
                setTeamName(name);
            }
        });
        teamPasswordDialog.show();
        teamPasswordDialog.setCanceledOnTouchOutside(true);
    }

    //默认显示分享队伍
    private TeamInfo buildDefaultTeam() {
        // Builds a local team holding only the current user, captained by the current user and
        // named from the string template with that user's name; the next poll response replaces
        // it.
        TeamInfo teamInfo = new TeamInfo();
        teamInfo.teamId = teamId;
        teamInfo.captainId = FantasyHost.getHostDelegate().getCurrentUserId();

        List<UserInfo2> users = new ArrayList<>();
        UserInfo2 user1 = new UserInfo2();
        user1.avatarUrl = FantasyHost.getHostBridge().getAvatarUrl();
        user1.userName = FantasyHost.getHostBridge().getUserName();
        users.add(user1);
        teamInfo.members = users;
        teamInfo.teamName = getResources().getString(R.string.fantasy_team_default_name, user1.userName);
        return teamInfo;
    }

    /**
     * Ignores null, so a missing response never clears the grid; otherwise it replaces mTeamInfo,
     * refreshes members and name, and for the captain styles the button as enabled-looking only at
     * three or more members.
     */
    public void updateTeamInfo(TeamInfo teamInfo) {
        if (teamInfo != null) {
            this.mTeamInfo = teamInfo;
            if (mAdapter != null) {
                mAdapter.setMembers(teamInfo.members);
            }

            if (teamInfo != null) {
                mTeamNameText.setText(teamInfo.teamName);
            }

            if (isTeamLeader && teamInfo.members != null) {
                mCreateTeamButton.setText(getString(R.string.fantasy_team_create_team_btn_text));
                if (teamInfo.members.size() >= 3) {
                    mCreateTeamButton.setTextColor(getResources().getColor(R.color.fantasy_white));
                    mCreateTeamButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fantasy_create_room_btn_cancreate));
                } else {
                    mCreateTeamButton.setTextColor(getResources().getColor(R.color.fantasy_white_50));
                    mCreateTeamButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_fantasy_create_room_btn_nocreate));
                }
            }
        }
    }

    /**
     * Updates the label and the team held in FantasyState but not mTeamInfo, so the next poll
     * response can put the server's name back on the label.
     */
    public void setTeamName(String name) {
        mTeamNameText.setText(name);
        // the team that the invitation (TeamShareHelper) names
        TeamInfo teamInfo = FantasyState.getInstance().getTeamInfo();
        if (teamInfo != null) {
            teamInfo.teamName = name;
        }
    }

    /**
     * Removes the timeout listener and stops polling so neither calls into a destroyed screen, and
     * cancels the timer so its ticks stop.
     */
    @Override
    protected void onDestroy() {
        FantasyController.getInstance().removeListener(timeoutListener);
        FantasyLiveManager.getInstance().stopTeamInfoPolling();
        suppressCallback = false;
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Reports only when a team is known. Success carries the team name as hashtag and failure
     * carries the reason; both take team_id from the activity's team id and team_num from the
     * current member count.
     */
    private void trackCreateResult(boolean success, String message, String type) {
        if (mTeamInfo != null) {
            long userId2 = 0L;
            if (FantasyHost.getHostDelegate() != null) {
                userId2 = FantasyHost.getHostDelegate().getCurrentUserId();
            }
            int members_num;
            if (mTeamInfo != null && mTeamInfo.members != null) {
                members_num = mTeamInfo.members.size();
            } else {
                members_num = 0;
            }
            if (success) {
                EventReporter.reportEvent("form_team_success", JsonParams.toJsonObject(
                        "team_id", "" + teamId,
                        "team_num", "" + members_num,
                        "million_pound_id", "" + FantasyState.getInstance().getTaskId(),
                        "enter_from", MillionPoundStats.getEnterFrom(),
                        "user_id", "" + userId2,
                        "hashtag", mTeamInfo.teamName,
                        "type",type
                ));
            } else {
                EventReporter.reportEvent("form_team_failed", JsonParams.toJsonObject(
                        "team_id", "" + teamId,
                        "team_num", "" + members_num,
                        "million_pound_id", "" + FantasyState.getInstance().getTaskId(),
                        "enter_from", MillionPoundStats.getEnterFrom(),
                        "user_id", "" + userId2,
                        "fail_reason", message,
                        "type",type));
            }
        }
    }

    /**
     * Takes the team id as a parameter, so poll results report the polled team's id. A failure
     * adds fail_reason to the shared parameters, and if that put throws, the trace is printed and
     * the event is not sent.
     */
    private void trackTeamResult(long teamId, boolean success, String reason) {
        long userId2 = 0L;
        if (FantasyHost.getHostDelegate() != null) {
            userId2 = FantasyHost.getHostDelegate().getCurrentUserId();
        }

        JSONObject jsonObject = JsonParams.toJsonObject(
                "team_id", "" + teamId,
                "million_pound_id", "" + FantasyState.getInstance().getTaskId(),
                "enter_from", MillionPoundStats.getEnterFrom(),
                "hashtag", mTeamInfo == null ? "" : mTeamInfo.teamName,
                "user_id", "" + userId2,
                "type", statType == null ? "" : statType
        );
        if (success) {
            EventReporter.reportEvent("form_team_success", jsonObject);
        } else {
            if (jsonObject != null) {
                try {
                    jsonObject.put("fail_reason", reason);
                    EventReporter.reportEvent("form_team_failed", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lets the name dialog hand the chosen team name back to this screen.
     */
    public interface TeamNameCallback {
        void onNameSelected(String name);
    }
}
