package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The wallet server's answer to binding a bank card.
 */
public class BindBankResult {
    @JSONField(name = "result")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
