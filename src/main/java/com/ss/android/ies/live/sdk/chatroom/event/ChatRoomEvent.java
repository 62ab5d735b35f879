package com.ss.android.ies.live.sdk.chatroom.event;

/** An action of the chat room, told by type. */
public class ChatRoomEvent {
    public final int type;

    public ChatRoomEvent(int type) {
        this.type = type;
    }
}
