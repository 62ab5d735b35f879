package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** One gift image placed on a doodle. */
public class DoodleMessagePoint {
    @JSONField(name = "x")
    private int x;
    @JSONField(name = "y")
    private int y;
    @JSONField(name = "gift_id")
    private long giftId;


    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }
}
