package com.ss.android.ies.live.sdk.login.event;

/** Posted by the host when the user signed in; type 1: signed in as the room's admin. */
public class LoginSuccessEvent {
    private final int type;

    public LoginSuccessEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
