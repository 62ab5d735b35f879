package com.ss.android.ies.live.sdk.chatroom.business;

/** Keeps the id of the room the viewer is in, as the room screen hears it from RoomIdEvent. */
public class RoomIdTracker {
    private static final RoomIdTracker INSTANCE = new RoomIdTracker();
    private volatile long roomId;

    private RoomIdTracker() {
    }

    public static RoomIdTracker getInstance() {
        return INSTANCE;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
