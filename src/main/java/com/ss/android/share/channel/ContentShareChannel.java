package com.ss.android.share.channel;

import android.os.Handler;

import com.ss.android.share.core.content.ShareContent;

/**
 * Same contract as ShareChannel, but for ShareContent content.
 */
public interface ContentShareChannel extends Channel {
    boolean share(ShareContent content, Handler handler);

    /** Whether the target can be reached now; the same answer as isAvailable. */
    default boolean handle() {
        return isAvailable();
    }
}
