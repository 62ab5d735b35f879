/*
 * Share content for a topic channel, built from the share fields the ChannelItem already carries.
 */
package com.ss.android.essay.base.share.topic;

import android.content.Context;

import com.ss.android.essay.base.share.base.model.SimpleShareContent;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

/**
 *话题分享的基本信息
 *
 */
public class ChannelShareInfo extends SimpleShareContent
{
    private final ChannelItem channel;

    public ChannelShareInfo(ChannelItem channelItem, Context context)
    {
        // Passes URL, title, subtitle and icon in that order; channelItem must not be null since
        // its fields are read here.
        super(context, channelItem.shareUrl, channelItem.shareTitle, channelItem.shareSubTitle, channelItem.icon);
        this.channel = channelItem;
    }
}
