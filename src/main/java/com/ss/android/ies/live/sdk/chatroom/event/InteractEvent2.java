/*
 * Event carrying one ChatMessage in a public final field, so the reference cannot be reassigned
 * after construction.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;

public class InteractEvent2 {
    public final ChatMessage chatMessage;

    public InteractEvent2(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
