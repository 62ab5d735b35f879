/*
 * Renders one row of a contribution ranking in one of two modes. bindTopRank shows the top-user
 * layout with a medal image taken from the history rank, a history score and the room score, and
 * taps go through TopUserClickListener. bindCurrentRank shows the current-contribution layout with
 * a numeric position and the room score, and taps go through RankUserClickListener. Both modes
 * share the avatar, name and grade-icon logic. Every score passes through formatScore, which
 * shortens large values with the 万 unit.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.chatroom.model.UserRankItem;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.user.model.UserHonor;

public class UserRankViewHolder extends RecyclerView.ViewHolder {
    private View rootView;

    private View contributionTitle;

    private View topUserTitle;

    private View bottomMargin;

    private TextView rankNum;

    private ImageView rankImage;

    private SimpleDraweeView userAvatar;

    private TextView userName;

    private TextView historyScore;

    private TextView currentScore;

    private SimpleDraweeView gradeIcon;

    public UserRankViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.contributionTitle = itemView.findViewById(R.id.current_contribution_title);
        this.topUserTitle = itemView.findViewById(R.id.top_user_title);
        this.bottomMargin = itemView.findViewById(R.id.bottom_margin);
        this.rankNum = (TextView) itemView.findViewById(R.id.rank_num);
        this.rankImage = (ImageView) itemView.findViewById(R.id.rank_image);
        this.userAvatar = (SimpleDraweeView) itemView.findViewById(R.id.user_avatar);
        this.userName = (TextView) itemView.findViewById(R.id.user_name);
        this.historyScore = (TextView) itemView.findViewById(R.id.history_score);
        this.currentScore = (TextView) itemView.findViewById(R.id.current_score);
        this.gradeIcon = (SimpleDraweeView) itemView.findViewById(R.id.grade_icon);
    }

    /**
     * The two flags only switch the top-user header and the bottom spacer between visible and
     * gone.
     */
    public void bindTopRank(UserRankItem item, boolean isShowTopRankTitle, boolean isShowBottom) {
        if (isShowTopRankTitle) {
            topUserTitle.setVisibility(View.VISIBLE);
        } else {
            topUserTitle.setVisibility(View.GONE);
        }
        if (isShowBottom) {
            bottomMargin.setVisibility(View.VISIBLE);
        } else {
            bottomMargin.setVisibility(View.GONE);
        }

        // The numeric rank is hidden because this mode shows a medal image instead.
        rankNum.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getHistoryRank())) {
            // The history rank is a zero-based numeric string: "0" gives the gold board, "1" the
            // blue one and "2" the cooper one; a non-numeric string makes parseInt throw
            // NumberFormatException.
            switch (Integer.parseInt(item.getHistoryRank())) {
                case 0:
                    rankImage.setImageResource(R.drawable.ic_board_gold);
                    break;
                case 1:
                    rankImage.setImageResource(R.drawable.ic_board_blue);
                    break;
                case 2:
                    rankImage.setImageResource(R.drawable.ic_board_cooper);
                    break;
            }
            rankImage.setVisibility(View.VISIBLE);
        }

        // A row with no user skips the avatar, name, click and grade-icon binding entirely.
        if (item.getUser() != null) {
            User user = item.getUser();
            if (user.getAvatarThumb() != null) {
                // The avatar is requested at the view's current laid-out size.
                FrescoHelper.bindImage(userAvatar, user.getAvatarThumb(),
                        userAvatar.getWidth(), userAvatar.getHeight());
            }
            if (!TextUtils.isEmpty(user.getNickName())) {
                userName.setText(user.getNickName());
            }
            // A new listener is attached on each bind, so a tap reports the user from the most
            // recent bind that had one.
            rootView.setOnClickListener(new TopUserClickListener(this, user));
            UserHonor userHonor = user.getUserHonor();
            // The grade icon shows only when the honor exists, its level is positive and it has a
            // live icon.
            if (userHonor == null
                    || userHonor.getLevel() <= 0
                    || userHonor.getLiveIcon() == null) {
                gradeIcon.setVisibility(View.GONE);
            } else {
                FrescoHelper.bindImage(gradeIcon,
                        userHonor.getLiveIcon(), gradeIcon.getWidth(), gradeIcon.getHeight());
                gradeIcon.setVisibility(View.VISIBLE);
            }
        }
        Context context = historyScore.getContext();
        // The formatted history score goes into the history_score string resource as its format
        // argument.
        historyScore.setText(context.getString(R.string.history_score,
                formatScore(item.getHistoryScore())));
        currentScore.setText(formatScore(item.getRoomScore()));
    }

    /**
     * pos is shown exactly as passed, so the caller decides whether numbering starts at 0 or 1.
     */
    public void bindCurrentRank(UserRankItem item, boolean isShowCurrentTitle, int pos) {
        if (isShowCurrentTitle) {
            contributionTitle.setVisibility(View.VISIBLE);
        } else {
            contributionTitle.setVisibility(View.GONE);
        }
        // Swaps the medal image for the numeric position, the reverse of bindTopRank.
        rankImage.setVisibility(View.GONE);
        rankNum.setVisibility(View.VISIBLE);
        rankNum.setText(pos + "");

        if (item.getUser() != null) {
            User user = item.getUser();
            if (user.getAvatarThumb() != null) {
                FrescoHelper.bindImage(userAvatar, user.getAvatarThumb(),
                        userAvatar.getWidth(), userAvatar.getHeight());
            }
            if (!TextUtils.isEmpty(user.getNickName())) {
                userName.setText(user.getNickName());
            }
            // Uses the same user binding as bindTopRank, except that taps go through
            // RankUserClickListener.
            rootView.setOnClickListener(new RankUserClickListener(this, user));
            UserHonor userHonor = user.getUserHonor();
            if (userHonor == null
                    || userHonor.getLevel() <= 0
                    || userHonor.getLiveIcon() == null) {
                gradeIcon.setVisibility(View.GONE);
            } else {
                FrescoHelper.bindImage(gradeIcon, userHonor.getLiveIcon(),
                        gradeIcon.getWidth(), gradeIcon.getHeight());
                gradeIcon.setVisibility(View.VISIBLE);
            }
        }
        currentScore.setText(formatScore(item.getRoomScore()));
    }

    /**
     * The shared formatter for every displayed score, with the unit fixed to 万.
     */
    private static String formatScore(long score) {
        return formatScoreWithUnit(score, "万");
    }

    // Scores above 99999 are shown in units of ten thousand with one decimal, a trailing ".0" is dropped
    private static String formatScoreWithUnit(long score, String unit) {
        // Worked cases: 99999 stays "99999"; 123456 becomes 12.3456, formatted as "12.3", giving
        // "12.3万"; 100000 formats as "10.0" and is trimmed to "10万".
        if (score > 99999L) {
            // %.1f rounds, so 199960 gives "20.0" and then "20万"; the default locale sets the
            // decimal separator, and the trim still removes two characters.
            String scoreResult = String.format("%.1f", 1.0 * score / 10000.0);
            if ('0' == scoreResult.charAt(scoreResult.length() - 1)) {
                scoreResult = scoreResult.substring(0, scoreResult.length() - 2) + unit;
            } else {
                scoreResult += unit;
            }
            return scoreResult;
        }
        // Scores up to 99999, including zero and negative values, are shown as plain digits.
        return String.valueOf(score);
    }
}
