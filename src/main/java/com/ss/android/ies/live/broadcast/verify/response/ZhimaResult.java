/*
 * Holds the URL and status code returned when a Zhima verification starts.
 */
package com.ss.android.ies.live.broadcast.verify.response;

import com.alibaba.fastjson.annotation.JSONField;

public class ZhimaResult {
    @JSONField(name = "url")
    private String url;
    @JSONField(name = "status_code")
    private int statusCode;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns an empty string, not null, when the response lacked "url" and was parsed with
     * optString.
     */
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
