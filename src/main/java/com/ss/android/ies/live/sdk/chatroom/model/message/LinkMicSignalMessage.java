/*
 * Binds a link-mic signalling message whose payload is the raw string under "signal", passed on
 * unparsed; the constructor tags it LINK_MIC_SIGNAL.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/** A link-mic signalling payload. */
public class LinkMicSignalMessage extends BaseMessage {
    @JSONField(name = "signal")
    private String signal;

    public LinkMicSignalMessage() {
        this.type = MessageType.LINK_MIC_SIGNAL;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }
}
