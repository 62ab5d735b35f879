package com.ss.android.ies.live.sdk.live;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

/**
 * The stream pusher of a broadcast. The recording studio reports to its subclass (the pusher),
 * which turns the reports into {@link LiveMessage}s on the main thread and hands them to the
 * {@link LiveStatusListener} in {@link #handleMessage}. A message's {@code what} is the ordinal of
 * its LiveMessage.
 */
public abstract class Liver implements WeakHandler.IHandler {

    /** What a pusher reports; posted by ordinal and read back with {@link #valueOf(int)}. */
    public enum LiveMessage {
        BROADCAST_START_SUCCESS,
        BROADCAST_NETWORK_NO_WORK,
        BROADCAST_ENCODE_FAILED,
        BROADCAST_OPEN_URL_FIAL,
        BROADCAST_PUSH_STREAM_TIMEOUT,
        BROADCAST_OPEN_CODEC_FAIL,
        BROADCAST_OPEN_CAMWRA_FAIL,
        BROADCAST_UNKNOW_ERROR,
        BROADCAST_LOG_TIME,
        BROADCAST_LOG_STATE_CHANGED;

        /** The message of an ordinal; an unknown code reads as BROADCAST_UNKNOW_ERROR. */
        public static LiveMessage valueOf(int ordinal) {
            LiveMessage[] values = values();
            if (ordinal < 0 || ordinal >= values.length) {
                return BROADCAST_UNKNOW_ERROR;
            }
            return values[ordinal];
        }
    }

    protected Context context;
    protected final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    protected LiveStatusListener liveListener;
    protected String sessionId;
    protected String pushUrl;
    private boolean broadcasting;

    /** Keeps the application context and lets the pusher set itself up. */
    public void init(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
        init();
    }

    protected void init() {
    }

    public void setLiveStatusListener(LiveStatusListener listener) {
        this.liveListener = listener;
    }

    public void start() {
        broadcasting = true;
        onStarted();
    }

    public void stop() {
        if (!broadcasting) {
            return;
        }
        broadcasting = false;
        onStopped();
    }

    public boolean isBroadcasting() {
        return broadcasting;
    }

    /** Called when the screen comes back to the front. */
    public void resume() {
    }

    /** Called when the screen goes to the back. */
    public void pause() {
    }

    /** Ends the push: nothing is reported any more. */
    public void close() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Lets go of the listener and the context. */
    public void release() {
        close();
        liveListener = null;
        context = null;
    }

    protected void onStarted() {
    }

    protected void onStopped() {
    }

    @Override
    public void handleMsg(Message message) {
        handleMessage(message);
    }

    public abstract void handleMessage(Message message);
}
