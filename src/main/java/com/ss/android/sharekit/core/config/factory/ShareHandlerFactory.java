package com.ss.android.sharekit.core.config.factory;

import com.ss.android.share.sdk.factory.SharerFactory;
import com.ss.android.share.sdk.provider.ShareConfig;

/**
 * A sharer factory that names its call createHandler.
 */
public interface ShareHandlerFactory<T> extends SharerFactory<T> {
    T createHandler(ShareConfig config);

    @Override
    default T create(ShareConfig config) {
        return createHandler(config);
    }
}
