/*
 * Holds a Room together with a source value that stays -1 until a caller assigns one.
 */
package com.ss.android.ugc.live.core.ui.chatroom.model;

import com.ss.android.ies.live.sdk.chatroom.model.Room;

public class RoomWrapper {

    public Room room;

    public int source = -1;

    public RoomWrapper(Room room) {
        this.room = room;
    }
}
