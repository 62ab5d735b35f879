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
}
