/*
 * Shows a full-screen team win result and lets the user share it. onCreate finds the views.
 * showTeamWin, given a team with members, shows the dialog and fills in the team name, the team
 * prize, a named member grid, a leader or member headline, a bonus breakdown and the total. All
 * amounts come from FantasyState: a member's share is the team prize divided by the member count,
 * the leader bonus is the user bonus plus the ceremony prize when the user leads, and the total
 * adds the two. The share button either captures a screenshot through ScreenShotHelper, whose
 * callbacks then open a share dialog, or opens ShareDialog directly.
 */
package com.alvabex.feature.fantasy.feature.team;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ScreenShotHelper;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.model.CeremonyInfo;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.NumberFormatter;
import com.alvabex.feature.fantasy.utils.ScreenshotDetector;
import com.alvabex.feature.fantasy.utils.ShareTextFormatter;
import com.alvabex.feature.fantasy.utils.TimeFormatter;
import com.alvabex.feature.fantasy.widget.FantasyImageWrapperView;
import com.alvabex.feature.fantasy.widget.dialog.BaseDialog;
import com.alvabex.feature.fantasy.widget.ticker.TickerView;
import com.alvabex.feature.fantasy.widget.utils.CustomTypefaceSpan;

import java.text.DecimalFormat;

public class TeamWinDialog extends BaseDialog implements View.OnClickListener, ScreenShotHelper.ScreenShotCallback {

    private FantasyImageWrapperView leaderView;
    private TextView winStatusView;
    private TextView bonusTextView;
    private TickerView bonusTotalView;
    private TextView bonusTotalTagView;
    private TextView teamNameView;
    private TextView teamBonusView;
    private RecyclerView teamListView;
    private MemberAdapter memberAdapter;
    private TextView shareView;
    private ShareDialog shareDialog;

    /**
     * Kept for its window, which is captured when sharing, and as the host of the share dialogs.
     */
    private Activity activity;
    private TeamInfo teamInfo;
    private View rootView;
    private FantasyImageWrapperView leaderLogoView;
    /**
     * Created on the first screenshot share and reused after that, with this dialog as its
     * callback.
     */
    private ScreenShotHelper shareHelper;

    public TeamWinDialog(Activity context) {
        super(context, R.style.FantasyCenterAnimDialogTheme);
        this.activity = context;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fantasy_dialog_team_win);

        Window window = getWindow();
        if (null != window) {
            window.setLayout(MATCH_PARENT, MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }

        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(this);

        findViewById(R.id.close_button).setOnClickListener(this);

        leaderView = findViewById(R.id.team_leader_view);
        leaderView.setRoundAsCircle(true);
        leaderLogoView = findViewById(R.id.team_leader_view_logo);

        winStatusView = findViewById(R.id.team_win_status);
        bonusTextView = findViewById(R.id.bonus_text_view);
        bonusTotalView = findViewById(R.id.bonus_total_view);
        bonusTotalView.setTypeface(FontLoader.getTypeface());
        bonusTotalTagView = findViewById(R.id.bonus_total_tag_view);
        teamNameView = findViewById(R.id.team_name_view);
        teamBonusView = findViewById(R.id.team_bonus_view);
        teamListView = findViewById(R.id.team_list_view);

        shareView = findViewById(R.id.share);
        // A non-empty label from settings replaces the layout's button text.
        String shareName = FantasySettings.getInstance().teamWinShareButton.getValue();
        if (!TextUtils.isEmpty(shareName)) {
            shareView.setText(shareName);
        }
        shareView.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
    }

    public void showTeamWin(TeamInfo teamInfo2) {

        // Nothing happens for a null team or member list. show() runs first because Dialog calls
        // onCreate during its first show(), and the view fields are null until then.
        if (teamInfo2 != null && teamInfo2.members != null) {
            show();

            this.teamInfo = teamInfo2;

            if (null != teamNameView) {
                teamNameView.setText(teamInfo.teamName);
            }

            if (null != teamBonusView) {
                // Any exception while building this text is swallowed, so the view keeps its
                // previous text.
                try {
                    String title = getContext().getResources().getString(R.string.fantasy_team_total_bonus_pre);
                    String content = ShareTextFormatter.formatMoney(getBaseBonus());

                    SpannableString spannableString = new SpannableString(title + content);

                    // The custom font covers only the amount after the title: with a 4-character
                    // title and a 6-character amount, the span runs from offset 4 to 10.
                    spannableString
                        .setSpan(new CustomTypefaceSpan("", FontLoader.getTypeface()), title.length(), title.length() + content.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    teamBonusView.setText(spannableString);
                } catch (Exception e) {

                }
            }

            if (memberAdapter == null) {
                // Names are shown in this dialog, unlike the join dialog.
                memberAdapter = new MemberAdapter(getContext(), true);
            }
            memberAdapter.setMembers(teamInfo.members);

            if (null != teamListView) {
                if (teamListView.getLayoutManager() instanceof GridLayoutManager) {
                    // Same column rule as the join dialog: one per member, capped at five and at
                    // least one.
                    int members = Math.min(5, memberAdapter.getItemCount());
                    if (members <= 0) {
                        members = 1;
                    }
                    ((GridLayoutManager) teamListView.getLayoutManager()).setSpanCount(members);
                }

                teamListView.setAdapter(memberAdapter);
            }

            // Leaders see their avatar only when the host bridge returns a non-empty value from
            // getChannel; otherwise, as for every non-leader, the avatar is hidden and the plain
            // logo is used.
            if (FantasyState.getInstance().isTeamLeader()) {
                String headUrl = "";
                HostBridge bridge = FantasyHost.getHostBridge();
                if (null != bridge) {
                    headUrl = bridge.getChannel();
                }

                if (!TextUtils.isEmpty(headUrl)) {
                    UIUtils.setViewVisibility(leaderView, View.VISIBLE);
                    leaderView.setUrl(headUrl);

                    leaderLogoView.setImageResource(R.drawable.fantasy_team_leader_success);
                } else {
                    UIUtils.setViewVisibility(leaderView, View.GONE);
                    leaderLogoView.setImageResource(R.drawable.fantasy_team_success_logo);
                }
                winStatusView.setText(getContext().getResources().getString(R.string.fantasy_team_self_win_notice));
            } else {
                UIUtils.setViewVisibility(leaderView, View.GONE);
                leaderLogoView.setImageResource(R.drawable.fantasy_team_success_logo);
                winStatusView.setText(getContext().getResources().getString(R.string.fantasy_team_win_notice));
            }

            // getLeaderBonus includes the user's own bonus for any user, so non-leaders with a
            // personal bonus also get the breakdown; zero falls back to the share prompt text.
            if (getLeaderBonus() > 0) {
                try {
                    String plus = TimeFormatter.formatAmount(getLeaderBonus());
                    String unit = TimeFormatter.formatAmountUnit(getLeaderBonus());

                    String plus2 = TimeFormatter.formatAmount(getMemberBonus());
                    String unit2 = TimeFormatter.formatAmountUnit(getMemberBonus());

                    String content = String.format(getContext().getResources().getString(R.string.fantasy_team_bonus_detail_format), plus + unit,
                        plus2 + unit2);

                    SpannableString spannableString = new SpannableString(content);

                    // span positions follow the fixed text of fantasy_team_bonus_detail_format
                    spannableString.setSpan(new AbsoluteSizeSpan((int) UIUtils.dip2Px(getContext(), 15f)), 5, 5 + plus.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new CustomTypefaceSpan("", FontLoader.getTypeface()), 5, 5 + plus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The second amount starts after 5 fixed characters, the first amount, its
                    // unit and 8 more fixed characters: a 3-character amount with a 1-character
                    // unit gives 5 + 3 + 1 + 8 = 17. Offsets beyond the text throw, which the
                    // catch below prints, leaving the previous text.
                    int index2 = 5 + plus.length() + unit.length() + 8;

                    spannableString.setSpan(new AbsoluteSizeSpan((int) UIUtils.dip2Px(getContext(), 15f)), index2, index2 + plus2.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString
                        .setSpan(new CustomTypefaceSpan("", FontLoader.getTypeface()), index2, index2 + plus2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    bonusTextView.setText(spannableString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bonusTextView.setText(getContext().getResources().getString(R.string.fantasy_team_bonus_share));
            }
            if (null != bonusTotalView) {
                // The number and its suffix from NumberFormatter go into separate views so each
                // can be styled on its own.
                bonusTotalView.setText(NumberFormatter.formatCount(getTotalBonus()));
            }
            if (null != bonusTotalTagView) {
                bonusTotalTagView.setText(NumberFormatter.getWanSuffix(getTotalBonus()));
            }


        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_button) {
            dismiss();
        } else if (id == R.id.root_view) {
            dismiss();
        } else if (id == R.id.share) {
            share();
        }
    }

    /**
     * A settings flag chooses between sharing a screenshot and opening the plain share dialog.
     */
    private void share() {
        if (canShare()) {
            if (shareHelper == null) {
                shareHelper = new ScreenShotHelper();
                shareHelper.setCallback(this);
            }
            // Both this dialog's window and the activity's window go to the helper; the result
            // arrives through onScreenShotSaved or onScreenShotFailed.
            shareHelper.captureWindows(getWindow(), activity.getWindow());
        } else {
            showShareDialog();
        }
    }

    @Override public void onScreenShotSaved(String imagePath) {

        // The instanceof test fails only when activity is null, and then falls back to
        // showShareDialog.
        if (activity instanceof Activity) {
            long bonus = getTotalBonus();

            // The saved image path is passed both as an argument and as the content's image URL.
            ScreenshotDetector.showShareDialogWithContent(activity, imagePath,
                FantasyShareContent.create(bonus, formatBonusText(), FantasyState.getInstance().isTeamLeader()).setImageUrl(imagePath));
        } else {
            showShareDialog();
        }
    }

    /**
     * A failed capture falls back to the share dialog without an image.
     */
    @Override public void onScreenShotFailed(String imagePath) {
        showShareDialog();
    }

    private boolean canShare() {
        return FantasySettings.getInstance().enableTeamScreenShare.isPositive();
    }

    /**
     * Uses FantasyState's total prize, not getTotalBonus. 250000000 gives "2.5亿" with one decimal
     * from float division, 35000000 gives "3千万" and 2500000 gives "2百万" by integer division, and
     * 9999 is printed as is.
     */
    private String formatBonusText() {
        long bonus = FantasyState.getInstance().getTotalPrize();
        DecimalFormat df = new DecimalFormat("0.0");
        return (bonus >= 100000000) ? df.format(bonus / 100000000.f) + "亿"
            : (bonus >= 10000000) ? (bonus / 10000000) + "千万"
                : bonus >= 1000000 ? bonus / 1000000 + "百万" : bonus >= 10000 ? bonus / 10000 + "万" : bonus + "";
    }

    private void showShareDialog() {
        long bonus = getTotalBonus();
        boolean isLeader = FantasyState.getInstance().isTeamLeader();

        if (activity instanceof Activity) {
            // The share dialog is created once and reused on later shares.
            if (null == shareDialog) {
                shareDialog = new ShareDialog(activity);
            }

            shareDialog.setShareContent(FantasyShareContent.create(bonus, formatBonusText(), isLeader)).show();
        }
    }

    private long getMemberBonus() {
        CeremonyInfo ceremony = FantasyState.getInstance().getCeremonyInfo();
        if (null != ceremony && null != teamInfo && null != teamInfo.members && teamInfo.members.size() > 0) {
            // The size check prevents division by zero; integer division drops the remainder, so
            // 1000 cents over 3 members gives 333.
            return ceremony.prizeTeamInCents / teamInfo.members.size();
        }
        return 0;
    }

    private long getLeaderBonus() {
        long bonus = FantasyState.getInstance().getUserBonus();

        CeremonyInfo ceremony = FantasyState.getInstance().getCeremonyInfo();

        // The ceremony's prize is added only for the team leader; other users get just their own
        // bonus.
        if (FantasyState.getInstance().isTeamLeader() && null != ceremony) {
            bonus += ceremony.prizeInCents;
        }
        return bonus;
    }

    private long getTotalBonus() {
        return getMemberBonus() + getLeaderBonus();
    }

    private long getBaseBonus() {
        CeremonyInfo ceremony = FantasyState.getInstance().getCeremonyInfo();
        // Without ceremony info the team prize counts as 0.
        return null != ceremony ? ceremony.prizeTeamInCents : 0;
    }
}
