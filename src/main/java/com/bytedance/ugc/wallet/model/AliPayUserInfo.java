/*
 * Holds the Alipay account's nickname and avatar; fastjson fills the two fields by the JSON keys
 * named in their annotations.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The Alipay account that the wallet withdraws to.
 */
public class AliPayUserInfo {
    /**
     * The reply's key is nick_name, not the field name, so binding depends on this annotation.
     */
    @JSONField(name = "nick_name")
    private String nickname;
    @JSONField(name = "avatar")
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
