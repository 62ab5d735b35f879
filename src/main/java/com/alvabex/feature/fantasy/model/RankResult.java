/*
 * Receives the rank response as a request callback and flattens it: the user's own bonuses and
 * rankings, the last and total winner figures, and two RankItem lists built from the last and
 * total rank arrays. success is true only when errNo is 0.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.RankData;
import com.alvabex.feature.fantasy.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class RankResult implements BaseRequest.ResultCallback<RankData.client_v1_rank_response> {
    public boolean success;
    public String errTips;
    public long lastBonus;
    public long lastWinnerNum;
    public long lastRanking;
    public long totalRanking;
    public List<RankItem> lastRankList;
    public List<RankItem> totalRankList;
    public long userLastBonus;
    public long userTotalBonus;

    @Override
    public void onResponse(RankData.client_v1_rank_response response) {
        // A null response leaves every field untouched, so the lists stay null until a response
        // arrives.
        if (response != null) {
            success = response.errNo == 0;
            errTips = response.errTips;
            lastBonus = response.lastBonus;
            lastWinnerNum = response.lastWinnerNum;
            lastRanking = response.lastRanking;
            totalRanking = response.totalRanking;
            userLastBonus = response.userLastBonus;
            userTotalBonus = response.userTotalBonus;

            // Both lists are rebuilt on each response and are empty, not null, when the array is
            // missing or empty.
            lastRankList = new ArrayList<>();
            if (response.lastRank != null && response.lastRank.length > 0) {
                for (RankData.RankItemStruct item : response.lastRank) {
                    RankItem rank = new RankItem();
                    rank.update(item);
                    lastRankList.add(rank);
                }
            }

            totalRankList = new ArrayList<>();
            if (response.totalRank != null && response.totalRank.length > 0) {
                for (RankData.RankItemStruct item : response.totalRank) {
                    RankItem rank = new RankItem();
                    rank.update(item);
                    totalRankList.add(rank);
                }
            }
        }
    }
}
