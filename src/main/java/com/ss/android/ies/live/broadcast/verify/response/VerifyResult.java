/*
 * Holds the boolean outcome of a manual verification submission, as set by UserVerifyParser.
 */
package com.ss.android.ies.live.broadcast.verify.response;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyResult {
    @JSONField(name = "result")
    boolean result;

    public void setResult(boolean result) {
        this.result = result;
    }
}
