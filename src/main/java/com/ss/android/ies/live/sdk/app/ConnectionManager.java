package com.ss.android.ies.live.sdk.app;

import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;

/**
 * The room the user is in and its message connection. The room itself is kept by
 * {@link RoomHolder} (which tells the room's listeners of a change); entering a room opens the
 * room websocket through {@link WebSocketManager}.
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public static ConnectionManager inst() {
        return INSTANCE;
    }

    public Room getCurrentRoom() {
        return RoomHolder.getInstance().getRoom();
    }

    /** 0 when the user is in no room. */
    public long getCurrentRoomId() {
        Room room = getCurrentRoom();
        return room == null ? 0 : room.getId();
    }

    public void setCurrentRoom(Room room) {
        RoomHolder.getInstance().setRoom(room);
    }

    /** Enters the room and opens its message connection. */
    public void connect(Room room) {
        setCurrentRoom(room);
        WebSocketManager.getInstance().connect();
    }

    /** Opens the message connection again if the user is in a room (after a network change, a link-mic). */
    public void ensureConnected() {
        if (getCurrentRoom() != null) {
            WebSocketManager.getInstance().connect();
        }
    }
}
