/*
 * Event holding an int code and a text; the no-argument constructor leaves code at 0 and text
 * null, and the other constructor sets both.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

public class RadioAvatarClickEvent {

    private int code = 0;

    private String text;

    public RadioAvatarClickEvent() {
    }

    public RadioAvatarClickEvent(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
