package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The wallet server's check of a bank card; ref names the check for the binding that follows.
 */
public class CheckBankResult {
    @JSONField(name = "ref")
    private String ref;

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
