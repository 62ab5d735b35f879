package com.ss.android.share.base.action;

import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.sdk.channel.Sharer;
import com.ss.android.share.sdk.factory.SharerFactory;
import com.ss.android.share.sdk.provider.ShareConfig;

import java.util.Map;

/**
 * Gives the sharer of a channel: the channel's factory creates it for the config, and it counts
 * only when it is of the dispatcher's sharer type.
 */
public abstract class BaseShareDispatcher {

    private final ShareConfig config;
    private final Class<? extends Sharer> sharerType;
    private final Map<ShareChannel, ? extends SharerFactory<? extends Sharer>> factories;

    public BaseShareDispatcher(ShareConfig config, Class<? extends Sharer> sharerType,
            Map<ShareChannel, ? extends SharerFactory<? extends Sharer>> factories) {
        this.config = config;
        this.sharerType = sharerType;
        this.factories = factories;
    }

    public abstract Sharer createContent(ShareChannel channel);

    /** The sharer of the channel, or null when it has no factory or its sharer is of another type. */
    protected Sharer resolve(ShareChannel channel) {
        SharerFactory<? extends Sharer> factory = factories == null ? null : factories.get(channel);
        if (factory == null) {
            return null;
        }
        Object sharer = factory.create(config);
        return sharerType.isInstance(sharer) ? (Sharer) sharer : null;
    }
}
