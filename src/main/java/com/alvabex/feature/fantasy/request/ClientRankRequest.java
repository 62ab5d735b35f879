/*
 * Requests the client rank list, with rankType 0, from "/h/1/cli/rank/" and parses the reply into
 * a RankResult.
 */
package com.alvabex.feature.fantasy.request;

import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.RankResult;
import com.alvabex.feature.fantasy.pb.RankData;

public class ClientRankRequest extends BaseRequest {
    private final String rankPath = "/h/1/cli/rank/";


    public void requestRank() {
        RankData.client_v1_rank_request request = new RankData.client_v1_rank_request();
        request.rankType = 0;
        // Without a host delegate, appId keeps the request's default value.
        if (FantasyHost.getHostDelegate() != null) {
            request.appId = FantasyHost.getHostDelegate().getAppId();
        }
        request(rankPath,request,new RankData.client_v1_rank_response(),new RankResult());
    }
}
