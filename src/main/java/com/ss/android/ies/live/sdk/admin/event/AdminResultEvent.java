package com.ss.android.ies.live.sdk.admin.event;

/** Posted after a user was made admin (admin true) or no longer admin. */
public class AdminResultEvent {
    private final boolean admin;
    private final long userId;

    public AdminResultEvent(boolean admin, long userId) {
        this.admin = admin;
        this.userId = userId;
    }

    public boolean isAdmin() {
        return admin;
    }

    /** The admin list keeps the user only while this is true (made admin). */
    public boolean isSuccess() {
        return admin;
    }

    public long getUserId() {
        return userId;
    }
}
