/*
 * Requests the team rank list, with rankType 1, from "/h/1/team/rank/" and parses the reply into a
 * TeamRankResponse through BaseRequest.
 */
package com.alvabex.feature.fantasy.request;

import com.alvabex.feature.fantasy.model.TeamRankResponse;
import com.alvabex.feature.fantasy.pb.TeamV1Rank;

public class TeamRankRequest extends BaseRequest {
    private final String teamRankPath = "/h/1/team/rank/";

    public void requestTeamRank() {
        TeamV1Rank.team_v1_rank_request request = new TeamV1Rank.team_v1_rank_request();
        request.rankType = 1;
        request(teamRankPath, request, new TeamV1Rank.team_v1_rank_response(), new TeamRankResponse());
    }


}
