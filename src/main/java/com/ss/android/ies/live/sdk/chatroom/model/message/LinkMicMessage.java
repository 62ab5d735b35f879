/*
 * Binds a link-mic message whose payload sits in "extra" as a LinkMicMessageExtra; the constructor
 * tags it LINK_MIC, and extra is null when the key is absent.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** A link-mic (co-hosting) event. */
public class LinkMicMessage extends BaseMessage {
    @JSONField(name = "extra")
    private LinkMicMessageExtra extra;

    public LinkMicMessage() {
        this.type = MessageType.LINK_MIC;
    }

    public LinkMicMessageExtra getExtra() {
        return extra;
    }

    public void setExtra(LinkMicMessageExtra extra) {
        this.extra = extra;
    }
}
