/*
 * Binds a page of viewers: users from "data" and an Extra object from "extra", a type from the app
 * model package rather than this one. A missing key leaves its field null, so callers check before
 * iterating.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A page of the room's viewers and the total count. */
public class WatchUser {
    @JSONField(name = "data")
    private java.util.List<User> data;
    @JSONField(name = "extra")
    private com.ss.android.ies.live.sdk.app.model.Extra extra;

    public java.util.List<User> getData() {
        return data;
    }

    public void setData(java.util.List<User> data) {
        this.data = data;
    }

    public com.ss.android.ies.live.sdk.app.model.Extra getExtra() {
        return extra;
    }

    public void setExtra(com.ss.android.ies.live.sdk.app.model.Extra extra) {
        this.extra = extra;
    }
}
