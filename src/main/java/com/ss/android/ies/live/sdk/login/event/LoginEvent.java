package com.ss.android.ies.live.sdk.login.event;

/**
 * Asks the room to offer the login dialog. LoginTimer posts it once a logged-out viewer has stayed
 * three minutes (fromTimer); idBanned is whether the current user's id was banned at that moment.
 */
public class LoginEvent {
    private final boolean fromTimer;
    private final boolean idBanned;

    public LoginEvent(boolean fromTimer, boolean idBanned) {
        this.fromTimer = fromTimer;
        this.idBanned = idBanned;
    }

    /** Where the request came from, as a suffix of the dialog's tag: the timer, or a user action. */
    public String getLoginSource() {
        return fromTimer ? "_timer" : "_action";
    }
}
