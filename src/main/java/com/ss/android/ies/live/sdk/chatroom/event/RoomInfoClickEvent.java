package com.ss.android.ies.live.sdk.chatroom.event;

/** Posted from a message line: the viewer tapped the room info line. */
public class RoomInfoClickEvent {
}
