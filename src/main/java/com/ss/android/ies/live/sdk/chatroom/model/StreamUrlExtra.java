package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The extra block of a stream url: the accelerated push url. */
public class StreamUrlExtra {
    @JSONField(name = "ngb_push_url")
    private String ngbPushUrl;

    public String getNgbPushUrl() {
        return ngbPushUrl;
    }

    public void setNgbPushUrl(String ngbPushUrl) {
        this.ngbPushUrl = ngbPushUrl;
    }
}
