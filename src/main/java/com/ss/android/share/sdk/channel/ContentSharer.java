package com.ss.android.share.sdk.channel;

import android.os.Handler;

import com.ss.android.share.core.content.ShareContent;

public interface ContentSharer extends Sharer {
    /** Shares the content; true when it was handed to the target. */
    boolean shareContent(ShareContent content, Handler handler);
}
