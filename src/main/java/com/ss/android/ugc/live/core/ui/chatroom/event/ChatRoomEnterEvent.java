package com.ss.android.ugc.live.core.ui.chatroom.event;

import com.ss.android.ies.live.sdk.chatroom.model.Room;

/**
 * A request to open a live room, handed to ChatRoomEntry: the room, and where the viewer came from
 * (the live source, kept as the room's user-from and sent with the room screen's intent).
 */
public class ChatRoomEnterEvent {
    public final Room room;
    public int source;

    public ChatRoomEnterEvent(Room room) {
        this.room = room;
    }
}
