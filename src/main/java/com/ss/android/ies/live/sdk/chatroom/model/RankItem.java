/*
 * Data object for one entry in a ranking list, filled by fastjson from the annotated keys user,
 * rank, description, fan_ticket_count and room_id. Getters and setters only read and write fields.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.ss.android.ies.live.sdk.user.model.User;

public class RankItem {

    public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "user")
    private User user;

    @JSONField(name = "rank")
    private int rank;

    @JSONField(name = "description")
    private String description;

    private boolean isCurrentBroadcaster;

    /**
     * 粉丝票的数量
     */
    @JSONField(name = "fan_ticket_count")
    private long fanTicketCount;

    /**
     * 房间的Id
     */
    @JSONField(name = "room_id")
    private long roomId;

    private long gapScore;

    public RankItem() {
    }

    public long getFanTicketCount() {
        return fanTicketCount;
    }

    public void setFanTicketCount(long fanTicketCount) {
        this.fanTicketCount = fanTicketCount;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isCurrentBroadcaster() {
        return isCurrentBroadcaster;
    }

    public void setCurrentBroadcaster(boolean currentBroadcaster) {
        isCurrentBroadcaster = currentBroadcaster;
    }

    public long getGapScore() {
        return gapScore;
    }

    public void setGapScore(long gapScore) {
        this.gapScore = gapScore;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
