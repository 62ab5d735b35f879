/*
 * Binds a drawn-gift message: the drawing from "compose" (points plus the canvas size they were
 * drawn at), the sender and the receiver, and the fan tickets it carries, with BaseMessage's
 * common block. The constructor tags it DOODLE_GIFT, since the inherited type field is never read
 * from JSON.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A drawn (doodle) gift. */
public class DoodleGiftMessage extends BaseMessage {
    /**
     * Null when the message has no "compose" key, so callers reading the points check it first.
     */
    @JSONField(name = "compose")
    private DoodleGiftMessageCompose compose;
    @JSONField(name = "user")
    private User fromUser;
    @JSONField(name = "to_user")
    private User toUser;
    @JSONField(name = "fan_ticket_count")
    private int fanTicketCount;

    public DoodleGiftMessage() {
        this.type = MessageType.DOODLE_GIFT;
    }

    public DoodleGiftMessageCompose getCompose() {
        return compose;
    }

    public void setCompose(DoodleGiftMessageCompose compose) {
        this.compose = compose;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public int getFanTicketCount() {
        return fanTicketCount;
    }

    public void setFanTicketCount(int fanTicketCount) {
        this.fanTicketCount = fanTicketCount;
    }
}
