package com.ss.android.ies.live.sdk.chatroom.event;

/** Asks the toolbar to pass an action on as a chat room event. */
public class ForwardActionEvent {
    private final int action;

    public ForwardActionEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
