/*
 * A sharer for chat contents; share takes a content and a Handler and returns a boolean result.
 */
package com.ss.android.sharekit.core.channel;

import android.os.Handler;

import com.ss.android.share.sdk.channel.Sharer;
import com.ss.android.sharekit.core.content.ShareContent;

/**
 * A sharer of chat contents.
 */
public interface ShareAction extends Sharer {
    boolean share(ShareContent content, Handler handler);
}
