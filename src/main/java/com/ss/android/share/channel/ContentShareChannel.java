package com.ss.android.share.channel;

import android.os.Handler;

import com.ss.android.share.sdk.model.ShareLink;

/**
 * Same contract as ShareChannel, but for ShareLink content.
 */
public interface ContentShareChannel extends Channel {
    boolean share(ShareLink content, Handler handler);
}
