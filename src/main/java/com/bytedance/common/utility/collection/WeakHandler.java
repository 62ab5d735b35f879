package com.bytedance.common.utility.collection;

import android.os.Looper;

/**
 * A Handler that holds its callback only weakly (see f, its short name): once the callback is
 * collected, its messages are dropped.
 */
public class WeakHandler extends f {

    /** Receives the messages of a WeakHandler. */
    public interface IHandler extends f.a {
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

    public WeakHandler(f.a handler) {
        super(handler);
    }

    public WeakHandler(Looper looper, f.a handler) {
        super(looper, handler);
    }
}
