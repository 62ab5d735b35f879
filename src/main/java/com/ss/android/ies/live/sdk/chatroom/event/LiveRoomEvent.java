package com.ss.android.ies.live.sdk.chatroom.event;

/** A request to the room screen, told by its type (5: the live ended dialog closed, 7: leave). */
public class LiveRoomEvent {
    public final int type;

    public LiveRoomEvent(int type) {
        this.type = type;
    }
}
