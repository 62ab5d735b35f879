/*
 * Binds a room-state message: an integer action code from "action" and display text from "tips",
 * with the common block from BaseMessage; the constructor tags it CONTROL since the type field is
 * never read from JSON.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** A change of the room's state: paused, resumed or finished. */
public class ControlMessage extends BaseMessage {
    @JSONField(name = "action")
    private int action;
    @JSONField(name = "tips")
    private String actionString;

    public ControlMessage() {
        this.type = MessageType.CONTROL;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getActionString() {
        return actionString;
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
    }
}
