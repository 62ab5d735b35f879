package com.ss.android.baseapp;

import android.os.Message;

/** Handles the messages that a MessageHandlerWrapper receives. */
public interface MessageDispatcher {
    void processMessage(Message msg);
}
