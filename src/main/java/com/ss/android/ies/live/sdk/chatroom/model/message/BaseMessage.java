package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** A room message: its kind (set by each subclass) and the common block parsed from "common". */
public class BaseMessage {
    @JSONField(serialize = false, deserialize = false)
    protected MessageType type = MessageType.DEFAULT;

    @JSONField(name = "common")
    private CommonMessageData baseMessage;

    @JSONField(serialize = false, deserialize = false)
    public MessageType getType() {
        return type;
    }

    public CommonMessageData getBaseMessage() {
        return baseMessage;
    }

    public void setBaseMessage(CommonMessageData baseMessage) {
        this.baseMessage = baseMessage;
    }

    /** Whether the message belongs to the given room. */
    public boolean isCurrentRoom(long roomId) {
        return baseMessage != null && baseMessage.roomId == roomId;
    }

    /** Whether the message is to be shown as a line of the message list. */
    public boolean canText() {
        return baseMessage != null && baseMessage.showMsg;
    }
}
