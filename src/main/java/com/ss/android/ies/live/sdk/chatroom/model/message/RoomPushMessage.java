/*
 * Binds a push message whose text, colour, tap action and trace id all sit in its "extra" block,
 * held here as a RoomPushMessageExtra that is null if absent; the constructor tags it ROOM_PUSH.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** A push from the platform shown in the message list. */
public class RoomPushMessage extends BaseMessage {
    @JSONField(name = "extra")
    private RoomPushMessageExtra roomPushMessageExtra;

    public RoomPushMessage() {
        this.type = MessageType.ROOM_PUSH;
    }

    public RoomPushMessageExtra getRoomPushMessageExtra() {
        return roomPushMessageExtra;
    }

    public void setRoomPushMessageExtra(RoomPushMessageExtra roomPushMessageExtra) {
        this.roomPushMessageExtra = roomPushMessageExtra;
    }
}
