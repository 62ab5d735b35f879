package com.ss.android.ies.live.sdk.chatroom.event;

/** An action asked of the broadcaster's screen (start, switch camera, close ...), told by its number. */
public class BroadcastActionEvent {
    public final int action;

    public BroadcastActionEvent(int action) {
        this.action = action;
    }
}
