package com.ss.android.ies.live.sdk.chatroom.event;

/** An action asked of the broadcaster's screen (start, switch camera, close ...), told by its number. */
public class RoomControlEvent {
    public final int action;

    public RoomControlEvent(int action) {
        this.action = action;
    }
}
