/*
 * Wraps a native digg message created from a message id and exposes its handle. setColor forwards
 * the colour int to native code without checks and returns this for chaining.
 */
package com.ss.ugc.live.cocos2dx.model;

public class LiveDiggMessage {
    private final long mHandle;

    public LiveDiggMessage(long messageId) {
        mHandle = constructDiggMessage(messageId);
    }

    private native long constructDiggMessage(long messageId);

    public long getHandle() {
        return mHandle;
    }

    private native void setColor(long handle, int color);

    public LiveDiggMessage setColor(int color) {
        setColor(mHandle, color);
        return this;
    }
}
