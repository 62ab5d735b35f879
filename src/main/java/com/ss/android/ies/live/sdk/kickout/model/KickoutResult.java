package com.ss.android.ies.live.sdk.kickout.model;

import com.ss.android.ies.live.sdk.user.model.User;

import java.util.List;

/** A page of a room's kicked-out (or silenced) users and whether more pages follow. */
public class KickoutResult {
    private List<User> users;
    private boolean hasMore;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
