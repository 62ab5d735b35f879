/*
 * A Channel that can also share a ShareContent given a Handler.
 */
package com.ss.android.share.channel;

import android.os.Handler;

import com.ss.android.share.core.content.ShareContent;

public interface ShareChannel extends Channel {
    boolean share(ShareContent content, Handler handler);
}
