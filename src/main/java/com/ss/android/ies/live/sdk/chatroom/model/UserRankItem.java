/*
 * One row of UserRankResult's "data" list, bound by fastjson: the viewer, their score in this
 * room, their all-time score and rank, and whether they are a top fan. Scores are long so large
 * totals do not overflow an int.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** One viewer on the room's contribution rank. */
public class UserRankItem {
    @JSONField(name = "user")
    private User user;
    /**
     * Maps the JSON key "score"; binding goes by the annotation, so renaming the field or its
     * accessors keeps the key as long as the annotation stays.
     */
    @JSONField(name = "score")
    private long roomScore;
    @JSONField(name = "history_score")
    private long historyScore;
    /**
     * A String here, while UserRankExtra reads the same "history_rank" key as an int.
     */
    @JSONField(name = "history_rank")
    private String historyRank;
    /** True for the anchor's top fans, who lead the list in their own section. */
    @JSONField(name = "is_top_fans")
    private boolean topFans;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getRoomScore() {
        return roomScore;
    }

    public void setRoomScore(long roomScore) {
        this.roomScore = roomScore;
    }

    public long getHistoryScore() {
        return historyScore;
    }

    public void setHistoryScore(long historyScore) {
        this.historyScore = historyScore;
    }

    public String getHistoryRank() {
        return historyRank;
    }

    public void setHistoryRank(String historyRank) {
        this.historyRank = historyRank;
    }

    public boolean isTopFans() {
        return topFans;
    }

    public void setTopFans(boolean topFans) {
        this.topFans = topFans;
    }
}
