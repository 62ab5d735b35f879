/*
 * Event carrying a Room in a public field that the constructor sets.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.chatroom.model.Room;

public class RoomOwnerEvent {
    public Room room;

    public RoomOwnerEvent(Room room) {
        this.room = room;
    }
}
