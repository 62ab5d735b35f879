package com.ss.android.ies.live.sdk.kickout.event;

/** Posted when kicking a user out went through (success) or failed. */
public class KickOutResultEvent {
    private final boolean success;
    private final long userId;

    public KickOutResultEvent(boolean success, long userId) {
        this.success = success;
        this.userId = userId;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getUserId() {
        return userId;
    }
}
