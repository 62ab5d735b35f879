package com.ss.android.common.util;

import android.os.Looper;

import com.bytedance.common.utility.collection.WeakHandler;

/** The weak-callback Handler (WeakHandler) under the name that some callers use. */
public class MessageHandler extends WeakHandler {
    public MessageHandler(com.bytedance.common.utility.collection.WeakHandler.IHandler callback) {
        super(callback);
    }

    public MessageHandler(Looper looper, com.bytedance.common.utility.collection.WeakHandler.IHandler callback) {
        super(looper, callback);
    }
}
