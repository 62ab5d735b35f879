package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What the Alipay SDK needs to ask the user to authorise the app.
 */
public class AliPayAuthInfo {
    @JSONField(name = "auth_info")
    private String authInfoStr;

    public String getAuthInfoStr() {
        return authInfoStr;
    }

    public void setAuthInfoStr(String authInfoStr) {
        this.authInfoStr = authInfoStr;
    }
}
