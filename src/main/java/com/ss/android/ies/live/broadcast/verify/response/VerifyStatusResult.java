/*
 * Carries status_code, msg and passed from the status response; the JSONField names match the keys
 * VerifyStatusParser reads.
 */
package com.ss.android.ies.live.broadcast.verify.response;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyStatusResult {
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

    /**
     * VerifyPresenter treats 1 as passed and every other value, 0 by default, as not passed.
     */
    public int getPassed() {
        return this.passed;
    }

    public void setPassed(int passed) {
        this.passed = passed;
    }
}
