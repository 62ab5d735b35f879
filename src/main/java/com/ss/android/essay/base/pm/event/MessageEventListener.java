/*
 * Receives each MessageEvent, the answer to a MessageRequest, through onPmEvent.
 */
package com.ss.android.essay.base.pm.event;

public interface MessageEventListener {
    void onPmEvent(MessageEvent event);
}
