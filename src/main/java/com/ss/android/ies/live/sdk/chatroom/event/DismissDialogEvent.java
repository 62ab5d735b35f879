package com.ss.android.ies.live.sdk.chatroom.event;

/** Asks the user info view to close its dialog (type 1: the audience dialog). */
public class DismissDialogEvent {
    private final int type;

    public DismissDialogEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
