/*
 * Binds a single gift message: the gift id, fan tickets, repeat, group and combo counts, a
 * repeat-end value, sender and receiver, with BaseMessage's common block. Besides the JSON fields
 * it carries a found flag that is never read from or written to JSON; it starts true and only
 * setFound changes it.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A gift sent in the room. */
public class GiftMessage extends BaseMessage {
    @JSONField(name = "gift_id")
    private long giftId;
    @JSONField(name = "fan_ticket_count")
    private int fanTicketCount;
    @JSONField(name = "repeat_count")
    private int repeatCount;
    @JSONField(name = "group_count")
    private int groupCount;
    @JSONField(name = "combo_count")
    private int comboCount;
    /**
     * Held as an int exactly as sent, not as a boolean; a missing key gives 0.
     */
    @JSONField(name = "repeat_end")
    private int repeatEnd;
    @JSONField(name = "user")
    private User fromUser;
    @JSONField(name = "to_user")
    private User toUser;

    /**
     * Tags the kind GIFT; without it the inherited type would stay DEFAULT, since that field is
     * never bound from JSON.
     */
    public GiftMessage() {
        this.type = MessageType.GIFT;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public int getFanTicketCount() {
        return fanTicketCount;
    }

    public void setFanTicketCount(int fanTicketCount) {
        this.fanTicketCount = fanTicketCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    public int getRepeatEnd() {
        return repeatEnd;
    }

    public void setRepeatEnd(int repeatEnd) {
        this.repeatEnd = repeatEnd;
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

    /** False once the gift turned out to be unknown to the gift list. */
    @JSONField(serialize = false, deserialize = false)
    private boolean found = true;

    /**
     * Annotated as well as the field so fastjson, which also looks at getters, neither writes the
     * flag out nor treats it as a property to fill.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }
}
