/*
 * A WeakHandler that adds only constructors and a nested Callback. The constructors accept any
 * WeakHandler.IHandler, so implementing Callback is not required.
 */
package com.bytedance.common.utility.collection;

import android.os.Looper;

/** A WeakHandler whose callback is named MessageHandler.Callback. */
public class MessageHandler extends WeakHandler {

    public interface Callback extends WeakHandler.IHandler {
    }

    public MessageHandler(WeakHandler.IHandler callback) {
        super(callback);
    }

    public MessageHandler(Looper looper, WeakHandler.IHandler callback) {
        super(looper, callback);
    }
}
