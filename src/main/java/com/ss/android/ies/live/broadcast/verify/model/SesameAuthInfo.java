package com.ss.android.ies.live.broadcast.verify.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The start of a Zhima (Sesame) credit certification: the page to open in Alipay. */
public class SesameAuthInfo {
    @JSONField(name = "url")
    private String url;
    @JSONField(name = "status_code")
    private int statusCode;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
