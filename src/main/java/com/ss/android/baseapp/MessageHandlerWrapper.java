/*
 * Adapts a WeakHandler callback to a MessageDispatcher by forwarding each message to
 * processMessage. Any Exception thrown there is caught and dropped, so it never propagates to the
 * handler.
 */
package com.ss.android.baseapp;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

public class MessageHandlerWrapper implements WeakHandler.Callback {
    final MessageDispatcher dispatcher;

    MessageHandlerWrapper(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMsg(Message originalMsg) {
        try {
            this.dispatcher.processMessage(originalMsg);
        } catch (Exception e) {
        }
    }
}
