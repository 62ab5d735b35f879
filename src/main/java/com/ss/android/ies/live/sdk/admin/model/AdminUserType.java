package com.ss.android.ies.live.sdk.admin.model;

import com.ss.android.ies.live.sdk.user.model.User;

/** A row of the admin list: type 1 is the header, type 3 a user. */
public class AdminUserType {
    private final int type;
    private final User user;

    public AdminUserType(int type, User user) {
        this.type = type;
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }
}
