package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The wallet server's answer to unbinding the Alipay account.
 */
public class UnBindAliPayResult {
    @JSONField(name = "result")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
