/*
 * Shows the end-of-round result: the individual winners and their prize pool in one section, and
 * the winning teams and theirs in another, each with up to five avatars. loadSuccess drives it by
 * reading CeremonyInfo and ActivityInfo from FantasyState and binding both sections. It then asks
 * FantasyApi.winAnswer whether this user or team won and schedules the view's own hide. Both
 * follow-ups reach handleMsg as WeakHandler messages: one shows the win or success-card dialog,
 * the other hides the view and stops sounds. cancelTimers can drop either message while it is
 * pending.
 */
package com.alvabex.feature.fantasy.feature.team;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.FantasyController;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.success.SuccessCardDialog;
import com.alvabex.feature.fantasy.model.ActivityInfo;
import com.alvabex.feature.fantasy.model.AnswerWinResponse;
import com.alvabex.feature.fantasy.model.CeremonyInfo;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.model.UserInfo2;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.request.BaseRequest.ResultListener;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.NumberFormatter;
import com.alvabex.feature.fantasy.utils.TimeFormatter;
import com.alvabex.feature.fantasy.widget.FantasyImageWrapperView;
import com.alvabex.feature.fantasy.widget.OverLayRecyclerView;
import com.alvabex.feature.fantasy.widget.utils.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

public class TeamSuccessView extends FrameLayout implements com.bytedance.common.utility.collection.WeakHandler.IHandler {

    /**
     * Calls back into handleMsg; messages posted here are the only way the dialogs open and the
     * view hides.
     */
    private com.bytedance.common.utility.collection.WeakHandler handler = new com.bytedance.common.utility.collection.WeakHandler(this);
    /**
     * Message codes; they only need to differ from each other.
     */
    private static final int MSG_SHOW_WINNER_DIALOG = 0x40;
    private static final int MSG_DISMISS = 0x80;

    private View winnerContainer;
    private View noWinnerContainer;
    private OverLayRecyclerView recyclerView;
    private TextView winnerNumView;
    private TextView bonusView;
    private TextView totalBonusView;
    private TextView bonusUnitView;

    private View teamWinnerContainer;
    private View noTeamWinnerContainer;
    private OverLayRecyclerView teamRecyclerView;
    private TextView teamWinnerNumView;
    private TextView teamBonusView;
    private TextView teamTotalBonusView;
    private TextView teamBonusUnitView;

    private LottieAnimationView lottieView;

    /**
     * Both dialogs are created on first need in handleMsg and reused for later messages.
     */
    private TeamWinDialog winnerDialog;
    private SuccessCardDialog successDialog;


    public TeamSuccessView(Context context) {
        this(context, null);
    }

    public TeamSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called from the constructor, so every view field is set before bindResult or loadSuccess can
     * run.
     */
    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.fantasy_view_team_success, this);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);

        winnerContainer = findViewById(R.id.winner_container);
        noWinnerContainer = findViewById(R.id.no_winner_container);
        bonusView = (TextView) findViewById(R.id.bonus_view);
        bonusView.setTypeface(FontLoader.getTypeface());
        totalBonusView = (TextView) findViewById(R.id.total_bonus_view);
        bonusUnitView = (TextView) findViewById(R.id.bonus_unit_view);
        winnerNumView = (TextView) findViewById(R.id.winner_num);
        winnerNumView.setTypeface(FontLoader.getTypeface());
        recyclerView = (OverLayRecyclerView) findViewById(R.id.recycler_view);

        teamWinnerContainer = findViewById(R.id.team_winner_container);
        noTeamWinnerContainer = findViewById(R.id.no_team_winner_container);
        teamBonusView = (TextView) findViewById(R.id.team_bonus_view);
        teamBonusView.setTypeface(FontLoader.getTypeface());
        teamTotalBonusView = (TextView) findViewById(R.id.team_total_bonus_view);
        teamBonusUnitView = (TextView) findViewById(R.id.team_bonus_unit_view);
        teamWinnerNumView = (TextView) findViewById(R.id.team_winner_num);
        teamWinnerNumView.setTypeface(FontLoader.getTypeface());
        teamRecyclerView = (OverLayRecyclerView) findViewById(R.id.team_recycler_view);
    }




    public void bindResult(CeremonyInfo result, ActivityInfo activityInfo) {

        // Without both objects nothing is bound, and the views keep their previous content.
        if(result ==null || activityInfo==null)
            return;

        // The pool line is a prefix, an amount and a unit joined by spaces, and only the amount
        // gets the custom font and 17dp size. For example, a 4-character label plus its space and
        // the amount "1.5" put both spans over characters 5 to 8.
        if (totalBonusView != null) {
            try {
                String prefix = getContext().getResources().getString(R.string.fantasy_team_winner_pool) + " ";
                String prize = TimeFormatter.formatAmount(activityInfo.prize);
                String totalText = prefix + prize + " " + TimeFormatter.formatAmountUnit(activityInfo.prize);
                SpannableString spannableString = new SpannableString(totalText);
                spannableString.setSpan(new CustomTypefaceSpan("", FontLoader.getTypeface()), prefix.length(), prefix.length() + prize.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan((int) UIUtils.dip2Px(getContext(), 17)), prefix.length(), prefix.length() + prize.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                totalBonusView.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The winner section needs a non-empty list and a positive winnerNumber; otherwise the
        // empty-state container shows instead.
        if (result.winners != null && result.winners.size() > 0 && result.winnerNumber > 0) {
            UIUtils.setViewVisibility(winnerContainer, VISIBLE);
            UIUtils.setViewVisibility(noWinnerContainer, GONE);
            // At most five avatars are listed, through a subList view of result.winners. The count
            // label shows winnerNumber, which can be larger than the list.
            WinnerAdapter adapter = (result.winners != null && result.winners.size() > 5) ? new WinnerAdapter(getContext(), result.winners.subList(0, 5)) : new WinnerAdapter(getContext(), result.winners);
            if (winnerNumView != null && result.winners != null) {
                winnerNumView.setText(String.valueOf(result.winnerNumber));
            }
            if (bonusView != null) {
                // The bonus is split into a formatted number and a separate unit label, both
                // derived from prizeInCents.
                bonusView.setText(NumberFormatter.formatCount(result.prizeInCents));
            }

            if (bonusUnitView != null) {
                bonusUnitView.setText(NumberFormatter.getWanSuffix(result.prizeInCents));
            }

            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        } else {
            UIUtils.setViewVisibility(winnerContainer, GONE);
            UIUtils.setViewVisibility(noWinnerContainer, VISIBLE);
        }



        // Same layout as the individual pool line, using teamPrize and the team pool prefix.
        if (teamTotalBonusView != null) {
            try {
                String prefix = getContext().getResources().getString(R.string.fantasy_team_winner_team_pool) + " ";
                String prize = TimeFormatter.formatAmount(activityInfo.teamPrize);
                String totalText = prefix + prize + " " + TimeFormatter.formatAmountUnit(activityInfo.teamPrize);
                SpannableString spannableString = new SpannableString(totalText);
                spannableString.setSpan(new CustomTypefaceSpan("", FontLoader.getTypeface()), prefix.length(), prefix.length() + prize.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan((int) UIUtils.dip2Px(getContext(), 17)), prefix.length(), prefix.length() + prize.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                teamTotalBonusView.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Same rule as the individual section, using winnerTeams and winnerTeamNumber.
        if (result.winnerTeams != null && result.winnerTeams.size() > 0 && result.winnerTeamNumber > 0) {
            UIUtils.setViewVisibility(teamWinnerContainer, VISIBLE);
            UIUtils.setViewVisibility(noTeamWinnerContainer, GONE);
            // TeamWinnerAdapter also applies the five-item cap in its constructor; cutting twice
            // keeps the same first five teams.
            TeamWinnerAdapter adapter = (result.winnerTeams != null && result.winnerTeams.size() > 5) ? new TeamWinnerAdapter(getContext(), result.winnerTeams.subList(0, 5)) : new TeamWinnerAdapter(getContext(), result.winnerTeams);
            if (teamWinnerNumView != null && result.winnerTeams != null) {
                teamWinnerNumView.setText(String.valueOf(result.winnerTeamNumber));
            }
            if (teamBonusView != null) {
                teamBonusView.setText(NumberFormatter.formatCount(result.prizeTeamInCents));
            }

            if (teamBonusUnitView != null) {
                teamBonusUnitView.setText(NumberFormatter.getWanSuffix(result.prizeTeamInCents));
            }

            if (teamRecyclerView != null) {
                teamRecyclerView.setAdapter(adapter);
            }
        } else {
            UIUtils.setViewVisibility(teamWinnerContainer, GONE);
            UIUtils.setViewVisibility(noTeamWinnerContainer, VISIBLE);
        }
    }



    @Override
    public void handleMsg(Message msg) {
        if (null == msg) {
            return;
        }
        switch (msg.what) {
        case MSG_SHOW_WINNER_DIALOG:
            // A user with a stored team gets the team win dialog; a user without one gets the
            // success card only if FantasyState reports one.
            TeamInfo teamInfo = FantasyState.getInstance().getTeamInfo();
            if (teamInfo != null) {
                if (winnerDialog == null) {
                    // Both dialogs are shown only when the context is an Activity that is not
                    // finishing; with any other context nothing is shown.
                    if (getContext() instanceof Activity) {
                        winnerDialog = new TeamWinDialog((Activity) getContext());
                    }
                }
                if (getContext() instanceof Activity) {
                    if (!((Activity) getContext()).isFinishing()) {
                        if (null != winnerDialog) {
                            winnerDialog.showTeamWin(teamInfo);
                        }
                    }
                }
            } else {
                if (FantasyState.getInstance().hasSuccessCard()) {
                    if (successDialog == null) {
                        successDialog = new SuccessCardDialog(getContext());
                    }
                    if (getContext() instanceof Activity) {
                        if (!((Activity) getContext()).isFinishing()) {
                            successDialog.show();
                        }
                    }
                }
            }
            break;
        case MSG_DISMISS:
            // Hiding the view also calls stopSounds on FantasyController, which pairs with the
            // looped sound started in loadSuccess.
            setVisibility(GONE);
            FantasyController.getInstance().stopSounds();
            break;
        default:
            break;
        }
    }

    public void loadSuccess() {
        CeremonyInfo result = FantasyState.getInstance().getCeremonyInfo();
        ActivityInfo activityInfo = FantasyState.getInstance().getActivityConfig();
        // A null CeremonyInfo leaves the view untouched and schedules nothing.
        if (result != null) {
            setVisibility(VISIBLE);
            // The animation and looped sound start only when some person or team won; either count
            // being nonzero is enough.
            if (result.winnerTeamNumber != 0 || result.winnerNumber != 0) {
                UIUtils.setViewVisibility(lottieView, VISIBLE);
                FantasyController.getInstance().playSoundLooped(1030);
            }
            bindResult(result, activityInfo);
            FantasyApi api = new FantasyApi();
            // The win check runs after binding. onEmpty does nothing, so no dialog shows when the
            // answer is empty.
            api.winAnswer(new ResultListener<AnswerWinResponse>() {

                @Override
                public void onEmpty() {

                }

                @Override
                public void onResult(AnswerWinResponse response) {
                    TeamInfo teamInfo = FantasyState.getInstance().getTeamInfo();
                    // A dialog is requested when the user won alone (status 1), or when their team
                    // won (teamStatus 1) while a team is stored. Only the individual win sets the
                    // winner state.
                    if (response != null && (response.status == 1 || (response.teamStatus == 1 && teamInfo != null))) {
                        handler.sendEmptyMessage(MSG_SHOW_WINNER_DIALOG);
                        if (response.status == 1) {
                            FantasyState.getInstance().setWinnerState(true);
                        }
                    }
                }
            });
            // The view hides itself after 2000 * 10 = 20000 ms, or 20 seconds, unless cancelTimers
            // runs first.
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 2000 * 10);
        }
    }

    /**
     * Removes both pending messages; it neither hides the view nor closes a dialog already shown.
     */
    public void cancelTimers() {
        handler.removeMessages(MSG_SHOW_WINNER_DIALOG);
        handler.removeMessages(MSG_DISMISS);
    }

    /**
     * Shared by both adapters: each item is a single round avatar.
     */
    public static class WinnerViewHolder extends RecyclerView.ViewHolder {

        public FantasyImageWrapperView avatarView;

        public WinnerViewHolder(View itemView) {
            super(itemView);
            avatarView = (FantasyImageWrapperView) itemView.findViewById(R.id.member_head_view);
            avatarView.setRoundAsCircle(true);
        }
    }

    public class WinnerAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<UserInfo2> winners = new ArrayList<>();

        public WinnerAdapter(Context context, List<UserInfo2> winners) {
            this.context = context;
            this.winners = winners;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            bindHolder((WinnerViewHolder) holder1,position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }



        public WinnerViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fantasy_winner_list_item,
                    parent, false);
            return new WinnerViewHolder(view);
        }



        public void bindHolder(WinnerViewHolder holder, int position) {
            // Positions come from getItemCount, so they fall inside the list; a null entry leaves
            // the avatar unset.
            UserInfo2 userInfo = winners.get(position);
            if (userInfo != null) {
                holder.avatarView.setUrl(userInfo.avatarUrl);
            }
        }



        @Override
        public int getItemCount() {
            return winners != null ? winners.size() : 0;

        }

    }

    public class TeamWinnerAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<TeamInfo> winners = new ArrayList<>();

        public TeamWinnerAdapter(Context context, List<TeamInfo> winners) {
            this.context = context;
            // A list of more than five teams is cut to its first five; a null list is kept, and
            // getItemCount then reports zero items.
            if(winners != null && winners.size() > 5)
                this.winners = winners.subList(0,5);
            else
                this.winners = winners;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            bindHolder((WinnerViewHolder) holder1,position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }



        public WinnerViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fantasy_winner_team_list_item, parent, false);
            return new WinnerViewHolder(view);
        }



        public void bindHolder(WinnerViewHolder holder, int position) {
            TeamInfo member = winners.get(position);
            if (member != null) {
                holder.avatarView.setUrl(member.avatarUrl);
            }
        }


        @Override
        public int getItemCount() {
            return winners != null ? winners.size() : 0;
        }

    }

}
