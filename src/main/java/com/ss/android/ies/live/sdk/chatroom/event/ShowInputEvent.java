package com.ss.android.ies.live.sdk.chatroom.event;

/** Asks the toolbar to open its input (type 1: with an @-mention of the user nickName). */
public class ShowInputEvent {
    private final int type;
    private final String nickName;

    public ShowInputEvent(int type) {
        this(type, null);
    }

    public ShowInputEvent(int type, String nickName) {
        this.type = type;
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public String getNickName() {
        return nickName;
    }
}
