/*
 * Binds a notice message: its text, a schema string, an integer notify type, a user and an extra
 * block whose highlighted list marks ranges of the text. The constructor tags it ROOM_NOTIFY since
 * the inherited type is never bound from JSON.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.user.model.User;

/** A room-wide notice that links to another room. */
public class RoomNotifyMessage extends BaseMessage {
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "schema")
    private String schema;
    @JSONField(name = "notify_type")
    private int notifyType;
    @JSONField(name = "user")
    private User user;
    /**
     * Null when "extra" is absent; its ranges refer to positions in content, so both are read from
     * the same message.
     */
    @JSONField(name = "extra")
    private RoomNotifyMessageExtra extra;

    public RoomNotifyMessage() {
        this.type = MessageType.ROOM_NOTIFY;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public RoomNotifyMessageExtra getExtra() {
        return extra;
    }

    public void setExtra(RoomNotifyMessageExtra extra) {
        this.extra = extra;
    }
}
