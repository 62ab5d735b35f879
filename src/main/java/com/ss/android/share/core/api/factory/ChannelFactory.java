package com.ss.android.share.core.api.factory;

import com.ss.android.share.sdk.factory.SharerFactory;

/**
 * A sharer factory keyed by SharePlatform.
 */
public interface ChannelFactory<T> extends SharerFactory<T> {
}
