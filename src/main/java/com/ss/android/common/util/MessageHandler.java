package com.ss.android.common.util;

import android.os.Looper;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.collection.f;

/** The weak-callback Handler (WeakHandler) under the name that some callers use. */
public class MessageHandler extends WeakHandler {
    public MessageHandler(f.a callback) {
        super(callback);
    }

    public MessageHandler(Looper looper, f.a callback) {
        super(looper, callback);
    }
}
