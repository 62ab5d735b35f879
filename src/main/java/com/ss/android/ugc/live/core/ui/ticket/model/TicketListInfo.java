/*
 * Holds one row of a contribution ranking as a fastjson bean. Each private field is bound to the
 * JSON key named in its @JSONField annotation, and each getter and setter only reads or writes its
 * field, without checks.
 */
package com.ss.android.ugc.live.core.ui.ticket.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A ranked contributor: who, the place today and yesterday, the fan tickets given, the days on top. */
public class TicketListInfo {
    @JSONField(name = "user")
    private User user;
    @JSONField(name = "rank")
    private int rank;
    @JSONField(name = "yesterday_rank")
    private int yesterdayRank;
    /**
     * The key fan_ticket_count is held in a field named count, so callers read it through
     * getCount; it is a long, unlike the int rank and day fields.
     */
    @JSONField(name = "fan_ticket_count")
    private long count;
    @JSONField(name = "top_days")
    private int topDays;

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

    public int getYesterdayRank() {
        return yesterdayRank;
    }

    public void setYesterdayRank(int yesterdayRank) {
        this.yesterdayRank = yesterdayRank;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getTopDays() {
        return topDays;
    }

    public void setTopDays(int topDays) {
        this.topDays = topDays;
    }
}
