/*
 * Top-level rank response as fastjson binds it: the ranked rows from "data" in the order sent, and
 * the viewer's own standing from "extra". Either is null when its key is missing.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The room's contribution rank. */
public class UserRankResult {
    @JSONField(name = "data")
    private java.util.List<UserRankItem> items;
    @JSONField(name = "extra")
    private UserRankExtra extra;

    public java.util.List<UserRankItem> getItems() {
        return items;
    }

    public void setItems(java.util.List<UserRankItem> items) {
        this.items = items;
    }

    public UserRankExtra getExtra() {
        return extra;
    }

    public void setExtra(UserRankExtra extra) {
        this.extra = extra;
    }
}
