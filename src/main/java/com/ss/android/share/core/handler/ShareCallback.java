package com.ss.android.share.core.handler;

import com.ss.android.share.sdk.model.ShareLink;

/**
 * The model a share controller hands on to the share dispatcher; wrappers around it decorate
 * the values (texts, tracking parameters of the link). It goes out as a link share.
 */
public interface ShareCallback extends ShareLink {
}
