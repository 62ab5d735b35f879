/*
 * A chat line bound by fastjson from a room message: its id, the sender from "user" and the text
 * from "content", plus the common block inherited from BaseMessage.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A chat line sent by a viewer. */
public class ChatMessage extends BaseMessage {
    @JSONField(name = "chat_id")
    private long chatId;
    @JSONField(name = "user")
    private User userInfo;
    @JSONField(name = "content")
    private String content;

    /**
     * Sets the kind here because BaseMessage's type field is skipped by fastjson and would
     * otherwise stay DEFAULT.
     */
    public ChatMessage() {
        this.type = MessageType.CHAT;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
