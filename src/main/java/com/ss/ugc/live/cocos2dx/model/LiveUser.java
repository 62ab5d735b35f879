/*
 * Wraps a native user record created from a user id. Its handle is what the message classes pass
 * through setUser, setFromUser and setToUser. Chained setters forward the name, avatar URL, honour
 * icon URL and honour level. Each one skips empty text or a non-positive level.
 */
package com.ss.ugc.live.cocos2dx.model;

import android.text.TextUtils;
import android.util.Log;

public class LiveUser {
    private static final String TAG = LiveUser.class.getSimpleName();
    private final long mHandle;

    public LiveUser(long userId) {
        // An id of 0 or less is only logged as an error; construction goes on and the native
        // record is still created.
        if (userId <= 0) {
            Log.e(TAG, "user id is not valid. id=" + userId);
        }
        mHandle = constructUserInfo(userId);
    }

    private native long constructUserInfo(long userId);

    public long getHandle() {
        return mHandle;
    }

    private native void setUserName(long handle, String name);

    public LiveUser setName(String name) {
        if(!TextUtils.isEmpty(name)) {
            setUserName(mHandle, name);
        }

        return this;
    }

    private native void setUserAvatarUrl(long handle, String avatarUrl);

    public LiveUser setAvatarUrl(String avatarUrl) {
        if(!TextUtils.isEmpty(avatarUrl)) {
            setUserAvatarUrl(mHandle, avatarUrl);
        }

        return this;
    }

    private native void setUserHonorIconUrl(long handle, String honorIconUrl);

    public LiveUser setHonorIconUrl(String honorIconUrl) {
        if(!TextUtils.isEmpty(honorIconUrl)) {
            setUserHonorIconUrl(mHandle, honorIconUrl);
        }

        return this;
    }

    private native void setUserHonorLevel(long handle, int honorLevel);

    public LiveUser setHonorLevel(int honorLevel) {
        // A level of 0 or below is ignored, so this method cannot reset a level to 0.
        if(honorLevel > 0) {
            setUserHonorLevel(mHandle, honorLevel);
        }

        return this;
    }
}
