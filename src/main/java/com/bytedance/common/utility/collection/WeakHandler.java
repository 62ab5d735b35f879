package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its callback only weakly, so a pending message does not keep an activity
 * or fragment alive: once the callback is collected, its messages are dropped.
 */
public class WeakHandler extends Handler {

    /** Receives the messages of a WeakHandler. */
    public interface IHandler {
        void handleMsg(Message msg);
    }

    /** The same callback under the other names the callers use. */
    public interface Callback extends IHandler {
    }

    public interface HandlerCallback extends IHandler {
    }

    public interface MessageCallback extends IHandler {
    }

    public interface MessageHandler extends IHandler {
    }

    private final WeakReference<IHandler> mRef;

    public WeakHandler(IHandler handler) {
        mRef = new WeakReference<IHandler>(handler);
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper);
        mRef = new WeakReference<IHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mRef.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
