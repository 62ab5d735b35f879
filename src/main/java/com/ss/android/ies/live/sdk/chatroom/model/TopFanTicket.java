/*
 * Holds one fan entry as fastjson binds it: the user object from "user" and their ticket total
 * from "fan_ticket", a long so large totals fit; both stay null or 0 when the key is absent.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** One of the room's top fans and the tickets they gave. */
public class TopFanTicket {
    @JSONField(name = "user")
    private User user;
    @JSONField(name = "fan_ticket")
    private long fanTicket;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getFanTicket() {
        return fanTicket;
    }

    public void setFanTicket(long fanTicket) {
        this.fanTicket = fanTicket;
    }
}
