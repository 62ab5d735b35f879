/*
 * Event pairing an int code with an optional Room; the one-argument constructor leaves room null,
 * and both fields stay publicly writable.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.chatroom.model.Room;

public class RoomStateEvent {

    public int code;

    public Room room;

    public RoomStateEvent(int code) {
        this.code = code;
    }

    public RoomStateEvent(int code, Room room) {
        this.code = code;
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }
}
