package com.ss.android.share.sdk.channel;

import android.os.Handler;

import com.ss.android.share.channel.ShareChannel;
import com.ss.android.share.core.content.ShareContent;

/**
 * A sharer of contents; share and shareContent are one call under two names.
 */
public interface ContentSharer extends Sharer, ShareChannel {
    /** Shares the content; true when it was handed to the target. */
    boolean shareContent(ShareContent content, Handler handler);

    @Override
    default boolean share(ShareContent content, Handler handler) {
        return shareContent(content, handler);
    }
}
