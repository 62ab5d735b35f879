package com.ss.android.sharekit.core.channel;

import android.os.Handler;

import com.ss.android.sharekit.core.content.ShareData;

/**
 * A target that can take over a share that failed; true when it did.
 */
public interface ShareTarget {
    boolean handleFallback(ShareData data, Handler handler);
}
