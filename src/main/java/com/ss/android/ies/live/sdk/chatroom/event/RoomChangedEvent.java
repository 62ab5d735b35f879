package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.chatroom.model.Room;

/** Posted when the room being watched is set or replaced. */
public class RoomChangedEvent {
    public final Room room;

    public RoomChangedEvent(Room room) {
        this.room = room;
    }
}
