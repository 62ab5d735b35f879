package com.ss.android.ies.live.sdk.kickout.event;

/** Posted when a user was put on (kick true) or taken off the kicked-out list. */
public class KickOutEvent {
    private final boolean kick;
    private final long userId;

    public KickOutEvent(boolean kick, long userId) {
        this.kick = kick;
        this.userId = userId;
    }

    public boolean isKick() {
        return kick;
    }

    public long getUserId() {
        return userId;
    }
}
