package com.ss.android.common.util;

import android.os.Looper;


/** The weak-callback Handler of com.bytedance.common.utility.collection, under the name that some callers use. */
public class WeakHandler extends com.bytedance.common.utility.collection.WeakHandler {
    public WeakHandler(com.bytedance.common.utility.collection.WeakHandler.IHandler handler) {
        super(handler);
    }

    public WeakHandler(Looper looper, com.bytedance.common.utility.collection.WeakHandler.IHandler handler) {
        super(looper, handler);
    }
}
