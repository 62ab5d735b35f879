package com.ss.android.ies.live.broadcast.verify.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The state of a Zhima certification: passed is 1 once the user is certified. */
public class ZhimaVerifyStatus {
    @JSONField(name = "status_code")
    private int statusCode;
    @JSONField(name = "msg")
    private String msg;
    @JSONField(name = "passed")
    private int passed;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPassed() {
        return this.passed;
    }

    public void setPassed(int passed) {
        this.passed = passed;
    }
}
