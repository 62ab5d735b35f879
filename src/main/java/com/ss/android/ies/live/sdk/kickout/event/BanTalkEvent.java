package com.ss.android.ies.live.sdk.kickout.event;

/** Posted when a user was silenced (ban true) or allowed to talk again. */
public class BanTalkEvent {
    private final boolean ban;
    private final long userId;

    public BanTalkEvent(boolean ban, long userId) {
        this.ban = ban;
        this.userId = userId;
    }

    public boolean isBan() {
        return ban;
    }

    public long getUserId() {
        return userId;
    }
}
