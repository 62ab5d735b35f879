package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The server's answer to a chat line sent: its message id and the text as kept. */
public class ChatResult {
    @JSONField(name = "msg_id")
    private long msgId;
    @JSONField(name = "content")
    private String content;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
