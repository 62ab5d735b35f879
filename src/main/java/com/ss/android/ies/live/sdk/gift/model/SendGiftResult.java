/*
 * A plain fastjson bean: each field is filled from the JSON key in its @JSONField, and the
 * accessors hold no logic. GiftService turns an unsuccessful result into a SendGiftFailException
 * carrying describe, and turns a successful one into the wallet's new balance through
 * leftDiamonds.
 */
package com.ss.android.ies.live.sdk.gift.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The server's answer to a sent gift: the message made of it and the diamonds left. */
public class SendGiftResult {
    @JSONField(name = "gift_id")
    private long giftId;
    @JSONField(name = "msg_id")
    private long msgId;
    @JSONField(name = "content")
    private String content;
    /**
     * Becomes the failure message when success is false; if the key is absent it stays null, and
     * the exception then carries a null message.
     */
    @JSONField(name = "describe")
    private String describe;
    @JSONField(name = "fan_ticket_count")
    private int fanTicketCount;
    @JSONField(name = "repeat_count")
    private int repeatCount;
    @JSONField(name = "group_count")
    private int groupCount;
    @JSONField(name = "combo_count")
    private int comboCount;
    /**
     * A long here, but GiftService casts it to int before storing it in the wallet, so a value
     * past Integer.MAX_VALUE wraps: 2147483648 becomes -2147483648.
     */
    @JSONField(name = "left_diamonds")
    private long leftDiamonds;
    /**
     * False makes both the single send and the doodle send report failure, even though every other
     * field was parsed.
     */
    @JSONField(name = "success")
    private boolean success;

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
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

    public long getLeftDiamonds() {
        return leftDiamonds;
    }

    public void setLeftDiamonds(long leftDiamonds) {
        this.leftDiamonds = leftDiamonds;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
