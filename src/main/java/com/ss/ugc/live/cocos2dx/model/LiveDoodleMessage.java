/*
 * Builds a native doodle message through a handle returned by constructGestureMessage. Chained
 * setters then forward the description, sender, receiver, original size and point list to native
 * code. Each setter skips its native call on invalid input: empty text, a null user, a
 * non-positive size, or null or empty points. In that case the previous native value stays in
 * place.
 */
package com.ss.ugc.live.cocos2dx.model;

import android.text.TextUtils;

public class LiveDoodleMessage {
    private final long mHandle;

    public LiveDoodleMessage(long messageId) {
        mHandle = constructGestureMessage(messageId);
    }

    private native long constructGestureMessage(long messageId);

    public long getHandle() {
        return mHandle;
    }

    private native void setDescription(long handle, String description);

    public LiveDoodleMessage setDescription(String description) {
        if(!TextUtils.isEmpty(description)) {
            setDescription(mHandle, description);
        }

        return this;
    }

    private native void setUser(long handle, long userHandle);

    public LiveDoodleMessage setFromUser(LiveUser user) {
        if(user != null) {
            setUser(mHandle, user.getHandle());
        }

        return this;
    }

    private native void setOriginSize(long handle, float width, float height);

    public LiveDoodleMessage setOriginSize(float width, float height) {
        // Both dimensions must be positive; for example, 0 by 480 is ignored as a whole rather
        // than setting just the height.
        if(width > 0F && height > 0F) {
            setOriginSize(mHandle, width, height);
        }

        return this;
    }

    private native void setPoints(long handle, LiveDoodlePoint[] points);

    public LiveDoodleMessage setPoints(LiveDoodlePoint[] points) {
        // The array is handed to native code as it is, and its elements are not checked for null.
        if(points != null && points.length > 0) {
            setPoints(mHandle, points);
        }

        return this;
    }

    private native void setToUser(long handle, long userHandle);

    public LiveDoodleMessage setToUser(LiveUser user) {
        if(user != null) {
            setToUser(mHandle, user.getHandle());
        }

        return this;
    }
}
