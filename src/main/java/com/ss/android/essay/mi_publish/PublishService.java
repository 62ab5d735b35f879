/*
 * The host hands its callbacks over as a PublishConfig2 builder. The other calls open the publish
 * screen with a bundle, keep publish feed views and feed items in the queue, and turn a feed item
 * into an upload task that can later be updated or retried.
 */
package com.ss.android.essay.mi_publish;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.ies.sm.service.ServiceImpl;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import java.util.List;

/**
 * The publish module's service (module_publish.PublishServiceImpl, registered by PublishModule):
 * configuration, the publish screen and the queue of posts being sent.
 */
@ServiceImpl(className = "com.ss.android.essay.module_publish.PublishModule",
        packageName = "com.ss.android.essay.mi_publish")
public interface PublishService {
    void registerCallbacks(PublishConfig2.PublishConfigBuilder publishConfigBuilder);

    void startPublishActivity(Context context, Bundle bundle);

    void addPublishTask(PublishFeedView publishFeedView);

    void removePublishTask(PublishFeedView publishFeedView);

    UploadTask createUploadTask(FeedItem feedItem);

    void clearPublishTasks();

    void addFeedItem(FeedItem feedItem);

    void addFeedItems(List<FeedItem> list);

    void updateUploadTask(UploadTask publishInfo);

    void retryPublishTasks();
}
