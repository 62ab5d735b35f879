/*
 * Wraps a native danmaku message object through a long handle returned by constructDanmakuMessage.
 * Chained setters forward content, type and user to native code. They skip empty content and null
 * users, so any earlier native values stay in place. getHandle exposes the handle for passing
 * elsewhere.
 */
package com.ss.ugc.live.cocos2dx.model;

import android.text.TextUtils;
import android.util.Log;

public class LiveDanmakuMessage {
    private static final String TAG = LiveDanmakuMessage.class.getSimpleName();
    private long mHandle;

    public LiveDanmakuMessage(long messageId) {
        // A non-positive id is only logged; the native object is still constructed with that id.
        if (messageId <= 0) {
            Log.e(TAG, "danmaku message is not valid. id=" + messageId);
        }

        mHandle = constructDanmakuMessage(messageId);
    }

    private native long constructDanmakuMessage(long messageId);

    public long getHandle() {
        return mHandle;
    }

    private native void setContent(long handle, String content);

    private native void setType(long handle, int type);

    private native void setUser(long handle, long userHandle);

    public LiveDanmakuMessage setContent(String content) {
        if(!TextUtils.isEmpty(content)) {
            this.setContent(this.mHandle, content);
        }

        return this;
    }

    public LiveDanmakuMessage setType(int type) {
        this.setType(this.mHandle, type);
        return this;
    }

    public LiveDanmakuMessage setUser(LiveUser user) {
        if(user != null) {
            // Passes the user's native handle, so the LiveUser must be constructed first.
            this.setUser(this.mHandle, user.getHandle());
        }

        return this;
    }
}
