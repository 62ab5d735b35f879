package com.ss.android.ies.live.sdk.chatroom.event;

/** Posted by the toolbar for one of its buttons, told by type. */
public class ToolbarActionEvent {
    public final int type;

    public ToolbarActionEvent(int type) {
        this.type = type;
    }
}
