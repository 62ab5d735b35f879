/*
 * Binds a room notice carrying only a text under "content" besides BaseMessage's common block; the
 * constructor tags it ROOM.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** A notice from the room itself. */
public class RoomMessage extends BaseMessage {
    @JSONField(name = "content")
    private String content;

    public RoomMessage() {
        this.type = MessageType.ROOM;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
