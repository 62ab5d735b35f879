/*
 * The figures of a room as fastjson fills them from the @JSONField keys. Every counter is a long
 * that stays 0 when its key is absent, and the accessors only read and write the fields.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;

/** A room's figures: tickets earned, viewers, likes. */
public class RoomStats {
    /**
     * The key is id, like Room's own id, but nothing in this class ties the two together.
     */
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "ticket")
    private long ticket;
    /**
     * The JSON key total_user maps to totalUser, and digg_count maps to diggCount.
     */
    @JSONField(name = "total_user")
    private long totalUser;
    @JSONField(name = "digg_count")
    private long diggCount;
    /**
     * The JSON key gift_uv_count maps to giftUvCount.
     */
    @JSONField(name = "gift_uv_count")
    private long giftUvCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTicket() {
        return ticket;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public long getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(long totalUser) {
        this.totalUser = totalUser;
    }

    public long getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(long diggCount) {
        this.diggCount = diggCount;
    }

    public long getGiftUvCount() {
        return giftUvCount;
    }

    public void setGiftUvCount(long giftUvCount) {
        this.giftUvCount = giftUvCount;
    }
}
