/*
 * Binds a bullet-screen line: the sender from "user", the text from "content" and an integer chat
 * type, with BaseMessage's common block. The constructor tags it SCREEN, since the type field is
 * never bound from JSON.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A bullet-screen (barrage) line. */
public class ScreenMessage extends BaseMessage {
    @JSONField(name = "user")
    private User userInfo;
    @JSONField(name = "content")
    private String content;
    /**
     * A plain int code as sent; a missing key gives 0.
     */
    @JSONField(name = "chat_type")
    private int chatType;

    public ScreenMessage() {
        this.type = MessageType.SCREEN;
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

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
