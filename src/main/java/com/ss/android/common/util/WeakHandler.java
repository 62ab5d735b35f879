package com.ss.android.common.util;

import android.os.Looper;

import com.bytedance.common.utility.collection.f;

/** The weak-callback Handler of com.bytedance.common.utility.collection, under the name that some callers use. */
public class WeakHandler extends com.bytedance.common.utility.collection.WeakHandler {
    public WeakHandler(f.a handler) {
        super(handler);
    }

    public WeakHandler(Looper looper, f.a handler) {
        super(looper, handler);
    }
}
