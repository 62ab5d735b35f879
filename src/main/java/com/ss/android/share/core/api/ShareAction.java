package com.ss.android.share.core.api;

import com.ss.android.share.sdk.channel.Sharer;

/**
 * What a router gives for a channel: the sharer of that channel.
 */
public interface ShareAction extends Sharer {
}
