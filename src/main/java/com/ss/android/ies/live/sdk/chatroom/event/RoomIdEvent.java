package com.ss.android.ies.live.sdk.chatroom.event;

/** Tells the room screen the id of the room it shows. */
public class RoomIdEvent {
    public final long roomId;

    public RoomIdEvent(long roomId) {
        this.roomId = roomId;
    }
}
