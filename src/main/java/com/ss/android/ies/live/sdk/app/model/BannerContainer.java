package com.ss.android.ies.live.sdk.app.model;

import com.alibaba.fastjson.annotation.JSONField;

/** Where in a feed its banner goes. */
public class BannerContainer {
    @JSONField(name = "position")
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
