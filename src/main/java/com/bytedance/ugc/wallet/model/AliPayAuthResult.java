package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The wallet server's answer to an Alipay authorisation.
 */
public class AliPayAuthResult {
    @JSONField(name = "result")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
