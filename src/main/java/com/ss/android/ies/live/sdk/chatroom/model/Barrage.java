package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The server's answer to a bullet-screen line bought: the diamonds left. */
public class Barrage {
    @JSONField(name = "left_diamond")
    private long leftDiamond;

    public long getLeftDiamond() {
        return leftDiamond;
    }

    public void setLeftDiamond(long leftDiamond) {
        this.leftDiamond = leftDiamond;
    }
}
