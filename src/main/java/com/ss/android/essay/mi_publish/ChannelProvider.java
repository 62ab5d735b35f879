package com.ss.android.essay.mi_publish;

import android.app.Activity;

import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

import java.util.List;

/**
 * The host's channel rules for the publish screen (PublishConfig2 keeps it as deleteListener).
 */
public interface ChannelProvider {
    String getChannelName(Activity activity, ChannelItem channelItem);

    int getChannelCount(List<ChannelSummary> previews);
}
