package com.ss.android.ies.live.sdk.chatroom.event;

/** Asks the toolbar to open its input (type 1: the bullet-screen input). */
public class ShowInputEvent {
    private final int type;

    public ShowInputEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
