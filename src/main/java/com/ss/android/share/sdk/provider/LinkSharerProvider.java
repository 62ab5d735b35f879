package com.ss.android.share.sdk.provider;

import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.sdk.channel.LinkSharer;
import com.ss.android.share.sdk.channel.Sharer;
import com.ss.android.share.sdk.factory.SharerFactory;

import java.util.Map;

/**
 * Gives the link sharer of a channel: the channel's factory creates a sharer for the config, and
 * it counts when it can share a link.
 */
public class LinkSharerProvider {

    private final ShareConfig config;
    private final Map<ShareChannel, SharerFactory<? extends Sharer>> factories;

    public LinkSharerProvider(ShareConfig config, Map<ShareChannel, SharerFactory<? extends Sharer>> factories) {
        this.config = config;
        this.factories = factories;
    }

    /** The sharer, or null when the channel has no factory or its sharer can't share a link. */
    public LinkSharer getSharer(ShareChannel channel) {
        SharerFactory<?> factory = factories == null ? null : factories.get(channel);
        if (factory == null) {
            return null;
        }
        Object sharer = factory.create(config);
        return sharer instanceof LinkSharer ? (LinkSharer) sharer : null;
    }
}
