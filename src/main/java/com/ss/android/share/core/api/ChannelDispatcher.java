package com.ss.android.share.core.api;

import com.ss.android.share.channel.Channel;
import com.ss.android.share.channel.SharePlatform;
import com.ss.android.share.core.api.factory.ChannelFactory;
import com.ss.android.share.sdk.provider.ShareConfig;

import java.util.Map;

/**
 * Gives the channel of a platform: the platform's factory creates it for the config, and it
 * counts only when it is of the dispatcher's channel type.
 */
public class ChannelDispatcher {

    private final ShareConfig config;
    private final Class<? extends Channel> channelType;
    private final Map<SharePlatform, ? extends ChannelFactory<? extends Channel>> factories;

    public ChannelDispatcher(ShareConfig config, Class<? extends Channel> channelType,
            Map<SharePlatform, ? extends ChannelFactory<? extends Channel>> factories) {
        this.config = config;
        this.channelType = channelType;
        this.factories = factories;
    }

    /** The channel of the platform, or null when it has no factory or its channel is of another type. */
    public Channel getChannel(SharePlatform platform) {
        ChannelFactory<? extends Channel> factory = factories == null ? null : factories.get(platform);
        if (factory == null) {
            return null;
        }
        Channel channel = factory.create(config);
        return channelType.isInstance(channel) ? channel : null;
    }
}
