package com.ss.android.ies.live.sdk.user.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The uri of an uploaded avatar as the upload answers. */
public class AvatarUri {
    @JSONField(name = "uri")
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
