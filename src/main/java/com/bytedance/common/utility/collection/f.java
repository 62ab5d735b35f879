package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its callback only weakly, so a pending message does not keep an activity
 * or fragment alive: once the callback is collected, its messages are dropped. This is the short
 * name; WeakHandler is the same handler under its full name (and is an f).
 */
public class f extends Handler {

    /** Receives the messages of the handler. */
    public interface a {
        void handleMsg(Message msg);
    }

    private final WeakReference<a> mRef;

    public f(a handler) {
        mRef = new WeakReference<a>(handler);
    }

    public f(Looper looper, a handler) {
        super(looper);
        mRef = new WeakReference<a>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        a handler = mRef.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
