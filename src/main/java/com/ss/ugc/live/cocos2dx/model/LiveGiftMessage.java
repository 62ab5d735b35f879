/*
 * Builds a native gift message from a message id and a package id. Chained setters then fill it,
 * forwarding the repeat count, descriptions, image URL, sender, receiver, flags and a user string
 * to native code. A setter that takes text, a user or a count skips the native call on empty, null
 * or non-positive input, which keeps whatever was set before. The boolean flags are forwarded as
 * given, except in setGiftEnd.
 */
package com.ss.ugc.live.cocos2dx.model;

import android.text.TextUtils;

public class LiveGiftMessage {
    private final long mHandle;

    public LiveGiftMessage(long messageId, long packageId) {
        mHandle = constructGiftMessage(messageId, packageId);
    }

    private native long constructGiftMessage(long messageId, long packageId);

    private native void setRepeatCount(long handle, int repeatCount);

    public LiveGiftMessage setRepeatCount(int repeatCount) {
        // A count of 0 or below is ignored, so the native count keeps its prior value.
        if(repeatCount > 0) {
            setRepeatCount(mHandle, repeatCount);
        }

        return this;
    }

    private native void setEndDescription(long handle, String endDescription);

    public LiveGiftMessage setEndDescription(String endDescription) {
        if(!TextUtils.isEmpty(endDescription)) {
            setEndDescription(mHandle, endDescription);
        }

        return this;
    }

    private native void setDescription(long handle, String description);

    public LiveGiftMessage setDescription(String description) {
        if(!TextUtils.isEmpty(description)) {
            setDescription(mHandle, description);
        }

        return this;
    }

    public long getHandle() {
        return mHandle;
    }

    private native void setIsNormalGift(long handle, boolean isNormalGift);

    public LiveGiftMessage setIsNormalGift(boolean isNormalGift) {
        setIsNormalGift(mHandle, isNormalGift);
        return this;
    }

    private native void setGiftEnd(long handle);

    /**
     * Only true reaches native code, and the native call takes no flag, so passing false cannot
     * clear an earlier end mark.
     */
    public LiveGiftMessage setGiftEnd(boolean end) {
        if(end) {
            setGiftEnd(mHandle);
        }

        return this;
    }

    private native void setGiftImageUrl(long handle, String giftImageUrl);

    public LiveGiftMessage setGiftImageUrl(String giftImageUrl) {
        if(!TextUtils.isEmpty(giftImageUrl)) {
            setGiftImageUrl(mHandle, giftImageUrl);
        }

        return this;
    }

    private native void setUser(long handle, long userHandle);

    public LiveGiftMessage setFromUser(LiveUser user) {
        // Sender and receiver go through separate native calls, setUser and setToUser, and each
        // takes the user's native handle.
        if(user != null) {
            setUser(mHandle, user.getHandle());
        }

        return this;
    }

    private native void setSendToAnchor(long handle, boolean sendToAnchor);

    public LiveGiftMessage setSendToAnchor(boolean sendToAnchor) {
        setSendToAnchor(mHandle, sendToAnchor);
        return this;
    }

    private native void setToUser(long handle, long userHandle);

    public LiveGiftMessage setToUser(LiveUser user) {
        if(user != null) {
            setToUser(mHandle, user.getHandle());
        }

        return this;
    }

    private native void setUserStr(long handle, String userStr);

    /**
     * The this. call goes to the private native overload with the handle; this public method only
     * filters out empty strings.
     */
    public LiveGiftMessage setUserStr(String userStr) {
        if(!TextUtils.isEmpty(userStr)) {
            this.setUserStr(mHandle, userStr);
        }

        return this;
    }
}
