package com.ss.android.share.sdk.channel;

import android.os.Handler;

import com.ss.android.share.sdk.model.ShareLink;

public interface LinkSharer extends Sharer {
    /** Shares the link; true when it was handed to the target. */
    boolean shareLink(ShareLink link, Handler handler);
}
