package com.ss.android.ies.live.sdk.kickout.event;

/** Posted when a viewer was kicked out of the room (success), so lists drop them. */
public class KickoutEvent {
    private final boolean success;
    private final long userId;

    public KickoutEvent(boolean success, long userId) {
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
