/*
 * Gives the share SDK's ChannelDispatcher one channel factory per platform in ShareChannel, held
 * in a static map that every dispatcher shares. getChannelHandler asks the base class for the
 * platform's channel and casts it to ContentShareChannel, the channel type passed to super.
 */
package com.ss.android.ugc.live.core.ui.share;

import com.ss.android.share.core.api.ChannelDispatcher;
import com.ss.android.share.sdk.provider.ShareConfig;
import com.ss.android.share.core.api.factory.ChannelFactory;
import com.ss.android.share.core.api.factory.QQChannelFactory;
import com.ss.android.share.core.api.factory.QZoneChannelFactory;
import com.ss.android.share.core.api.factory.WeiboChannelFactory;
import com.ss.android.share.core.api.factory.WeixinChannelFactory;
import com.ss.android.share.core.api.factory.WeixinMomentsChannelFactory;
import com.ss.android.share.channel.Channel;
import com.ss.android.share.channel.ContentShareChannel;
import com.ss.android.share.channel.SharePlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each share platform to the factory of its channel.
 */
public class ShareDispatcher extends ChannelDispatcher {
    /**
     * The field must stay declared above the static block: Java runs static initializers in text
     * order, and the block below fills this map.
     */
    private static final Map<SharePlatform, ChannelFactory<? extends Channel>> handlers =
            new HashMap<SharePlatform, ChannelFactory<? extends Channel>>();

    public ShareDispatcher(ShareConfig params) {
        super(params, ContentShareChannel.class, handlers);
    }

    public ContentShareChannel getChannelHandler(SharePlatform platform) {
        return (ContentShareChannel) getChannel(platform);
    }

    static {
        // Filled once at class initialization, before any constructor can hand the map to super.
        handlers.put(ShareChannel.WEIXIN, new WeixinChannelFactory());
        handlers.put(ShareChannel.WEIXIN_MOMENTS, new WeixinMomentsChannelFactory());
        handlers.put(ShareChannel.QQ, new QQChannelFactory());
        handlers.put(ShareChannel.QZONE, new QZoneChannelFactory());
        handlers.put(ShareChannel.WEIBO, new WeiboChannelFactory());
    }
}
