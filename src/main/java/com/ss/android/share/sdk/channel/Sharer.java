package com.ss.android.share.sdk.channel;

import com.ss.android.share.channel.Channel;

/**
 * Something that shares to one target; isAvailable tells whether the target can be reached now.
 */
public interface Sharer extends Channel {
}
