/*
 * Wraps a native enter message created from a message id. Chained setters forward the description,
 * enter type and user to native code. Empty descriptions and null users are skipped, while
 * enterType is passed without checks.
 */
package com.ss.ugc.live.cocos2dx.model;

import android.text.TextUtils;

public class LiveEnterMessage {
    private final long mHandle;

    public LiveEnterMessage(long messageId) {
        mHandle = constructEnterMessage(messageId);
    }

    private native long constructEnterMessage(long messageId);

    public long getHandle() {
        return mHandle;
    }

    private native void setDescription(long handle, String description);

    public LiveEnterMessage setDescription(String description) {
        if(!TextUtils.isEmpty(description)) {
            setDescription(mHandle, description);
        }

        return this;
    }

    private native void setEnterType(long handle, int enterType);

    public LiveEnterMessage setEnterType(int enterType) {
        setEnterType(mHandle, enterType);
        return this;
    }

    private native void setUser(long handle, long userHandle);

    /**
     * Passes the user's native handle, so the LiveUser must be built before it is attached here.
     */
    public LiveEnterMessage setUser(LiveUser user) {
        if(user != null) {
            setUser(mHandle, user.getHandle());
        }

        return this;
    }
}
