package com.ss.android.ies.live.sdk.admin.event;

/** Posted when an entry of the admin menu is chosen, with the entry's action. */
public class AdminMenuEvent {
    private final int action;

    public AdminMenuEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
