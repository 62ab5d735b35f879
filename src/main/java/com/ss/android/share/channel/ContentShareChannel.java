package com.ss.android.share.channel;

import android.os.Handler;

import com.ss.android.share.core.model.ShareContentExt;

/**
 * Same contract as ShareChannel, but for ShareContentExt content.
 */
public interface ContentShareChannel extends Channel {
    boolean share(ShareContentExt content, Handler handler);
}
