package com.ss.android.ies.live.sdk.admin.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** One admin of a room as the admin list answers. */
public class AdminUser {
    @JSONField(name = "user")
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
