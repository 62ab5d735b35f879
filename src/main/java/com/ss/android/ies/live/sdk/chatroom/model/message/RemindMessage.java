/*
 * Binds a reminder message: its text from "content" and an integer notice type from "notice_type",
 * left 0 when absent, with BaseMessage's common block. The constructor tags it REMIND.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** A reminder shown to the anchor. */
public class RemindMessage extends BaseMessage {
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "notice_type")
    private int noticeType;

    public RemindMessage() {
        this.type = MessageType.REMIND;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
}
