/*
 * Converts ranking model entries into display rows for the rank list. fromRankInfo maps a user's
 * rank entry and fromWinnerInfo maps a team's winning entry, each producing preformatted strings.
 * The list variants apply these one element at a time and drop any entry that yields null.
 */
package com.alvabex.feature.fantasy.feature.rank;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.model.TeamRankItem;
import com.alvabex.feature.fantasy.model.UserInfo2;
import com.alvabex.feature.fantasy.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class RankItem {
    /**
     * Maps an app id to its label text. The map is static but is filled only by the constructor,
     * so it stays empty until the first instance exists. Each construction puts the same ten
     * entries again, which leaves the map unchanged.
     */
    private static SparseArray<String> typeNames = new SparseArray<>();
    public String avatarUrl;
    public String userName;
    public String rankNum;
    public String label;
    public String bonusText;

    public RankItem() {

        typeNames.put(13, "今日头条");
        typeNames.put(35, "今日头条Lite");
        typeNames.put(32, "西瓜视频");
        typeNames.put(7, "内涵段子");
        typeNames.put(20, "内涵视频");
        typeNames.put(1112, "火山小视频");
        typeNames.put(36, "懂车帝");
        typeNames.put(33, "时光相册");
        typeNames.put(1128, "抖音");
        typeNames.put(1165, "悟空问答");
    }

    /**
     * Returns null when info or its user is null. The label is set only for entries marked
     * duplicate whose user app id has a name in typeNames; other rows leave it null and the
     * adapter hides it. typeNames is read after new RankItem(), so it is already populated by
     * then.
     */
    public static RankItem fromRankInfo(com.alvabex.feature.fantasy.model.RankItem info) {
        if (info != null) {
            RankItem result = new RankItem();
            UserInfo2 user = info.user;
            if (user != null) {
                result.rankNum = "" + user.totalRank;
                result.avatarUrl = user.avatarUrl;
                result.userName = user.userName;
                if (info.duplicate && !TextUtils.isEmpty(typeNames.get(user.appId))) {
                    result.label = typeNames.get(user.appId);
                }
                result.bonusText = FantasyHost.getApplication().getResources().getString(R.string.fantasy_money_char) + NumberFormatter.formatCountWithUnit(info.bonus);
                return result;
            }
        }
        return null;
    }

    /**
     * A null list gives null and an empty list gives an empty list. Entries that convert to null
     * are skipped, so the result can be shorter than the input.
     */
    public static List<RankItem> fromRankInfoList(List<com.alvabex.feature.fantasy.model.RankItem> infoList) {
        List<RankItem> result = null;
        if (infoList != null) {
            result = new ArrayList<>();
            for (com.alvabex.feature.fantasy.model.RankItem info : infoList) {
                RankItem item = fromRankInfo(info);
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Team rows get no rankNum or label, and their bonus comes from the team's winMoney. Returns
     * null for a null entry or a null team.
     */
    public static RankItem fromWinnerInfo(TeamRankItem info) {
        if (info != null) {
            RankItem result = new RankItem();
            TeamInfo team = info.team;
            if (team != null) {
                result.avatarUrl = team.avatarUrl;
                result.userName = team.teamName;
                if (info.team != null) {
                    result.bonusText = FantasyHost.getApplication().getResources().getString(R.string.fantasy_money_char) + NumberFormatter.formatCountWithUnit(info.team.winMoney);
                }
                return result;
            }
        }
        return null;
    }

    public static List<RankItem> fromWinnerInfoList(List<TeamRankItem> infoList) {
        List<RankItem> result = null;
        if (infoList != null) {
            result = new ArrayList<>();
            for (TeamRankItem info : infoList) {
                RankItem item = fromWinnerInfo(info);
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
