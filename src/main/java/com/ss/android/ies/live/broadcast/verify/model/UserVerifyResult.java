package com.ss.android.ies.live.broadcast.verify.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The server's answer to a submitted verification form: whether it was taken. */
public class UserVerifyResult {
    @JSONField(name = "result")
    private boolean result;

    public void setResult(boolean result) {
        this.result = result;
    }
}
