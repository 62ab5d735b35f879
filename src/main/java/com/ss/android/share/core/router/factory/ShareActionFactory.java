package com.ss.android.share.core.router.factory;

import com.ss.android.share.sdk.factory.SharerFactory;

/**
 * A sharer factory whose sharers are share actions.
 */
public interface ShareActionFactory<T> extends SharerFactory<T> {
}
