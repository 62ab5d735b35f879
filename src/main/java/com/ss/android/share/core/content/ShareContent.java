package com.ss.android.share.core.content;

import com.ss.android.share.core.handler.ShareCallback;

/**
 * Content that a share panel shares: the model values plus the texts a platform card shows.
 */
public interface ShareContent extends ShareCallback {
    long getId();

    String getMainTitle();

    String getSubTitle();

    String getAppName();
}
