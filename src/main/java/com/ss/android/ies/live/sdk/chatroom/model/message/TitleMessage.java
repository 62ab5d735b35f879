package com.ss.android.ies.live.sdk.chatroom.model.message;

/** The room's title shown as the first line of the message list (made on the client). */
public class TitleMessage extends BaseMessage {
    private String title;

    public TitleMessage(String title) {
        this.type = MessageType.TITLE;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
