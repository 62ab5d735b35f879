package com.ss.android.ies.live.sdk.kickout.event;

/** Posted when a user was silenced (silenced true) or allowed to talk again. */
public class SilenceResultEvent {
    private final boolean silenced;
    private final long userId;

    public SilenceResultEvent(boolean silenced, long userId) {
        this.silenced = silenced;
        this.userId = userId;
    }

    public boolean isSilenced() {
        return silenced;
    }

    public long getUserId() {
        return userId;
    }
}
