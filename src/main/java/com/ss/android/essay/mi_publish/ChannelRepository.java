package com.ss.android.essay.mi_publish;

import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

import java.util.List;

/**
 * The host's store of pending publish tasks and channels (PublishConfig2 keeps it as callback).
 */
public interface ChannelRepository {
    List<UploadTask> getChannelItems();

    void setChannelItems(List<UploadTask> tasks);

    void addChannelItem(ChannelItem channelItem);
}
