/*
 * Converts a team_v1_rank_response into the total team count, the bonus, the user's own team row
 * and the ranked rows.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;
import com.alvabex.feature.fantasy.pb.TeamV1Rank;
import com.alvabex.feature.fantasy.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class TeamRankResponse implements BaseRequest.ResultCallback <TeamV1Rank.team_v1_rank_response>{

    public boolean success;
    public String errTips;
    public long totalTeamCount;
    public TeamRankItem userTeam;
    public long bonus;
    public List<TeamRankItem> rankItems;

    @Override
    public void onResponse(TeamV1Rank.team_v1_rank_response pbObj) {
        if (pbObj != null) {
            // success reflects errNo 0 only. The remaining fields are copied whatever the error.
            success = (pbObj.errNo == 0);
            errTips = pbObj.errTips;
            totalTeamCount = pbObj.totalTeamCount;
            // userTeam is allocated whenever the proto is non-null, but its team stays null when
            // the proto has no userTeam.
            userTeam = new TeamRankItem();
            userTeam.copyFrom(pbObj.userTeam);
            bonus = pbObj.bonus;
            // rankItems stays null, not empty, when the proto has no rows, so callers must check
            // for null.
            if (pbObj.rankItem != null && pbObj.rankItem.length > 0) {
                rankItems = new ArrayList<>();
                for (Common.TeamItem pb : pbObj.rankItem) {
                    TeamRankItem rankItem = new TeamRankItem();
                    rankItem.copyFrom(pb);
                    rankItems.add(rankItem);
                }
            }
        }

    }
}
