package com.ss.android.share.sdk.factory;

import com.ss.android.share.sdk.provider.ShareConfig;

/**
 * Creates the sharer of one channel for the activity and app keys of a config.
 */
public interface SharerFactory<T> {
    T create(ShareConfig config);
}
