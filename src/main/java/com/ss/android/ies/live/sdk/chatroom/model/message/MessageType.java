package com.ss.android.ies.live.sdk.chatroom.model.message;

/** The kinds of room message; each message class sets its own in its constructor. */
public enum MessageType {
    DEFAULT,
    CHAT,
    GIFT,
    GIFT_GROUP,
    DOODLE_GIFT,
    RED_PACKET,
    SOCIAL,
    DIGG,
    ROOM,
    MEMBER,
    CONTROL,
    SCREEN,
    ROOM_PUSH,
    ROOM_NOTIFY,
    REMIND,
    TITLE,
    LINK_MIC,
    LINK_MIC_SIGNAL,
    TASK_GIFT_SYNC
}
